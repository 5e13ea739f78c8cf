/*
 * Lists rating rows from maps in mypingjia_listitem rows, showing the time, the "opinion" text and
 * a star image chosen from the "score" value. The list starts empty until setList replaces it.
 * Recycled rows reuse their ViewHolder from the view tag.
 */
package com.allaria.new_yysh.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevel.yysh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPingjiaAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder vholder;
	

	public MyPingjiaAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
	}

	/** 设置ListView 初始数据 */
	public void setList(List<Map<String, Object>> data) {
		// Stores the caller's list by reference without notifying.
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
		// The position is used as the id.
		return id;
	}

	@Override
	public View getView(int p, View convertView, ViewGroup parent) {
		// Each map must hold non-null "time", "opinion" and "score" values, since toString is
		// called on each.
		Map<String, Object> hd = list.get(p);
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mypingjia_listitem, null);
			vholder.time = (TextView) convertView.findViewById(R.id.time);
			
			vholder.content = (TextView) convertView.findViewById(R.id.content);
			vholder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			
			vholder.startimg = (ImageView) convertView.findViewById(R.id.startimg);
			convertView.setTag(vholder);
		}else{
			vholder = (ViewHolder) convertView.getTag();
		}
		
		
		
		vholder.time.setText(hd.get("time").toString());
		vholder.content.setText(hd.get("opinion").toString());
		
		// The score is compared as text: exactly "1" to "5" pick the matching star drawable, and
		// anything else, e.g. "0", "6" or "4.0", falls to the plain star. Every branch sets a
		// background, so recycled rows never keep an old rating.
		if(hd.get("score").toString().equals("1"))
		{
			vholder.startimg.setBackgroundResource(R.drawable.starone);
		}
		else if(hd.get("score").toString().equals("2"))
			vholder.startimg.setBackgroundResource(R.drawable.startwo);
		else if(hd.get("score").toString().equals("3"))
			vholder.startimg.setBackgroundResource(R.drawable.starthree);
		else if(hd.get("score").toString().equals("4"))
			vholder.startimg.setBackgroundResource(R.drawable.stafour);
		else if(hd.get("score").toString().equals("5"))
			vholder.startimg.setBackgroundResource(R.drawable.starfive);
		else
			vholder.startimg.setBackgroundResource(R.drawable.star);
	 
		return convertView;
	}

	class ViewHolder {

		private TextView time;
		
		private TextView content;

		private ImageView startimg;
		private LinearLayout layout;
		
	}

}
