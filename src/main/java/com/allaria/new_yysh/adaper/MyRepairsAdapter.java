/*
 * Lists complaint or repair records from maps, each row showing time, content, an optional
 * bracketed type and a status whose background follows its value. The flag given to the
 * constructor is fixed per adapter and picks the detail screen a tap opens: "0" opens
 * TousuDetailActivity and any other flag opens RepairsDetailActivity. Both screens are passed the
 * row's "id". Recycled rows reuse a ViewHolder from the view tag.
 */
package com.allaria.new_yysh.adaper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevel.yysh.R;
import com.obtevel.yysh.act.RepairsDetailActivity;
import com.obtevel.yysh.act.TousuDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyRepairsAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder vholder;

	private String type;
	public MyRepairsAdapter(Context context,String flag) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		type=flag;
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
	}

	/** 设置ListView 初始数据 */
	public void setList(List<Map<String, Object>> data) {
		// Keeps the caller's list by reference; the click handler reads this field when tapped.
		list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int item) {
		return list.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int p, View convertView, ViewGroup parent) {
		// Every map needs non-null "time", "content", "status", "type" and "id" values, because
		// toString is called on each.
		Map<String, Object> hd = list.get(p);
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myrepairs_listitem, null);
			vholder.time = (TextView) convertView.findViewById(R.id.time);
			vholder.content = (TextView) convertView.findViewById(R.id.content);
			vholder.type = (TextView) convertView.findViewById(R.id.type);
			
			
			vholder.staus = (TextView) convertView.findViewById(R.id.staus);
			vholder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			
			convertView.setTag(vholder);
		}else{
			vholder = (ViewHolder) convertView.getTag();
		}
		
		vholder.time.setText(hd.get("time").toString());
		vholder.content.setText(hd.get("content").toString());
		vholder.staus.setText(hd.get("status").toString());
		
		// A non-empty type is shown in brackets, e.g. "A" becomes "[A]", while an empty type hides
		// the view.
		if(!hd.get("type").toString().equals(""))
		{
			vholder.type.setVisibility(View.VISIBLE);
			vholder.type.setText("["+hd.get("type").toString()+"]");
		}
		else
		{
			vholder.type.setVisibility(View.GONE);
		}
		
		
		// Only the exact status "已回访" gets dark_grey; any other status, including an empty one,
		// gets orange.
		if(hd.get("status").toString().equals("已回访"))
		vholder.staus.setBackgroundColor(mContext.getResources().getColor(R.color.dark_grey));
		else
			vholder.staus.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
		
		
		vholder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Reads list.get(p) at tap time, so the id comes from the current list at that
				// position.
				if(type.equals("0"))
				{
					Intent intent = new Intent(mContext, TousuDetailActivity.class);
					intent.putExtra("id", list.get(p).get("id").toString());
					mContext.startActivity(intent);
				}
				else
				{
				Intent intent = new Intent(mContext, RepairsDetailActivity.class);
				intent.putExtra("id", list.get(p).get("id").toString());
				mContext.startActivity(intent);
			}
		
			}
		});
		
		
	 
	 
		return convertView;
	}

	class ViewHolder {

		private TextView time;
		
		private TextView content;

		private TextView staus;
		private TextView type;
		private LinearLayout layout;
		
	}

}
