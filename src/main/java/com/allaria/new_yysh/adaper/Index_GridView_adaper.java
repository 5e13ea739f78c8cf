/*
 * Fills a home-screen grid with six fixed entries, pairing each drawable in imgs with the label at
 * the same index in txt. getCount follows imgs.length, so the two arrays must keep the same length
 * and order.
 */
package com.allaria.new_yysh.adaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevel.yysh.R;

/** 首页 gridview 数据 */
public class Index_GridView_adaper extends BaseAdapter {
	ViewHolder vholder = null;

	private LayoutInflater inflater;

	public Index_GridView_adaper(Context context) {
		inflater = LayoutInflater.from(context);

	}

	private Integer[] imgs = { R.drawable.home_btn1, R.drawable.home_btn2,
			R.drawable.home_tousu, R.drawable.home_baoxiu,
			R.drawable.home_btn6, R.drawable.home_toupiao };
	private String[] txt = { "社区公告", "物业缴费", "投诉", "报修", "快递代收", "投票" };

	@Override
	public int getCount() {

		return imgs.length;
	}

	@Override
	public Object getItem(int item) {

		// Items carry no data, so the position itself is returned.
		return item;
	}

	@Override
	public long getItemId(int id) {

		return id;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, which is why the
		// ViewHolder lint warning is suppressed above.
		vholder = new ViewHolder();
		View v = inflater.inflate(R.layout.index_gridview_item, null);
		vholder.textView = (TextView) v.findViewById(R.id.grid_txt);
		vholder.imageView = (ImageView) v.findViewById(R.id.grid_img);

		vholder.imageView.setImageResource(imgs[position]);
		vholder.textView.setText(txt[position]);
		return v;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;

	}

}
