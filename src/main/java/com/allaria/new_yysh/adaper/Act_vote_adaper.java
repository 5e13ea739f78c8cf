/*
 * Binds each vote map in the list to one row that shows its title, start time, description and a
 * status label. getView builds the row from the map at that position, and the map's "status"
 * string picks both the label text and its background drawable.
 */
package com.allaria.new_yysh.adaper;

import android.annotation.SuppressLint;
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

public class Act_vote_adaper extends BaseAdapter {
	private Context mContext; 
	private List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
	private LayoutInflater inflater; 
	/**
	 * Replaced on every getView call, so it only ever refers to the row being built at that
	 * moment.
	 */
	private ViewHolder vholder; 
	public Act_vote_adaper(Context context,List<Map<String, Object>> list) {  
	        super();  
	        this.inflater = LayoutInflater.from(context);  
	        mContext = context;
	        this.list=list;
	    } 
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number itself, not the map stored at that position.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		// The recycled convertView is ignored, so each call inflates and fills a new row and
		// nothing carries over from an earlier row.
		vholder = new ViewHolder();  
		View view = inflater.inflate(R.layout.act_votedse_list_item, null);  	
		vholder.txtView_1 = (TextView) view.findViewById(R.id.vote_title_item);   //标题
		vholder.txtView_2 = (TextView) view.findViewById(R.id.vote_time_item);  //时间      
		vholder.txtView_3 = (TextView) view.findViewById(R.id.vote_value_item);  //描述 
		vholder.txtView_4 = (TextView) view.findViewById(R.id.vote_status_item);  //状态
		// The title, vote_start and description values are read with toString, so each map must
		// hold all three keys.
		vholder.txtView_1.setText(list.get(position).get("title").toString());
		vholder.txtView_2.setText(list.get(position).get("vote_start").toString());
		vholder.txtView_3.setText(list.get(position).get("description").toString());
		// A status of "-1" shows not started and "1" shows in progress. Any other value shows
		// ended. Each branch also sets its own background drawable.
		if(list.get(position).get("status").toString().equals("-1")){
			vholder.txtView_4.setText(" 未开始 ");
			vholder.txtView_4.setBackgroundResource(R.drawable.txt_wks);
		}else if(list.get(position).get("status").toString().equals("1")){
			vholder.txtView_4.setText(" 进行中 ");
			vholder.txtView_4.setBackgroundResource(R.drawable.txt_jxz);
		}else{
			vholder.txtView_4.setText(" 已结束 ");
			vholder.txtView_4.setBackgroundResource(R.drawable.txt_yjs);
		}
		return view;  
	} 
	
	class ViewHolder{
        private TextView txtView_1; 
        private TextView txtView_2;
        private TextView txtView_3;
        private TextView txtView_4;
        
    }
	
	
	
}
