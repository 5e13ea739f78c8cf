/*
 * Shows a mixed feed of community posts. Each post's hd_type marks it as an activity ("1" or "2"),
 * a chat post ("3") or a vote ("4"). getView binds one map per row. The adapter's type sets the
 * title style, hd_type and state set the hd and status labels, and the nested MyGridAdapter fills
 * an optional image grid using this adapter's image loader, options and first-display listener.
 * Tapping a row opens the vote, post or activity detail screen for that post's id. The list is
 * empty until setList supplies one.
 */
package com.allaria.new_yysh.adaper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevel.yysh.R;
import com.obtevel.yysh.act.Act_Vote_info;
import com.obtevel.yysh.act.ActivityDetailActivity;
import com.obtevel.yysh.act.PostDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.allaria.new_yysh.view.NoScrollGridView;
import com.allaria.tloos.AnimateFirstDisplayListener;
import com.allaria.tloos.CachFileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommunityLifeAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private ViewHolder vholder;
	private ImageLoader imageLoader = null;
	private CachFileConfig cachFileConfig;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = null;
	/**
	 * A type of 0 shows the plain title. Any other value shows a bracketed category tag beside the
	 * title.
	 */
	private int type;
	public CommunityLifeAdapter(Context context,int type) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.type=type;
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
		// CachFileConfig supplies the ImageLoader and display options that every image grid
		// shares.
		cachFileConfig = new CachFileConfig(context, false, 1);
		imageLoader = cachFileConfig.getImageLoader();
		options = cachFileConfig.getOptions();
		animateFirstListener = new AnimateFirstDisplayListener();

	}

	/**
	 * This does not call notifyDataSetChanged itself.
	 */
	public void setList(List<Map<String, Object>> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) { 
		// title, hd_type, enjo_num, nick, inputtime and commenttimes are read with toString, as is
		// state for activities and votes, so those keys must be present.
		final Map<String, Object> hd = list.get(position);
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.communitylife_listitem, null);
			vholder.time = (TextView) convertView.findViewById(R.id.time);
			vholder.title = (TextView) convertView.findViewById(R.id.title);
			vholder.hd = (TextView) convertView.findViewById(R.id.hd);
			vholder.status = (TextView) convertView
					.findViewById(R.id.status);
			vholder.num = (TextView) convertView.findViewById(R.id.num);
			vholder.name = (TextView) convertView.findViewById(R.id.name);
			vholder.huifu = (TextView) convertView.findViewById(R.id.huifu);
			vholder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.gridview);
			vholder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			vholder.typetitle = (TextView) convertView
					.findViewById(R.id.typetitle);
			vholder.acttitle = (TextView) convertView
					.findViewById(R.id.acttitle);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		if(type==0){
			vholder.typetitle.setVisibility(View.GONE);
			vholder.acttitle.setVisibility(View.GONE);
			vholder.title.setVisibility(View.VISIBLE);
			vholder.title.setText(hd.get("title").toString());
		}else{
			// For example, hd_type "3" gives "[闲聊]", and a type outside 1 to 4 leaves the tag
			// empty.
			String str="";
			if(hd.get("hd_type").toString().equals("1")){
				str+="[聚宝盆]";
			}else if(hd.get("hd_type").toString().equals("2")){
				str+="[聚仙楼]";
			}else if(hd.get("hd_type").toString().equals("3")){
				str+="[闲聊]";
			}else if(hd.get("hd_type").toString().equals("4")){
				str+="[投票]";
			}
			
			vholder.typetitle.setVisibility(View.VISIBLE);
			vholder.acttitle.setVisibility(View.VISIBLE);
			vholder.title.setVisibility(View.GONE);
			vholder.typetitle.setText(str);
			vholder.acttitle.setText(hd.get("title").toString());
		}
		// Activities ("1" or "2") show the hd label, the status and the participant count. A state
		// of "1" means signing up, "0" means sign-up closed and "2" means in preparation.
		if (hd.get("hd_type").toString().equals("1")
				|| hd.get("hd_type").toString().equals("2")) {
			vholder.hd.setBackgroundResource(R.color.blue);
			vholder.hd.setText("活动");
			vholder.hd.setVisibility(View.VISIBLE);
			vholder.status.setVisibility(View.VISIBLE);
			vholder.num.setVisibility(View.VISIBLE);
			if (hd.get("state").toString().equals("1")) {
				vholder.status.setBackgroundResource(R.color.orange);
				vholder.status.setText("报名中");
			} else if (hd.get("state").toString().equals("0")) {
				vholder.status.setBackgroundResource(R.color.dark_grey);
				vholder.status.setText("报名结束");
			} else if (hd.get("state").toString().equals("2")) {
				vholder.status.setBackgroundResource(R.color.orange);
				vholder.status.setText("筹备中");
			}
		} else if (hd.get("hd_type").toString().trim().equals("3")) {
			vholder.hd.setVisibility(View.VISIBLE);
			vholder.hd.setText("闲聊");
			vholder.status.setVisibility(View.GONE);
			vholder.num.setVisibility(View.GONE);
		} else if (hd.get("hd_type").toString().trim().equals("4")) {
			vholder.status.setVisibility(View.VISIBLE);
			vholder.hd.setVisibility(View.VISIBLE);
			vholder.hd.setText("投票");
			vholder.num.setVisibility(View.GONE);
			if (hd.get("state").toString().trim().equals("1")) {
				vholder.status.setBackgroundResource(R.color.orange);
				vholder.status.setText("投票中");
			} else if (hd.get("state").toString().trim().equals("0")) {
				vholder.status.setBackgroundResource(R.color.dark_grey);
				vholder.status.setText("投票结束");
			} else if (hd.get("state").toString().trim().equals("2")) {
				vholder.status.setBackgroundResource(R.color.orange);
				vholder.status.setText("未开始");
			}
		}

		// The participant text is set on every row, even rows where num is hidden.
		vholder.num.setText("已有" + hd.get("enjo_num").toString() + "人参与");
		vholder.name.setText(hd.get("nick").toString());
		vholder.time.setText(hd.get("inputtime").toString());
		// Votes put their voter count in the reply slot, and other types show their comment count.
		if (hd.get("hd_type").toString().trim().equals("4")) {
			vholder.huifu.setText(hd.get("enjo_num").toString() + "人投票");
		} else {
			vholder.huifu.setText(hd.get("commenttimes").toString() + "回复");
		}
		// When imgs is neither null nor equal to "", it is cast to List<String>. The grid is then
		// made unclickable, unpressed and disabled.
		if (hd.get("imgs") != null && !hd.get("imgs").equals("")) {
			MyGridAdapter gridAdapter = new MyGridAdapter(
					(List<String>) hd.get("imgs"), mContext);
			vholder.gridView.setAdapter(gridAdapter);
			vholder.gridView.setClickable(false);
			vholder.gridView.setPressed(false);
			vholder.gridView.setEnabled(false);
		} else {
			// Clearing the adapter removes any images left behind by a reused row.
			vholder.gridView.setAdapter(null);
		}

		vholder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// The list is read when the click happens. A type of "4" opens the vote screen,
				// "3" opens the post screen and anything else opens the activity detail.
				if(list.get(position).get("hd_type").toString().trim().equals("4")){
					intent = new Intent(mContext, Act_Vote_info.class);
				}else if(list.get(position).get("hd_type").toString().trim().equals("3")){
					intent = new Intent(mContext, PostDetailActivity.class);
				}else{
					intent = new Intent(mContext, ActivityDetailActivity.class);
				}
				// The detail screen gets the post id as the "id" string extra.
				intent.putExtra("id",list.get(position).get("id").toString());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView time;
		private TextView title;
		private TextView hd;
		private TextView status;
		private TextView num;
		private TextView name;
		private TextView huifu;
		private NoScrollGridView gridView;
		private LinearLayout layout;
		private TextView typetitle;
		private TextView acttitle;
	}

	/** 图片墙MyGridAdapter **/
	private class MyGridAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private List<String> photolist = null;
		private MyGridViewHolder viewHolder;

		public MyGridAdapter(List<String> photolist, Context context) {
			this.photolist = photolist;
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null photo list counts as zero cells.
			return (photolist == null) ? 0 : photolist.size();
		}

		@Override
		public String getItem(int position) {
			return photolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new MyGridViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.gridview_img_item,
						parent, false);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.album_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyGridViewHolder) convertView.getTag();
			}
			// Each cell passes its url to the outer adapter's shared loader, together with that
			// adapter's options and listener.
			imageLoader.displayImage(getItem(position), viewHolder.imageView,
					options, animateFirstListener);
			return convertView;
		}

		class MyGridViewHolder {
			ImageView imageView;
		}
	}

}
