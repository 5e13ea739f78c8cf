/*
 * Shows the user's parcels as two paged lists, chosen by type and switched by tapping yq. getinfo
 * calls get_expressage_list on a worker thread with the stored uid, the current type and the page,
 * and stores the reply in the result field. The handler parses that field on the main thread and
 * fills the shared list. Messages 990 and 991 show and hide a lazily built loading dialog. type,
 * currpage and count are the paging state that onClick and onLoadMore change before each new
 * request.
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
import com.allaria.new_yysh.adaper.MyExpressageAdapter;
import com.allaria.new_yysh.xlistview.RPListView;
import com.allaria.new_yysh_inter_face.MyExpressageActivity_impl;
import com.allaria.new_yysh_inter_face.MyExpressageActivity_inter;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的快递
 */
public class MyExpressageActivity extends Activity implements View.OnClickListener,
		RPListView.IXListViewListener {

	private RelativeLayout backlayout;
	private TextView title;
	private RPListView rpListView;// 主页面list
	private List<Map<String, Object>> list;
	/**
	 * Reply text written by the worker and read by the handler when message 0 arrives; the message
	 * itself carries nothing.
	 */
	private String result;
	private MyExpressageAdapter adapter;

	private ProgressDialog dlg;

	/********************** 实现接口层的实例 ************************************************/
	private MyExpressageActivity_inter myExpressageActivity_inter;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myexpressage);

		initview();
	}

	private void initview() {
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("快递代收");

		yq = (TextView) findViewById(R.id.yq);
		yq.setOnClickListener(this);

		rpListView = (RPListView) findViewById(R.id.listview);
		rpListView.setXListViewListener(this);
		rpListView.setPullLoadEnable(true);
		rpListView.setFocusable(false);

		list = new ArrayList<Map<String, Object>>();

		qw = (TextView) findViewById(R.id.qw);

		adapter = new MyExpressageAdapter(this);
		adapter.setList(list);
		rpListView.setAdapter(adapter);

		linelayout = (LinearLayout) findViewById(R.id.linelayout);
		linelayout.setOnClickListener(this);

		myExpressageActivity_inter = new MyExpressageActivity_impl();
		getinfo();
	}

	private void getinfo() {
		new Thread(new Runnable() {

			public void run() {
				handler.sendEmptyMessage(990);
				// Runs on the worker thread with the current type and page. The handler gets
				// message 0 for a non-empty result, else 991, which closes the dialog.
				result = myExpressageActivity_inter.get_expressage_list(
						Tools_user_info.get_uid(MyExpressageActivity.this)
								.get("uid").toString(), type + "", "", "",
						currpage + "");
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(991);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String eer = jsonObject.getString("errorMessage");
					int error = jsonObject.getInt("errorCode");

					// total is read before the code is checked, so a reply lacking it throws into
					// the catch and skips both the rows and the error toast.
					count = jsonObject.getInt("total");

					switch (error) {
					case 9:
						// Only a code-9 reply for page 1 clears the list; error replies keep what
						// is shown.
						if (currpage == 1) {
							list.clear();
						}
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								// Server fields are renamed for the adapter: customername becomes
								// name, createtiem becomes time, mdname becomes content and
								// ifreceive becomes status.
								map.put("name", jsonObject2.get("customername"));
								map.put("customercode",
										jsonObject2.get("customercode"));
								map.put("time", jsonObject2.get("createtiem"));
								map.put("content", jsonObject2.get("mdname"));
								map.put("status", jsonObject2.get("ifreceive"));
								map.put("fee", jsonObject2.get("fee"));
								map.put("jfdays", jsonObject2.get("jfdays"));
								list.add(map);
							}
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();

						break;

					default:
						Toast.makeText(MyExpressageActivity.this, eer,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 990:
				if (dlg == null) {
					dlg = new ProgressDialog(MyExpressageActivity.this);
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
		};
	};

	private TextView qw;

	/**
	 * Holds 0 or 1. It starts at 0, is flipped by tapping yq and is sent as text with each
	 * request.
	 */
	private int type;

	private int currpage = 1;

	private TextView yq;

	private LinearLayout linelayout;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yq:
			// Each tap swaps the two labels and flips type. Resetting currpage to 1 makes the next
			// reply replace the list instead of appending to the other list's rows.
			if (type == 0) {
				qw.setText("返回 ");
				yq.setText("未取快递列表");
				type = 1;
			} else {
				qw.setText("前往 ");
				yq.setText("已取快递列表");
				type = 0;
			}
			currpage = 1;
			getinfo();
			break;
		case R.id.backlayout:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		rpListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// With total 30 and 20 rows held, currpage goes from 2 to 3. Once all 30 rows are held,
		// the indicator stops and the toast shows.
		if (count > list.size()) {
			currpage++;
			getinfo();
		} else {
			rpListView.stopLoadMore();
			Toast.makeText(MyExpressageActivity.this, "已到最后一页！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 判断是否是BACK按下，并且是否是第一次按下动作
			if (dlg != null && dlg.isShowing()) {
				dlg.dismiss();
			}
			finish();
		}
		// Every key is reported as handled, so none reaches the superclass; only a first back
		// press dismisses the dialog and finishes.
		return true;

	};
}
