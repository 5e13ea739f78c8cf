/*
 * Shows the signed-in user's complaints as a paged list that grows when the user pulls to load
 * more. initview binds the views, gives the adapter the list that the handler later fills, and
 * calls getinfo. getinfo starts a worker thread that fetches one page and stores the raw reply in
 * result. The handler runs on the main thread and turns a reply with errorCode 9 into row maps.
 * onLoadMore compares the server's total with the rows held to decide whether to request the next
 * page.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.adaper.MyRepairsAdapter;
import com.allaria.new_yysh.xlistview.RPListView;
import com.allaria.new_yysh_inter_face.MycomplainActivity_impl;
import com.allaria.new_yysh_inter_face.MycomplainActivity_inter;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MycomplainActivity extends Activity implements
		View.OnClickListener, RPListView.IXListViewListener {

	private RPListView listview;
	private MyRepairsAdapter adapter;
	private List<Map<String, Object>> list;
	private ProgressDialog dlg;
	private String result;
	/**
	 * Total row count from the latest reply; onLoadMore compares it with list.size().
	 */
	private int count;
	/**
	 * Page sent with each request; starts at 1 and is raised only by onLoadMore.
	 */
	private int currpage = 1;
	private TextView title;
	private RelativeLayout backlayout;
	private MycomplainActivity_inter mycomplainActivity_inter;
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
		title.setText("我的投诉");
		listview = (RPListView) findViewById(R.id.listview);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setFocusable(false);
		list = new ArrayList<Map<String, Object>>();
		adapter = new MyRepairsAdapter(this,"0");
		adapter.setList(list);
		listview.setAdapter(adapter);
		mycomplainActivity_inter = new MycomplainActivity_impl();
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

	/**
	 * The handler is built during construction on the main thread, so messages posted from the
	 * worker are handled where views and the dialog may be touched.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (dlg != null && dlg.isShowing())
					dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String eer = jsonObject.getString("errorMessage");
					int errorCode = jsonObject.getInt("errorCode");
					// total is read before the error code is checked, so a reply without it throws
					// and is only printed, with no toast.
					count = jsonObject.getInt("total");
					switch (errorCode) {
					case 9:
						// Page 1 replaces the rows and later pages append. For example, with total
						// 25 and 10 rows per page, the list holds 25 rows after page 3.
						if (currpage == 1)
							list.clear();
						JSONArray jsonArray = jsonObject
								.getJSONArray("data");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								// tsnr, tssj and tslx go under the keys content, time and type,
								// which MyrepairsActivity also fills, so one adapter class draws
								// both lists.
								map.put("id", jsonObject2.get("id"));
								map.put("content", jsonObject2.get("tsnr"));
								map.put("time", jsonObject2.get("tssj"));
								map.put("type", jsonObject2.get("tslx"));
								map.put("status", jsonObject2.get("status"));
								list.add(map);
							}
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						break;
					default:
						Toast.makeText(MycomplainActivity.this, eer,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 990:
				if (dlg == null) {
					dlg = new ProgressDialog(MycomplainActivity.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();
				break;
			case 991:
				// getinfo queues 990 before 991 on this handler, so dlg already exists when this
				// runs.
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
						.get_uid(MycomplainActivity.this);
				// Blocking call made off the main thread. currpage is read when the thread runs,
				// after onLoadMore has raised it.
				result = mycomplainActivity_inter.get_complain_list(users.get("phone")
						.toString(), String.valueOf(currpage), users.get("is_yezhu").toString());
				// Only a non-empty response is handed to the UI thread; otherwise 991 closes the
				// dialog.
				if (result != null && !result.equals(""))
					handler.sendEmptyMessage(0);
				else
					handler.sendEmptyMessage(991);
			}
		}).start();
	}

	public void onRefresh() {
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// With total 25 and 10 rows held, the screen moves to page 2; with 25 held it shows the
		// last-page toast. The footer is stopped at once, before the page arrives.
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
		// Returning true consumes every key, not only back.
		return true;
	}
}
