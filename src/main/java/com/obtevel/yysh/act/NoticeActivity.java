/*
 * Shows community notices in a paged list. Tapping a row opens that notice's url in
 * WebViewActivity. initView sets up the list only when the stored is_yezhu value is present and
 * not "0"; otherwise it shows a toast and makes no request. get_news_Info fetches a page on a
 * worker thread using the saved projectcode and the static coordinates in MyLocationListenner_2,
 * and stores the reply in result. The handler parses a reply with errorCode 9 into the static list
 * and rebuilds the adapter. onLoadMore advances currentPage while the rows held are fewer than the
 * server total.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.obtevel.yysh.sharedpreference.Address_shared;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.location.Locatinn_Mode;
import com.allaria.new_yysh.location.MyLocationListenner_2;
import com.allaria.new_yysh.url.Url;
import com.allaria.new_yysh.xlistview.RPListView;
import com.allaria.new_yysh_inter_face.act_Notice_impl;
import com.allaria.new_yysh_inter_face.act_Notice_inter;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements RPListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/**
	 * Server total, set only by replies with errorCode 9.
	 */
	private int count;
	/**
	 * Next page to request; starts at 1, and page 1 clears the list before filling it.
	 */
	private int currentPage = 1;
	private ImageButton titleBtn;
	private TextView textView_title;
	private RelativeLayout relativeLayout;
	private String result;

	/**
	 * Static, so the rows persist across instances of this screen until a page-1 reply clears
	 * them.
	 */
	public static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private int id;
	private RPListView rpListView;
	private act_Notice_inter act_notice_inter;
	private ProgressDialog dlg;
	private SimpleAdapter adapter;
	private String json;

	Button sign_in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice);
		initView();

	}

	private void initView() {
		sign_in = (Button) findViewById(R.id.sign_in);
		sign_in.setVisibility(View.GONE);
		textView_title = (TextView) findViewById(R.id.login_title_name);
		textView_title.setText("社区公告");
		relativeLayout = (RelativeLayout) findViewById(R.id.login_title_back);
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NoticeActivity.this.finish();
			}
		});

		HashMap<String, Object> users = Tools_user_info.get_uid(this);
		String is_yezhu = (String) users.get("is_yezhu");
		// When this is false, rpListView and adapter stay null and no list listeners are
		// registered.
		if (is_yezhu != null && !is_yezhu.equals("0")) {
			// The location request is not awaited; the worker reads MyLocationListenner_2.lat and
			// lnt as they stand when it runs.
			Locatinn_Mode.get_location(NoticeActivity.this);
			act_notice_inter = new act_Notice_impl();
			// The fetch starts before rpListView is assigned. Its result arrives as a handler
			// message, which the main thread runs only after initView returns, so the view is set
			// by then.
			get_news_Info();
			rpListView = (RPListView) findViewById(R.id.notice_rPListView);
			adapter = new SimpleAdapter(this, list, R.layout.act_notice_listitem,
					new String[] { "className", "updatetime", "title",
							"description" }, new int[] { R.id.notice_txt_1,
							R.id.notice_txt_time, R.id.notice_txt_2,
							R.id.notice_txt_3 });
			rpListView.setXListViewListener(this);
			rpListView.setPullLoadEnable(true);
			rpListView.setAdapter(adapter);
			rpListView.setOnItemClickListener(this);
		} else {
			Toast.makeText(this, "您不是业主.", Toast.LENGTH_LONG).show();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (dlg != null && dlg.isShowing())
					dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Unlike the other list screens, total is read only inside the success branch.
					int errcode = jsonObject.getInt("errorCode");
					String errString = jsonObject.getString("errorMessage");
					switch (errcode) {
					case 9:
						if (currentPage == 1)
							list.clear();
						count = jsonObject.getInt("total");
						JSONArray array = jsonObject.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", array.getJSONObject(i)
									.getString("title"));

							// className is wrapped in square brackets before display.
							map.put("className", "["
									+ array.getJSONObject(i).getString(
											"className") + "]");
							
							map.put("updatetime", array.getJSONObject(i).getString(
											"updatetime"));
							map.put("description", array.getJSONObject(i).getString(
											"description"));
							// url is kept in the row map but not bound to any view; onItemClick
							// reads it.
							map.put("url", array.getJSONObject(i).getString(
									"url"));
							list.add(map);
						}

						// Posting 1 queues a second adapter rebuild, in addition to the one
						// reached through the fall-through below.
						handler.sendEmptyMessage(1);
						break;
					default:
						Toast.makeText(NoticeActivity.this, errString,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// falls through: the list adapter is rebuilt here as well
			case 1:
				if (dlg != null && dlg.isShowing())
					dlg.dismiss();
				// A new SimpleAdapter is built over the same static list and set on the view each
				// time, instead of notifying the old adapter.
				adapter =new SimpleAdapter(NoticeActivity.this, list, R.layout.act_notice_listitem,
						new String[] { "className", "updatetime", "title",
								"description" }, new int[] { R.id.notice_txt_1,
								R.id.notice_txt_time, R.id.notice_txt_2,
								R.id.notice_txt_3 });
				adapter.notifyDataSetChanged();
				rpListView.setAdapter(adapter);
				// Ends the load-more footer on this path, because onLoadMore stops it only when no
				// page is fetched.
				rpListView.stopLoadMore();
				super.handleMessage(msg);
				break;
			case 2:
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.getJSONArray("data");

					for (int i = 0; i < array.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", array.getJSONObject(i).getString("id"));
						map.put("name",
								array.getJSONObject(i).getString("name"));
						list_xq.add(map);
					}
					handler.sendEmptyMessage(3);

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (dlg != null && dlg.isShowing())
					dlg.dismiss();
				super.handleMessage(msg);
				break;
			case 3:
				super.handleMessage(msg);
				break;
			// The dialog is created on first use and reused afterwards.
			case 990:
				if (dlg == null) {
					dlg = new ProgressDialog(NoticeActivity.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();
				super.handleMessage(msg);
				break;
			// Message 991, posted for an empty reply, lands here and only closes the dialog.
			default:
				if (dlg != null && dlg.isShowing())
					dlg.dismiss();
				super.handleMessage(msg);
				break;
			}
		};
	};
	private List<Map<String, Object>> list_xq = new ArrayList<Map<String, Object>>();

	private void get_xiqu_Info() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(990);
				String uid = (String) Tools_user_info.get_uid(NoticeActivity.this)
						.get("uid");
				List<NameValuePair> lists = new ArrayList<NameValuePair>();
				String JM = "uid=" + uid;
				try {
					lists.add(new BasicNameValuePair("data", Main.encode(
							Url.ADCD, JM)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				json = Tools_send.send(Url.get_community, lists);
				json = Main.decodeValue(
						Url.ADCD, json);
				if (json != null && !json.equals(""))
					handler.sendEmptyMessage(2);
				else
					handler.sendEmptyMessage(991);
			}
		}).start();
	}

	public void get_news_Info() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(990);
				// projectcode is read from the saved address map on each fetch.
				String projectcode = (String) Address_shared
						.get_user_address(NoticeActivity.this)
						.get("projectcode");
				HashMap<String, Object> users = Tools_user_info
						.get_uid(NoticeActivity.this);
				String is_yezhu = (String) users.get("is_yezhu");
				// currentPage is read when the thread runs, so a raise in onLoadMore is already
				// included.
				result = act_notice_inter.get_notice(String
						.valueOf(currentPage), String.valueOf(MyLocationListenner_2.lat),
						String.valueOf(MyLocationListenner_2.lnt), "",
						projectcode, is_yezhu);
				if (result != null && !result.equals(""))
					handler.sendEmptyMessage(0);
				else
					handler.sendEmptyMessage(991);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back closes any dialog and finishes; other keys are swallowed by
		// the return below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (dlg != null && dlg.isShowing())
				dlg.dismiss();
			finish();
		}
		return true;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh just hides the header; rows are not reloaded.
		rpListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// With total 30 and 20 rows held, page 3 is requested; with 30 held, the footer stops and
		// the last-page toast shows.
		if (count> list.size()) {
			currentPage++;
			get_news_Info();
		} else {
			rpListView.stopLoadMore();
			Toast.makeText(this, "已是最后一页!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// position is offset by one for the list header
		Intent intent = new Intent(this, WebViewActivity.class);
		// The url is looked up in the static list at click time.
		intent.putExtra("url", list.get(position-1).get("url").toString());
		startActivity(intent);
	}
}
