/*
 * Lists parcel records from row maps in myexpressage_listitem rows, showing time, content, day
 * count, fee and a status button, with rows shaded alternately. Tapping a row opens
 * ShowExpressImgActivity for that record's "customercode". The list starts empty until setList
 * replaces it, and row views are recycled through a ViewHolder kept in the tag.
 */
package com.allaria.new_yysh.adaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevel.yysh.R;
import com.obtevel.yysh.act.ShowExpressImgActivity;
import com.allaria.new_yysh.url.Url;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyExpressageAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder vholder;
	

	public MyExpressageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
	}

	/** 设置ListView 初始数据 */
	public void setList(List<Map<String, Object>> data) {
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
		// Every map needs non-null "time", "content", "jfdays", "fee", "status" and "customercode"
		// values, because toString is called on each.
		Map<String, Object> hd = list.get(p);
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myexpressage_listitem, null);
			vholder.time = (TextView) convertView.findViewById(R.id.time);
			vholder.content = (TextView) convertView.findViewById(R.id.content);
			vholder.btn = (Button) convertView.findViewById(R.id.btn);
			vholder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			vholder.date = (TextView) convertView.findViewById(R.id.date);
			vholder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(vholder);
		}else{
			vholder = (ViewHolder) convertView.getTag();
		}
		
		vholder.time.setText(hd.get("time").toString());
		vholder.content.setText(hd.get("content").toString());
		// For example, a "jfdays" of 3 and a "fee" of 5 give "天数：3天" and "费用：5元".
		vholder.date.setText("天数：" + hd.get("jfdays").toString() + "天");
		vholder.price.setText("费用：" + hd.get("fee").toString() + "元");
		// Shading depends only on position: p 0, 2 and 4 use the bg color while 1, 3 and 5 use
		// white. It is set on each bind, so recycled rows are repainted.
		if(p%2==0)
			{vholder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.bg));
				
				}
		else
		{
			vholder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		
		vholder.btn.setText(hd.get("status").toString());
		// Only the exact status "未签收" gets white text on orange; every other status gets black
		// text on dark_grey.
		if(hd.get("status").toString().equals("未签收"))
		{
			vholder.btn.setTextColor(Color.WHITE);
			vholder.btn.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
		}
		else
		{
			vholder.btn.setTextColor(Color.BLACK);
			vholder.btn.setBackgroundColor(mContext.getResources().getColor(R.color.dark_grey));
		}

		vholder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					  // Reads list.get(p) when tapped rather than the captured hd, so it uses
					  // whatever map sits at that position in the current list. The "img" extra is
					  // Url.mail_pic followed by the code, and "code" carries the bare code.
					  Intent intent = new Intent(mContext, ShowExpressImgActivity.class);
					  intent.putExtra("img", Url.mail_pic+list.get(p).get("customercode").toString());
					  intent.putExtra("code", list.get(p).get("customercode").toString());
					  mContext.startActivity(intent);
					
			}
		});
		
		return convertView;
	}

	class ViewHolder {

		private TextView time;
		private TextView content;
		private TextView date;
		private TextView price;
		private Button btn;
		private RelativeLayout layout;
		
	}

}
