/*
 * Grid adapter that shows each Bitmap of a caller-owned list in the iv image of tousu_item. The
 * list is held by reference, and positions double as item ids.
 */
package com.allaria.new_yysh.adaper;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtevel.yysh.R;

/** 图片网格：显示调用者自己的图片列表（最后一项为添加图标） */
public class MyAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private ArrayList<Bitmap> list;

	public MyAdapter(Context context, ArrayList<Bitmap> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Only swaps the reference; the grid shows the new list after the caller calls
	 * notifyDataSetChanged, which this method doesn't do.
	 */
	public void setData(ArrayList<Bitmap> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already has the tousu_item layout, so only its bitmap needs
		// resetting.
		View v = convertView != null ? convertView : inflater.inflate(R.layout.tousu_item, parent, false);
		((ImageView) v.findViewById(R.id.iv)).setImageBitmap(list.get(position));
		return v;
	}
}
