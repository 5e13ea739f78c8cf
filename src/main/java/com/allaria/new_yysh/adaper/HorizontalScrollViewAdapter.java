/*
 * Holds a list of maps and builds one gallery item view per position for a horizontal strip. It is
 * not an Android adapter, so the caller (MyHorizontalScrollView.initDatas) asks getCount and
 * getView directly and keeps the views it gets. Each item's "url" goes to the shared image loader.
 * Mode 0 also shows "alt" and any other mode hides the text view.
 */
package com.allaria.new_yysh.adaper;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.tloos.CachFileConfig;
import com.obtevel.yysh.R;

/** 横向条的数据：mode 1 为图片（url、alt），mode 0 为参与者头像与名字（url、alt、user_id） */
public class HorizontalScrollViewAdapter {
	private final LayoutInflater inflater;
	private final List<Map<String, Object>> datas;
	private final int mode;
	private final CachFileConfig config;

	public HorizontalScrollViewAdapter(Context context, List<Map<String, Object>> datas, int mode) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.mode = mode;
		// Creating the config initializes the process-wide ImageLoader on first use, so getView
		// can display at once.
		this.config = new CachFileConfig(context, false, 1);
	}

	public int getCount() {
		return datas.size();
	}

	public View getView(int position, ViewGroup parent) {
		// A new view is inflated on every call and nothing is reused; parent only supplies layout
		// params because attachToRoot is false.
		View v = inflater.inflate(R.layout.activity_index_gallery_item, parent, false);
		ImageView image = (ImageView) v.findViewById(R.id.id_index_gallery_item_image);
		TextView text = (TextView) v.findViewById(R.id.id_index_gallery_item_text);
		Map<String, Object> item = datas.get(position);
		// String.valueOf turns a missing "url" key into the text "null", which the loader then
		// receives as the URI.
		config.getImageLoader().displayImage(String.valueOf(item.get("url")), image, config.getOptions());
		text.setText(mode == 0 ? String.valueOf(item.get("alt")) : "");
		text.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		return v;
	}
}
