/*
 * Shows a paged, pull-to-refresh list of vote entries for the user's stored community. getinfo
 * runs each request on a worker thread, and handler receives the progress and result messages on
 * the UI thread. Each request sends page currpage with type 4, and the decoded JSON reply is
 * parsed into maps that are added to list, which the adapter displays. Page 1 clears list before
 * adding, so refresh replaces entries while load-more appends. The reply's total is kept in count,
 * which onLoadMore compares with list.size() to decide whether another page exists.
 */
package com.obtevel.yysh.act;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.obtevel.yysh.sharedpreference.Address_shared;
import com.allaria.new_yysh.adaper.CommunityLifeAdapter;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.new_yysh.xlistview.RPListView;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Act_Votedes extends MActivity implements RPListView.IXListViewListener{
		   
	private RelativeLayout backlayout;
	private Button menu;
	private TextView title;
	private LinearLayout menulayout;
 	private ImageView line;
	private ImageView line1;
	private RPListView rpListView;
	/**
	 * Page number sent with the next request; it starts at 1, is reset by onRefresh and is raised
	 * by onLoadMore.
	 */
	private int currpage=1;
	private CommunityLifeAdapter adapter;
	/**
	 * Rows shown by the adapter, one map per entry. It is the same instance given to the adapter
	 * and is changed only on the handler's thread.
	 */
	private List<Map<String, Object>> list;
	private ProgressDialog dlg;
	/**
	 * Total entry count from the last reply with code 9. It stays 0 until such a reply arrives, so
	 * a load-more before then shows the last-page toast.
	 */
	private int count;
	private int hd_type;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communitylife);
 		getView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		default:
			break;

		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	
	@Override
	protected void getView() {
 	    //返回
 	    backlayout =(RelativeLayout) findViewById(R.id.backlayout);
	    backlayout.setOnClickListener(this);
	   
	    title=(TextView) findViewById(R.id.title);
		title.setText("投票");
		
		menu= (Button) findViewById(R.id.menu);
		menu.setVisibility(View.GONE);
		menulayout= (LinearLayout) findViewById(R.id.menulayout);
		menulayout.setVisibility(View.GONE);
		
		line=(ImageView)findViewById(R.id.line);
		line1=(ImageView)findViewById(R.id.line1);
		line.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		
		rpListView =(RPListView) findViewById(R.id.listview);
		rpListView.setXListViewListener(this);
		rpListView.setPullLoadEnable(true);
		rpListView.setFocusable(true);
		
		// The adapter holds this same list instance, so later clears and adds appear once
		// notifyDataSetChanged runs.
		list= new ArrayList<Map<String,Object>>();
		adapter=new CommunityLifeAdapter(this, 0);
		adapter.setList(list);
		rpListView.setAdapter(adapter);
		
		getinfo();
	}

	@Override
	protected void addListener() {
	}

	
	/**
	 * Runs on the thread that created the activity and reads the reply that the worker thread in
	 * getinfo hands over with message 0.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog was created by message 990, which the worker sends before this one on
				// the same handler, so it is not null here.
				if(dlg.isShowing()){
					dlg.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					String errorMessage = jsonObject.getString("errorMessage");
					int errorCode = jsonObject.getInt("errorCode");
					// Clearing only for page 1 makes refresh replace rows and later pages append
					// to them. The clear also happens when the reply carries an error code.
					if(currpage==1){
						list.clear();
					}
					
					switch (errorCode) {
					// Code 9 is the only code treated as data; any other code shows errorMessage
					// as a toast and redraws the current list.
					case 9:
						count=jsonObject.getInt("total");
						
						JSONArray jsonArray = jsonObject
								.getJSONArray("data");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", jsonObject2.get("id"));
								map.put("title", jsonObject2.get("title"));
								map.put("hd_type", jsonObject2.get("hd_type"));
								map.put("nick", jsonObject2.get("nick"));
								map.put("enjo_num",
										jsonObject2.get("enjo_num"));
								map.put("inputtime",
										jsonObject2.get("inputtime"));
								map.put("commenttimes",
										jsonObject2.get("commenttimes"));
								map.put("state",
										jsonObject2.get("state"));
								// Each entry's imgs array is flattened to a list of url strings. A
								// missing key throws and ends parsing at that entry.
								JSONArray jsonArray2 = jsonObject2
										.getJSONArray("imgs");
								List<String> imglist = new ArrayList<String>();
								if (jsonArray2.length() > 0) {
									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonObject3 = jsonArray2
												.getJSONObject(j);
										imglist.add(jsonObject3
												.getString("url"));
									}
								}
								map.put("imgs", imglist);
								list.add(map);
							}
						}
						rpListView.stopLoadMore();
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						break;
					default:
						Toast.makeText(Act_Votedes.this, errorMessage, Toast.LENGTH_SHORT).show();
						rpListView.stopLoadMore();
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 990:
					// The dialog is created on the first request and reused for every later one.
					if(dlg==null){
						dlg=new ProgressDialog(Act_Votedes.this);
						dlg.setMessage("加载中...");
					}
					dlg.show();
				break;
			case 991:
				dlg.dismiss();
				break;
 			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void getinfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(990);
			    String projectcode = (String) Address_shared.get_user_address(Act_Votedes.this).get("projectcode");
			    
				List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				// For page 2 this builds hd_type=4&page=2&xiaoqu= followed by projectcode. That
				// string is encoded with Url.ADCD and sent as the single data parameter.
				String JM="hd_type="+4+"&page="+currpage+"&xiaoqu="+projectcode;
				try {
					nameValuePairs.add(new BasicNameValuePair("data",Main.encode(Url.ADCD, JM)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String json2 = Tools_send.send(Url.activitylist, nameValuePairs);
				// The reply is decoded with the same key that encoded the request before it
				// reaches the handler.
				String result=Main.decodeValue(Url.ADCD, json2);
				// Message 0 is posted only when the decoded reply is non-empty; else 991 closes the
				// dialog.
				if(result!=null&&!result.equals("")){
					handler.obtainMessage(0, result).sendToTarget();
				}else{
					handler.sendEmptyMessage(991);
				}
			}
		}).start();
	}
	
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the handler clear list before it adds the first page.
		currpage=1;
				 getinfo();
			rpListView.stopRefresh();
		
	}

	@Override
	public void onLoadMore() {
		// With count 25 and 10 rows shown, 25 > 10, so page 2 is requested. At 25 rows the toast
		// shows instead.
		if(count>list.size()){
			currpage++;
			getinfo();
		}else{
			Toast.makeText(Act_Votedes.this, "已到最后一页！", Toast.LENGTH_SHORT).show();
		}
		rpListView.stopLoadMore();
	}
}
