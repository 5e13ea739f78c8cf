/*
 * Shows payment rows from maps, with time, money and name, in mypayfee_listitem rows and shades
 * rows alternately by position. setList swaps in the data behind getCount and getItem. Recycled
 * rows reuse a ViewHolder stored in the view tag.
 */
package com.allaria.new_yysh.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevel.yysh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPayfeeAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder vholder;
	

	public MyPayfeeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
	}

	/** 设置ListView 初始数据 */
	public void setList(List<Map<String, Object>> data) {
		// Keeps the given list by reference, and no notify is issued here.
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
		// The position is returned as the id.
		return id;
	}

	@Override
	public View getView(int p, View convertView, ViewGroup parent) {
		// Each map must supply non-null "time", "money" and "name" values, since toString is
		// called on each.
		Map<String, Object> hd = list.get(p);
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mypayfee_listitem, null);
			vholder.time = (TextView) convertView.findViewById(R.id.time);
			
			vholder.money = (TextView) convertView.findViewById(R.id.money);
			vholder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			
			vholder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(vholder);
		}else{
			vholder = (ViewHolder) convertView.getTag();
		}
		
		vholder.time.setText(hd.get("time").toString());
		vholder.money.setText(hd.get("money").toString());
		vholder.name.setText(hd.get("name").toString());
		
		// Even positions get the bg color and odd ones get white, e.g. p 4 is bg and p 5 is white.
		// It is set on every bind, so a recycled row takes the color of its new position.
		if(p%2==0)
		{vholder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.bg));
			
			}
	else
	{
		vholder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
	}
	 
		return convertView;
	}

	class ViewHolder {

		private TextView time;
		
		private TextView money;

		private TextView name;
		private LinearLayout layout;
		
	}

}
