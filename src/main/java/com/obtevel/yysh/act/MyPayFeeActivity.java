/*
 * Shows a paged list of the user's payment or recharge records, fetched from a backend interface
 * on a worker thread. The "type" extra selects which list is shown. getinfo reads the user's ids,
 * asks for page currpage of that type and stores the raw reply in the shared result field. The
 * handler then parses that JSON on the UI thread, appends rows to list and redraws the adapter.
 * onLoadMore advances currpage only while the server's total exceeds the rows held, so pages are
 * fetched one after another and appended in order.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.adaper.MyPayfeeAdapter;
import com.allaria.new_yysh.xlistview.RPListView;
import com.allaria.new_yysh_inter_face.MyPayfeeActivity_impl;
import com.allaria.new_yysh_inter_face.MyPayfeeActivity_inter;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPayFeeActivity extends Activity implements View.OnClickListener,RPListView.IXListViewListener{
	private ProgressDialog dlg;
	private RelativeLayout backlayout;
	private TextView title;
	/**
	 * Raw JSON reply, written by the worker thread in getinfo and read by the handler when message
	 * 0 arrives.
	 */
	private String result;
	private RPListView rpListView;
	private MyPayfeeAdapter adapter;
	/**
	 * Rows shown by the adapter, each with the keys "money", "time" and "name" built in the
	 * handler; the adapter is given this same list object.
	 */
	private List<Map<String, Object>> list;
	private MyPayfeeActivity_inter inter;
	/**
	 * 1-based page number sent with each request; when it is 1 the handler clears list before
	 * appending.
	 */
	private int currpage=1;
	private int type=1;//1.我的缴费2。充值明细
	/**
	 * Row total from the last reply's "total"; onLoadMore compares it with list.size() to decide
	 * whether another page exists.
	 */
	private int count;
	private TextView detail;
	private TextView je;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypayfee);
		initview();
	}
	private void initview(){
		backlayout=(RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title);
		detail=(TextView) findViewById(R.id.detail);
		je=(TextView) findViewById(R.id.je);
		// Any value other than 1 takes the else branch, so both the headings and the JSON field
		// read for the amount follow this value.
		type=getIntent().getIntExtra("type", 1);
		if(type==1){
			title.setText("我的缴费");
			je.setText("缴费金额");
		}else{
			title.setText("充值明细");
			detail.setText("来源");
			je.setText("充值金额");
		}
		rpListView=(RPListView) findViewById(R.id.listview);
		rpListView.setXListViewListener(this);
		// Enables the pull-up gesture that calls onLoadMore.
		rpListView.setPullLoadEnable(true);
		rpListView.setFocusable(false);
		list=new ArrayList<Map<String,Object>>();
		adapter=new MyPayfeeAdapter(this);
		adapter.setList(list);
		rpListView.setAdapter(adapter);
		
		inter=new MyPayfeeActivity_impl();
		// The first load runs with currpage 1.
		getinfo();
	}
	private void getinfo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			// Message 990 shows the progress dialog on the UI thread, because this worker thread
			// cannot touch views. A null or empty result sends 991 instead of 0: the dialog closes
			// and the list is left as it was.
			handler.sendEmptyMessage(990);	
			// Both "global_id" and "is_yezhu" must be present, because toString is called on each
			// value.
			HashMap<String, Object> map = Tools_user_info.get_uid(MyPayFeeActivity.this);		
			// Page and type go to the interface as decimal strings, e.g. currpage 2 and type 1
			// become "2" and "1".
			result= inter.get_payfee_list(map.get("global_id").toString(),map.get("is_yezhu").toString(),String.valueOf(currpage),String.valueOf(type));
			if(result!=null&&!result.equals("")){
				handler.sendEmptyMessage(0);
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
				// The dialog is closed before parsing, so it goes away even if the JSON below
				// throws.
				if(dlg!=null&&dlg.isShowing()){
					dlg.dismiss();
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// All three keys are read before errorCode is checked, so a reply lacking
					// "total" throws and is only logged, with no toast.
					String errorMessage=jsonObject.getString("errorMessage");
					int errorCode=jsonObject.getInt("errorCode");
					 count=jsonObject.getInt("total");
					// Only code 9 builds rows; any other code shows the server's errorMessage as a
					// toast.
					switch (errorCode) {
					case 9://成功
						// Page 1 replaces the rows, while later pages append: a second page of 10
						// rows takes list from 10 to 20 entries.
						if(currpage==1){
							list.clear();
						}
						JSONArray jsonArray=jsonObject.getJSONArray("data");
					
						if(jsonArray.length()>0){
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								Map<String, Object> map=new HashMap<String, Object>();
								// Type 1 reads the amount from "payamount" and other types from
								// "amount"; both are stored under "money" so the adapter reads one
								// key.
								if(type==1){
									map.put("money", jsonObject2.get("payamount"));
									map.put("time", jsonObject2.get("time"));
									map.put("name", jsonObject2.get("type"));
								}else{
									map.put("money", jsonObject2.get("amount"));
									map.put("time", jsonObject2.get("time"));
									map.put("name", jsonObject2.get("type"));
								}
								
								list.add(map);
							}
						}
						
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						break;
					default:
						Toast.makeText(MyPayFeeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
						break;
					}
					
					
				} catch (Exception e) {
					// Any parse failure is only logged, and the list keeps its current rows.
					e.printStackTrace();
				}
		   break;
		   case 990:
			   // The dialog is created once and reused for every later load.
			   if(dlg==null){
				   dlg=new ProgressDialog(MyPayFeeActivity.this);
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
	public void onRefresh() {
		// Pull-to-refresh does not reload; it only ends the refresh animation.
		rpListView.stopRefresh();	
	}
	@Override
	public void onLoadMore() {
		// With a total of 25 and 20 rows held, currpage advances and the next page is fetched;
		// with 25 held, the footer stops and the last-page toast shows.
		if(count>list.size()){
			currpage++;
			getinfo();
		}else{
			rpListView.stopLoadMore();
			Toast.makeText(MyPayFeeActivity.this, "已到最后一页！", Toast.LENGTH_SHORT).show();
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
