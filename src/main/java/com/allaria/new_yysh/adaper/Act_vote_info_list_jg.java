/*
 * Draws vote results as rows of horizontal bars. Each bar is an ImageView whose width grows with
 * the option's vote count, and it is followed by the option's support text and a "(n票)" count.
 * When a row is first inflated, getView creates the bar and the two text views in code and keeps
 * them in a ViewHolder tag. On every bind it removes them from the row's RelativeLayout and adds
 * them back with fresh layout rules. The screen height read in the constructor sets the top
 * padding of both texts, and vote_type "2" also shows each option's picture loaded from its url.
 */
package com.allaria.new_yysh.adaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.view.AsynImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Act_vote_info_list_jg extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	String tp;
	String vote_type;
	ViewHolder viewHolder;
	/**
	 * These shared fields are pointed at the current row's views on each getView call.
	 */
	TextView txt;
	TextView txt_number;
	RelativeLayout relativeLayout;
	/**
	 * These are the three bar drawables. The first three rows use them in order, and later rows
	 * get one picked at random.
	 */
	int[] imgs = new int[] { R.drawable.tp_1, R.drawable.tp_2, R.drawable.tp_3 };
	/**
	 * max and min bound the random bar pick computed in getView.
	 */
	int max = 2;
	int min = 0;
	ViewTreeObserver vto;
	DisplayMetrics display;
	int PMheight;
	int height_value;

	public Act_vote_info_list_jg(Context context,
			List<Map<String, Object>> list, String z_num, String vote_type) {
		this.context = context;
		this.list = list;
		this.tp = z_num;
		this.vote_type = vote_type;

		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);  
		wm.getDefaultDisplay().getWidth();  
		PMheight = wm.getDefaultDisplay().getHeight();  
		Log.e("_____PMheight:", PMheight+"");
		
	
		// Screens at most 960 pixels tall give the texts beside the bar a top padding of 0. Taller
		// screens give -10, which lifts the texts 10 pixels. The padding is applied only to views
		// created when a row is inflated.
		if(PMheight<=960){
			height_value=0;
		}else{
			height_value=-10;
		}
	}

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

	TextView mtxt;
	private ImageView img;

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.act_vote_info_list_jg,
					null);
			viewHolder = new ViewHolder();
			relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.rela);
			txt = (TextView) convertView.findViewById(R.id.jg_txt);
			viewHolder.txt_value = (TextView) convertView
					.findViewById(R.id.jg_txt_value);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.jg_img);

			Random random = new Random();
			// nextInt(2) returns 0 or 1, and "% 3" and "+ 0" leave that value unchanged. So s is 0
			// or 1, and rows past the third get tp_1 or tp_2, chosen once when the row is
			// inflated.
			int s = random.nextInt(max) % (max - min + 1) + min;

			img = new ImageView(context);
			if (position < 3) {
				img.setBackgroundResource(imgs[position]);
			} else {
				img.setBackgroundResource(imgs[s]);
			}
			// These fixed ids let the later layout rules point at the views made in code: 222 is
			// the bar and 200 is the support text.
			img.setId(222);
			img.setPadding(10, 10, 10, 10);
			mtxt = new TextView(context);
			mtxt.setTextColor(Color.BLACK);
			mtxt.setPadding(10,height_value, 0, 0);
			mtxt.setId(200);
			txt_number = new TextView(context);
			txt_number.setTextColor(Color.BLACK);
			txt_number.setPadding(10,height_value, 0, 0);
			viewHolder.rela = relativeLayout;
			viewHolder.txt = txt;
			viewHolder.bar = img;
			viewHolder.support = mtxt;
			viewHolder.number = txt_number;
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The row's own views, whether it was just inflated or is reused.
		relativeLayout = viewHolder.rela;
		txt = viewHolder.txt;
		img = viewHolder.bar;
		mtxt = viewHolder.support;
		txt_number = viewHolder.number;

		// For vote_type "2", the option picture in jg_img is shown and loaded asynchronously from
		// the map's url, with ic_chat_def_pic as the placeholder.
		if (vote_type.equals("2")) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			AsynImageLoader asynImageLoader = new AsynImageLoader();
			asynImageLoader.showImageAsyn(viewHolder.imageView,
					list.get(position).get("url").toString(),
					R.drawable.ic_chat_def_pic);
		}
		// vote_option_num must be an integer string, because it sets both the "(n票)" label and the
		// bar width.
		int number = Integer.valueOf(list.get(position).get("vote_option_num")
				.toString());

		txt.setText(list.get(position).get("vote_option_name").toString());
		mtxt.setText(list.get(position).get("support").toString());
		txt_number.setText("(" + number + "票)");
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.RIGHT_OF, R.id.jg_img);// 这里获得上一个元素的id
		lp1.addRule(RelativeLayout.BELOW, R.id.jg_txt);// 这里获得上一个元素的id
		lp1.addRule(RelativeLayout.ALIGN_LEFT, R.id.jg_txt);// 这里获得上一个元素的id
		// The bar is 35 pixels wide per vote, so 4 votes give 140 pixels and 0 votes give a width
		// of 0.
		lp1.width = number * 35;
		// A reused row already holds these views: they are placed anew.
		relativeLayout.removeView(img);
		relativeLayout.removeView(mtxt);
		relativeLayout.removeView(txt_number);
		relativeLayout.addView(img, lp1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.BELOW, R.id.jg_txt);// 这里获得上一个元素的id
		// The support text sits to the right of the bar through its id 222 and lines up with the
		// bottom of jg_img.
		lp2.addRule(RelativeLayout.RIGHT_OF, 222);// 这里获得上一个元素的id
		lp2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.jg_img);// 这里获得上一个元素的id

		relativeLayout.addView(mtxt, lp2);

		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.BELOW, R.id.jg_txt);// 这里获得上一个元素的id
		// The count sits to the right of the support text (id 200), so the line reads bar, then
		// support, then count.
		lp3.addRule(RelativeLayout.RIGHT_OF, 200);// 这里获得上一个元素的id
		lp3.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.jg_img);// 这里获得上一个元素的id
		relativeLayout.addView(txt_number, lp3);

		// 判断是不是选中的 选中的设置背景
		if (list.get(position).get("is_choose").toString().equals("1")) {

			relativeLayout.setBackgroundResource(R.drawable.img);
		} else {
			// Resource 0 clears any highlight left on a reused row that was chosen before.
			relativeLayout.setBackgroundResource(0);
		}

		if(!vote_type.equals("2")){
			// Rows of votes that are not type "2" center their contents.
			relativeLayout.setGravity(Gravity.CENTER);
		}
		
		
		return convertView;
	}

	class ViewHolder {
		TextView txt;
		TextView txt_value;
		ImageView imageView;
		RelativeLayout rela;
		ImageView bar;
		TextView support;
		TextView number;
	}
}
