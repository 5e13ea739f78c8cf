/*
 * Shows a timeline of entries from maps, each with a time and a "name" title. A "date" heading is
 * printed only where an entry's date differs from the one before it. The list starts empty until
 * setList replaces it. getView compares each row with its predecessor in that list, so only
 * consecutive entries with equal dates share a heading.
 */
package com.allaria.new_yysh.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtevel.yysh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepairsdetailAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder vholder;

	public RepairsdetailAdapter(Context context) {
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
	public View getView(int p, View convertView, ViewGroup parent) {
		// Each map needs non-null "date", "time" and "name" values, and the previous map's "date"
		// is read too.
		Map<String, Object> hd = list.get(p);
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.repairs_detail_list_item,
					null);
			vholder.view_0 = (TextView) convertView.findViewById(R.id.view_0);
			vholder.view_1 = convertView.findViewById(R.id.view_1);

			vholder.show_time = (TextView) convertView
					.findViewById(R.id.show_time);
			
			
			vholder.title = (TextView) convertView.findViewById(R.id.title);
			
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		
		// 同一日期只在第一条显示日期标题
		if(p==0)
		{
			vholder.view_0.setVisibility(View.VISIBLE);
			vholder.view_1.setVisibility(View.VISIBLE);
		}
		else
		{
			// For dates "a", "a", "b", the heading shows at rows 0 and 2 and is hidden at row 1.
			// Visibility is set in both branches because rows are recycled.
			if(hd.get("date").toString().equals(list.get(p-1).get("date").toString()))
			{
				vholder.view_0.setVisibility(View.GONE);
			}
			else
			{
				vholder.view_0.setVisibility(View.VISIBLE);
			}
		}
		
		vholder.view_0.setText(hd.get("date").toString());
		vholder.show_time.setText(hd.get("time").toString());
		vholder.title.setText(hd.get("name").toString());
		
		

		return convertView;
	}

	class ViewHolder {

		private TextView view_0;

		private View view_1;
		
		private TextView show_time;
		
		private TextView title;

		
	}

}
