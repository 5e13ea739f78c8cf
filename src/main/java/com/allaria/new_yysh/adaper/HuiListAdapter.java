/*
 * Binds string-keyed row maps to post_detail_item rows, each showing a poster, a time, content, a
 * position label, an optional quoted block when "bname" is non-empty, and a head photo fetched
 * through the image loader. The constructor starts with an empty list and takes the loader and
 * display options from a CachFileConfig. setList then swaps in the data that the ListView reads
 * through getCount, getItem and getView. getView reuses recycled rows through a ViewHolder stored
 * as the view's tag, so every field it sets on one branch must also be reset on the other.
 */
package com.allaria.new_yysh.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.allaria.tloos.CachFileConfig;
import com.allaria.tloos.ImageMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuiListAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder vholder;
	/**
	 * Built once in the constructor; the loader and options below are read from it and reused for
	 * every row.
	 */
	private CachFileConfig cachFileConfig; // 图片加载缓存配置

	private ImageLoader imageLoader = null;
	private DisplayImageOptions options; // display image options
	private ImageLoadingListener animateFirstListener = null;
	private List<ImageMessage> messages = null;

	public HuiListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
		cachFileConfig = new CachFileConfig(mContext, false, 1);
		imageLoader = cachFileConfig.getImageLoader();
		options = cachFileConfig.getOptions();
	}

	/** 设置ListView 初始数据 */
	public void setList(List<Map<String, Object>> data) {
		// Keeps the caller's list by reference and does not notify the view, so a refresh needs
		// notifyDataSetChanged; a null list makes getCount throw.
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
		// The position doubles as the row id.
		return id;
	}

	@Override
	public View getView(final int p, View convertView, ViewGroup parent) {
		
		// Each row map needs non-null "uname", "time", "content", "id" and "bname" values, since
		// toString is called on them directly.
		Map<String, Object> hd = list.get(p);
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.post_detail_item, null);
			vholder.image = (ImageView) convertView.findViewById(R.id.image);
			vholder.line = (ImageView) convertView.findViewById(R.id.line);
			vholder.nicheng = (TextView) convertView.findViewById(R.id.nicheng);
			vholder.time = (TextView) convertView.findViewById(R.id.time);
			vholder.content = (TextView) convertView.findViewById(R.id.content);
			vholder.lou = (TextView) convertView.findViewById(R.id.lou);
			vholder.hlou = (TextView) convertView.findViewById(R.id.hlou);
			vholder.hnicheng = (TextView) convertView.findViewById(R.id.hnicheng);
			vholder.hcontent = (TextView) convertView.findViewById(R.id.hcontent);
			vholder.huifu = (Button) convertView.findViewById(R.id.huifu);

			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}

		vholder.nicheng.setText(hd.get("uname").toString());
		vholder.time.setText(hd.get("time").toString());
		vholder.content.setText(hd.get("content").toString());
		// An "id" of 3, for example, is shown as "3楼".
		vholder.lou.setText(hd.get("id").toString()+"楼");
		  
		// An empty "bname" hides the divider and blanks both quoted fields, so a recycled row
		// never keeps a previous row's quote.
		if(!hd.get("bname").toString().equals(""))
		{
			vholder.line.setVisibility(View.VISIBLE);
			vholder.hcontent.setText(hd.get("bcontent").toString());
			vholder.hnicheng.setText(hd.get("bname").toString());
		}
		else
		{
			vholder.line.setVisibility(View.GONE);
			vholder.hcontent.setText("");
			vholder.hnicheng.setText("");
		}
		
		// Only rows with a "headPhoto" value start an image load; others clear the reused view.
		if (hd.get("headPhoto") != null)
			imageLoader.displayImage(hd.get("headPhoto").toString(),
					vholder.image, options, animateFirstListener);
		else
			imageLoader.displayImage(null, vholder.image, options, animateFirstListener);
		
		// The listener is replaced on every bind and captures the final p, so the toast reports
		// this row's position, e.g. "回复2" for the third row.
		vholder.huifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(mContext, "回复"+p, Toast.LENGTH_SHORT).show();
			}

			 
		});
	 
		return convertView;
	}

	class ViewHolder {

		private ImageView image;
		private ImageView line;
		private TextView nicheng;
		private TextView time;
		private TextView content;
		private TextView lou;
		private TextView hlou;
		private TextView hnicheng;
		private TextView hcontent;
		private Button huifu;
		
	}

}
