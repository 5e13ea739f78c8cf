/*
 * Shows the signed-in user's repair requests as a paged list, with the same flow as the complaint
 * screen but a different fetch call and different reply fields. A worker thread started by getinfo
 * posts 990 to raise the progress dialog and stores the reply in the shared result field. It then
 * posts 0 to have the handler parse that reply on the main thread, or posts 991 to close the
 * dialog. currpage and count link onLoadMore to the handler: count is the server total and
 * currpage is the page to fetch next.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.adaper.MyRepairsAdapter;
import com.allaria.new_yysh.xlistview.RPListView;
import com.allaria.new_yysh_inter_face.MyRepairsActivity_inter;
import com.allaria.new_yysh_inter_face.MyReparisActivity_impl;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyrepairsActivity extends Activity implements
		View.OnClickListener, RPListView.IXListViewListener {

	private RPListView listview;
	private MyRepairsAdapter adapter;
	private List<Map<String, Object>> list;
	private ProgressDialog dlg;
	private String result;
	/**
	 * Server-reported total; paging stops once list.size() reaches it.
	 */
	private int count;
	/**
	 * One-based page index read by the worker when it builds the request.
	 */
	private int currpage = 1;
	private TextView title;
	private RelativeLayout backlayout;
	private MyRepairsActivity_inter myRepairsActivity_inter;
	private LinearLayout linelayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myexpressage);
		initview();
	}

	private void initview() {
		linelayout = (LinearLayout) findViewById(R.id.linelayout);
		linelayout.setVisibility(View.GONE);
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的报修");
		listview = (RPListView) findViewById(R.id.listview);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setFocusable(false);
		list = new ArrayList<Map<String, Object>>();
		// Passes "1" where MyComplainActivity passes "0"; the adapter holds this same list object.
		adapter = new MyRepairsAdapter(this,"1");
		adapter.setList(list);
		listview.setAdapter(adapter);
		myRepairsActivity_inter = new MyReparisActivity_impl();
		getinfo();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			this.finish();
			break;

		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// This dereference relies on getinfo having queued 990, which creates dlg, before
				// 0.
				if (dlg.isShowing())
					dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String eer = jsonObject.getString("errorMessage");
					int errorCode = jsonObject.getInt("errorCode");
					// Any missing field throws into the catch below, which leaves the list as it
					// was.
					count = jsonObject.getInt("total");
					switch (errorCode) {
					case 9:
						// Only the first page clears the rows, so later pages add to what is
						// shown.
						if (currpage == 1)
							list.clear();
						JSONArray jsonArray = jsonObject
								.getJSONArray("data");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", jsonObject2.get("id"));
								map.put("content", jsonObject2.get("content"));
								// persondate and range are stored as time and type so the shared
								// adapter finds them under the same keys as complaints.
								map.put("time", jsonObject2.get("persondate"));
								map.put("type", jsonObject2.get("range"));
								map.put("status", jsonObject2.get("status"));
								list.add(map);
							}
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						break;
					default:
						Toast.makeText(MyrepairsActivity.this, eer,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 990:
				// The dialog is created on the first load and shown again for each later page.
				if (dlg == null) {
					dlg = new ProgressDialog(MyrepairsActivity.this);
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

	private void getinfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(990);
				HashMap<String, Object> users = Tools_user_info
						.get_uid(MyrepairsActivity.this);
				// Runs on the worker thread; phone and is_yezhu come from the stored user map and
				// are turned into strings with toString.
				result = myRepairsActivity_inter.get_repairs_list(users.get("phone")
						.toString(), String.valueOf(currpage), users.get("is_yezhu").toString());
				// An empty or null response posts 991, which closes the dialog.
				if (result != null && !result.equals(""))
					handler.sendEmptyMessage(0);
				else
					handler.sendEmptyMessage(991);
			}
		}).start();
	}

	public void onRefresh() {
		// Pulling down only hides the refresh header and does not reload.
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Logs count and list size at error level with an empty tag before the paging check.
		Log.e("", String.valueOf(count));
		Log.e("", String.valueOf(list.size()));
		// With count 12 and 12 rows held, the check fails and only the toast shows. With 10 rows
		// held, page 2 is requested.
		if (count > list.size()) {
			currpage++;
			getinfo();
		} else
			Toast.makeText(this, "已到最后一页！", Toast.LENGTH_SHORT).show();
		listview.stopLoadMore();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (dlg != null && dlg.isShowing())
				dlg.dismiss();
			finish();
		}
		// Every key is reported as handled, not only the back key.
		return true;
	}
}
