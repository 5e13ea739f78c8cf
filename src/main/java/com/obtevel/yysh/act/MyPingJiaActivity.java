/*
 * Lists the user's evaluations under one of two tabs, fetching pages from a backend interface and
 * opening a detail screen when a row is tapped. getinfo copies type into tab, fetches page
 * currpage on a worker thread and posts the reply with that tab in arg1. The handler compares arg1
 * with the current type, clears list on page 1 and appends rows when errorCode is 9. The tab
 * buttons reset currpage to 1 and restyle both buttons. onLoadMore advances currpage only while
 * the server's total exceeds the rows held.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.adaper.MyPingjiaAdapter;
import com.allaria.new_yysh.xlistview.RPListView;
import com.allaria.new_yysh_inter_face.MyPingjiaActivity_impl;
import com.allaria.new_yysh_inter_face.MyPingjiaActivity_inter;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的评价
 */
public class MyPingJiaActivity extends Activity implements View.OnClickListener,RPListView.IXListViewListener{
	private ProgressDialog dlg;
	private RelativeLayout backlayout;
	private TextView title;
	private Button bx;
	private Button ts;
	/**
	 * 1-based page number; switching tab resets it to 1 so the next reply replaces the rows rather
	 * than appending.
	 */
	private int currpage=1;
	private RPListView rpListView;
	private MyPingjiaAdapter adapter;
	/**
	 * Rows with the keys id, score, time, opinion and typeid; item clicks read id and typeid from
	 * here.
	 */
	private List<Map<String, Object>> list;
	private MyPingjiaActivity_inter myPingjiaActivity_inter;
	private int type=1;//1报修，2投诉 
	/**
	 * Row total from the last reply, compared with list.size() in onLoadMore.
	 */
	private int count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypingjia);
		initview();
	}
	private void initview(){
		backlayout=(RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title);
		title.setText("我的评价");
		rpListView=(RPListView) findViewById(R.id.listview);
		rpListView.setXListViewListener(this);
		rpListView.setPullLoadEnable(true);
		rpListView.setFocusable(false);
		adapter=new MyPingjiaAdapter(this);
		list=new ArrayList<Map<String,Object>>();
		adapter.setList(list);
		rpListView.setAdapter(adapter);
		bx=(Button) findViewById(R.id.bx);
		ts=(Button) findViewById(R.id.ts);
		ts.setOnClickListener(this);
		bx.setOnClickListener(this);
		myPingjiaActivity_inter=new MyPingjiaActivity_impl();
		rpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MyPingJiaActivity.this, PingJiaDetailActivity.class);
				// One is subtracted from position, so position 1 reads list index 0.
				intent.putExtra("id", list.get(position-1).get("id").toString());
				// The detail screen receives the tab that is selected at the time of the tap, as a
				// string.
				intent.putExtra("type", String.valueOf(type));
				intent.putExtra("typeid", list.get(position-1).get("typeid").toString());
				startActivity(intent);
			}
		});
		
		getinfo();
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bx:
			type=1;
			currpage=1;
		     getinfo();
		     // The chosen button gets the pingjiatitle colors and the pingjia_btn drawable, and
		     // the other goes back to black text on a transparent background.
		     ColorStateList titlecolor1=getResources().getColorStateList(R.color.pingjiatitle);
			bx.setTextColor(titlecolor1);
			bx.setBackgroundResource(R.drawable.pingjia_btn);
			ts.setTextColor(Color.BLACK);
			ts.setBackgroundColor(Color.TRANSPARENT);
			break;
		case R.id.ts:
			type=2;
			currpage=1;
			getinfo();
			ColorStateList titlecolor=getResources().getColorStateList(R.color.pingjiatitle);
			ts.setTextColor(titlecolor);
			ts.setBackgroundResource(R.drawable.pingjia_btn);
			bx.setTextColor(Color.BLACK);
			bx.setBackgroundColor(Color.TRANSPARENT);
			break;
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}
		
	}
	//获取评价列表
	private void getinfo() {
		// The tab is captured when the request starts, so the handler can compare it with type
		// when the reply arrives.
		final int tab = type;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			handler.sendEmptyMessage(990);
			HashMap<String, Object> map = Tools_user_info.get_uid(MyPingJiaActivity.this);		
			// currpage is read when the thread runs, unlike tab, which was captured earlier.
			String result= myPingjiaActivity_inter.get_pingjia_list(map.get("global_id").toString(),String.valueOf(tab),String.valueOf(currpage));
			if(result!=null&&!result.equals("")){
				// The reply text travels in obj and the tab in arg1, so each request's reply
				// carries its own data instead of sharing a field.
				handler.obtainMessage(0, tab, 0, result).sendToTarget();
			}else{
				handler.sendEmptyMessage(991);
			}
		}
	}).start();
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog is closed before the tab check, so it also goes away for a reply that
				// is dropped.
				if(dlg!=null&&dlg.isShowing()){
					dlg.dismiss();
				}
				// A reply for a tab that is no longer chosen is dropped.
				if (msg.arg1 != type) {
					break;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject((String) msg.obj);
					String errorMessage=jsonObject.getString("errorMessage");
				      int errorCode=jsonObject.getInt("errorCode");
				     count=jsonObject.getInt("total");
				    // The clear happens before errorCode is checked, so a failing page-1 reply
				    // leaves the list empty and shows the error toast.
				    if(currpage==1){
				    	list.clear();
				    	adapter.setList(list);
					    adapter.notifyDataSetChanged();
				    }
					switch (errorCode) {
					case 9:
						// Code 9 appends one row for each element of "data"; an empty array leaves
						// only the cleared or existing rows.
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						if(jsonArray.length()>0){
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("id", jsonObject2.get("id"));
								map.put("score", jsonObject2.get("score"));
								map.put("time", jsonObject2.get("time"));
								map.put("opinion", jsonObject2.get("opinion"));
								map.put("typeid", jsonObject2.get("typeid"));
								list.add(map);
							}
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						break;
					default:
						Toast.makeText(MyPingJiaActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
						break;
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		   break;
		   case 990:
			   // The dialog is created once and reused for every later load.
			   if(dlg==null){
				   dlg=new ProgressDialog(MyPingJiaActivity.this);
					dlg.setMessage("加载中...");
			   }
			   dlg.show();
			   break;
		   case 991:
			   dlg.dismiss();
			   break;
		   }
			super.handleMessage(msg);
		};
	};
	@Override
	public void onRefresh() {
		// Pull-to-refresh does not reload; it only ends the refresh animation.
		rpListView.stopRefresh();
		
	}
	@Override
	public void onLoadMore() {
		// With a total of 30 and 20 rows held, the next page is fetched; once list.size() reaches
		// the total, the footer stops and the last-page toast shows.
		if(count>list.size()){
			currpage++;
			getinfo();
		}else{
			rpListView.stopLoadMore();
			Toast.makeText(MyPingJiaActivity.this, "已到最后一页！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(dlg!=null&&dlg.isShowing()){
				dlg.dismiss();
			}
			finish();
		}
		// Returning true marks every key-down event as handled, so default handling for other keys
		// does not run.
		return true;
	}
}
