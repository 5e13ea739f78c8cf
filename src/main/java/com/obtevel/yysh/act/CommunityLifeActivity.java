/*
 * Shows the community-life feed in four tabs whose numbers 1 to 4 are sent as the list type.
 * Choosing a tab, pulling to refresh or returning from a posting screen resets currpage to 1 and
 * calls getinfo, which shows the loading dialog through message 990 and fetches one page on a
 * worker thread. The reply comes back as message 0, tagged with the tab it was asked for. The
 * handler replaces the list on page 1, appends on later pages and notifies the shared adapter;
 * count holds the server's total, which decides whether loading more is allowed.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.adaper.CommunityLifeAdapter;
import com.allaria.new_yysh.xlistview.RPListView;
import com.allaria.new_yysh_inter_face.CornucopiaActivity_impl;
import com.allaria.new_yysh_inter_face.CornucopiaActivity_inter;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 社区生活：聚宝盆(1)、聚仙楼(2)、闲聊(3)、投票(4)列表，可发起活动或发帖 */
public class CommunityLifeActivity extends Activity implements View.OnClickListener, RPListView.IXListViewListener {
	private static final int SEND = 1;
	private RelativeLayout backlayout;
	private TextView title;
	private Button menu;
	private LinearLayout jbplayout, jxllayout, xllayout, tplayout;
	private RPListView rpListView;
	private CommunityLifeAdapter adapter;
	/**
	 * Owned by this activity and shared with the adapter by reference, so it is changed in place
	 * and followed by notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list;
	private CornucopiaActivity_inter cornucopia_inter;
	private ProgressDialog dlg;
	private int currpage = 1;
	/**
	 * Total item count from the last successful reply, compared with list.size() in onLoadMore.
	 */
	private int count;
	/**
	 * Current tab number, 1 to 4, set only in select.
	 */
	private int hd_type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communitylife);
		initview();
	}

	private void initview() {
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("社区生活");
		menu = (Button) findViewById(R.id.menu);
		menu.setText("发布");
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(this);
		jbplayout = (LinearLayout) findViewById(R.id.jbplayout);
		jxllayout = (LinearLayout) findViewById(R.id.jxllayout);
		xllayout = (LinearLayout) findViewById(R.id.xllayout);
		tplayout = (LinearLayout) findViewById(R.id.tplayout);
		jbplayout.setOnClickListener(this);
		jxllayout.setOnClickListener(this);
		xllayout.setOnClickListener(this);
		tplayout.setOnClickListener(this);
		((ImageView) findViewById(R.id.line1)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.line)).setVisibility(View.GONE);

		rpListView = (RPListView) findViewById(R.id.listview);
		rpListView.setXListViewListener(this);
		rpListView.setPullLoadEnable(true);
		list = new ArrayList<Map<String, Object>>();
		adapter = new CommunityLifeAdapter(this, 1);
		adapter.setList(list);
		rpListView.setAdapter(adapter);
		cornucopia_inter = new CornucopiaActivity_impl();
		// Starts on the first tab, which also triggers the first load.
		select(jbplayout, 1);
	}

	private void select(LinearLayout tab, int type) {
		for (LinearLayout layout : new LinearLayout[] { jbplayout, jxllayout, xllayout, tplayout }) {
			// Marks only the chosen tab as selected.
			layout.setSelected(layout == tab);
		}
		hd_type = type;
		currpage = 1;
		getinfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jbplayout:
			select(jbplayout, 1);
			break;
		case R.id.jxllayout:
			select(jxllayout, 2);
			break;
		case R.id.xllayout:
			select(xllayout, 3);
			break;
		case R.id.tplayout:
			select(tplayout, 4);
			break;
		case R.id.menu:
			// Posting requires a login; without one the user is sent to LoginActivity and no menu
			// is shown.
			if (!Tools_user_info.isLogin(this)) {
				Toast.makeText(this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			new AlertDialog.Builder(this).setItems(new String[] { "发起活动", "发帖" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Class<?> screen = which == 0 ? SendActivity.class : SendPostActivity.class;
							startActivityForResult(new Intent(CommunityLifeActivity.this, screen), SEND);
						}
					}).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the posting screens, including cancel, reloads page 1 of the current
		// tab.
		if (requestCode == SEND) {
			currpage = 1;
			getinfo();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
				// A reply for a tab that is no longer chosen is dropped.
				if (msg.arg1 != hd_type) {
					break;
				}
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					String errorMessage = jsonObject.getString("errorMessage");
					// Cleared even when the reply reports an error, so a failed first page leaves
					// the list empty.
					if (currpage == 1) {
						list.clear();
					}
					if (jsonObject.getInt("errorCode") == 9) {
						count = jsonObject.getInt("total");
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							// A missing key throws, and the catch below then skips
							// notifyDataSetChanged for this reply, so items already added stay
							// unseen until the next notify.
							for (String key : new String[] { "id", "title", "hd_type", "nick", "enjo_num",
									"inputtime", "commenttimes", "state" }) {
								map.put(key, item.get(key));
							}
							JSONArray imgs = item.getJSONArray("imgs");
							List<String> imglist = new ArrayList<String>();
							for (int j = 0; j < imgs.length(); j++) {
								imglist.add(imgs.getJSONObject(j).getString("url"));
							}
							map.put("imgs", imglist);
							list.add(map);
						}
					} else {
						Toast.makeText(CommunityLifeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 990:
				// Created lazily on the first load and reused for later loads.
				if (dlg == null) {
					dlg = new ProgressDialog(CommunityLifeActivity.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();
				break;
			default:
				break;
			}
		}
	};

	private void getinfo() {
		handler.sendEmptyMessage(990);
		// Page and tab are copied now, so the worker uses this request's values even if the user
		// switches tabs meanwhile.
		final String page = String.valueOf(currpage);
		final int type = hd_type;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = cornucopia_inter.get_activity_list(page, String.valueOf(type));
				if (result != null && !result.equals("")) {
					// Sends the tab number as arg1 and the raw reply as obj.
					handler.obtainMessage(0, type, 0, result).sendToTarget();
				}
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		currpage = 1;
		getinfo();
		// Stops the pull indicator at once; the data arrives later through the handler.
		rpListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Example: a total of 25 with 20 loaded asks for the next page; with 25 loaded it only
		// toasts.
		if (count > list.size()) {
			currpage++;
			getinfo();
		} else {
			Toast.makeText(this, "已到最后一页！", Toast.LENGTH_SHORT).show();
		}
		rpListView.stopLoadMore();
	}
}
