/*
 * Lists vote options to choose from, either as single choice with a radio button or as multiple
 * choice with a check box, with an optional picture for each option. Each row shows the option's
 * "alt" text and is checked when its "chack" value is "2". Clicks go to the hosting Act_Vote_info.
 * Single choice sends the position to set_danxuan. Multiple choice replaces the option's map with
 * a toggled copy and sends the whole list to set_duoxuan. The tag field decides whether pictures
 * come from local files or are loaded from their url.
 */
package com.allaria.new_yysh.adaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obtevel.yysh.R;
import com.obtevel.yysh.act.Act_Vote_info;
import com.allaria.new_yysh.view.AsynImageLoader;
import com.allaria.tloos.SDCardTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Act_vote_info_list_xz_adaper extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	ViewHolder viewHolder;
	private String choice_range;
	private String vote_type;
	private String id;
	
	 
	
	DisplayMetrics display;
	public Act_vote_info_list_xz_adaper(Context context,
			List<Map<String, Object>> list, String range, String vote_type, int tag, String id) {
		this.context = context;
		this.list = list;
		this.choice_range = range;
		this.vote_type = vote_type;
		this.tag=tag;
		this.id=id;
		
		
	}
	/**
	 * A value of 1 means pictures are read from local files named after id and position. A click
	 * on a row or on a radio button sets it to 1 for every later bind.
	 */
	int tag=0;
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.act_vote_info_list_xz,
					null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.xz_img);
			viewHolder.txt = (TextView) convertView.findViewById(R.id.xz_txt);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.xz_ck);
			viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.xz_rb);
			viewHolder.lin = (LinearLayout) convertView
					.findViewById(R.id.xz_lin);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// choice_range stays the same for the whole adapter, so hiding one of the two widgets per
		// row keeps reused rows consistent.
		if (choice_range.equals("1")) { //单选
			viewHolder.checkBox.setVisibility(View.GONE);
		} else {                      //多选 
			viewHolder.radioButton.setVisibility(View.GONE);
		}
		
		if (vote_type.equals("1")) { //文字选项
			viewHolder.imageView.setVisibility(View.GONE);
		} else {                    //图片投票
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}

		// 判断是否选中
		if (list.get(position).get("chack").toString().equals("2")) {
			viewHolder.radioButton.setChecked(true);
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.radioButton.setChecked(false);
			viewHolder.checkBox.setChecked(false);
		}
		viewHolder.txt.setText(list.get(position).get("alt").toString());
		
		//添加本地图片
		if (!vote_type.equals("1")) {
			if (tag == 1) {
				// The path joins id and position as text. For example, id "7" at position 12 gives
				// VOTE_712.jpg in yysh/image on the SD path.
				Bitmap originalImage = BitmapFactory.decodeFile(SDCardTools
						.getSDPath() + "/yysh/image/" + "VOTE_" + id+position + ".jpg", null);
				viewHolder.imageView.setImageBitmap(originalImage);
			} else {
				AsynImageLoader asynImageLoader = new AsynImageLoader();
				asynImageLoader.showImageAsyn(viewHolder.imageView,list.get(position)
						.get("url").toString(), R.drawable.ic_chat_def_pic);
				}
		}
		
		
		// The listeners are set again on each bind so that they capture the position this reused
		// row now shows. The cast below needs the context to be an Act_Vote_info.
		viewHolder.lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tag=1;
				if (choice_range.equals("1")) {
					((Act_Vote_info) context).set_danxuan(position);
				} else {
					// The replacement map carries alt, id and url over and sets chack.
					Map<String, Object> map = new HashMap<String, Object>();
					// The copy takes alt and id as strings and url as stored, then toggles chack
					// between "2" (chosen) and "1".
					map.put("alt", list.get(position).get("alt").toString());
					map.put("id", list.get(position).get("id").toString());
					map.put("url", list.get(position).get("url"));
					
					if(!list.get(position).get("chack").toString().equals("2")){
						map.put("chack", "2"); //设置为选中
					}else{
						map.put("chack", "1"); //设置为非选中
					}
					// The toggled copy replaces the entry at this position, so the next bind of
					// the row reads the new chack value.
					list.set(position, map);
					((Act_Vote_info) context).set_duoxuan(list);
				}
			}
		});
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This repeats the multiple-choice toggle from the row click, but it leaves tag
				// unchanged.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("alt", list.get(position).get("alt").toString());
				map.put("id", list.get(position).get("id").toString());
				map.put("url", list.get(position).get("url"));
				if(!list.get(position).get("chack").toString().equals("2")){
					map.put("chack", "2");
				}else{
					map.put("chack", "1"); 
				}
				list.set(position, map);
				((Act_Vote_info) context).set_duoxuan(list);
			}
		});
		viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This switches later binds to local picture files, just like a single-choice row
				// click.
				tag=1;
				((Act_Vote_info) context).set_danxuan(position);
			}
		});
		

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView txt;
		LinearLayout lin;
		CheckBox checkBox;
		RadioButton radioButton;
	}
}
