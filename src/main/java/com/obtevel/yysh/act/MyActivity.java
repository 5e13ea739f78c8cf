/*
 * Shows the signed-in user's own posts as a paged pull-to-load list. Each page is fetched on a
 * worker thread and drawn on the main thread. getinfo builds a page and uid query, encodes it,
 * posts it to Url.myactivity and hands the decoded reply to the handler as message 0. Message 990
 * shows the loading dialog and 991 dismisses it when the reply is empty. The handler turns each
 * row into a map, adds it to the shared list and redraws the adapter, while currpage and count
 * hold the paging state that refresh and load-more change.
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
import com.allaria.new_yysh.adaper.CommunityLifeAdapter;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.new_yysh.xlistview.RPListView;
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

/**
 * 我的活动
 */
public class MyActivity extends MActivity implements RPListView.IXListViewListener {

	private RelativeLayout backlayout;
	private Button menu;
	private TextView title;
	private LinearLayout menulayout;
	private ImageView line, line1;

	private RPListView rpListView;
	/**
	 * Page to request next, starting at 1. The handler clears the list only when it parses a reply
	 * while this is 1, so setting it back to 1 makes the next reply replace the rows instead of
	 * appending.
	 */
	private int currpage = 1;
	private CommunityLifeAdapter adapter;

	private List<Map<String, Object>> list;

	private ProgressDialog dlg;
	/**
	 * Server's total from the last code-9 reply; onLoadMore compares it with list.size() to decide
	 * whether another page exists.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void getView() {

		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的活动");

		menu = (Button) findViewById(R.id.menu);
		menu.setVisibility(View.GONE);

		menulayout = (LinearLayout) findViewById(R.id.menulayout);
		menulayout.setVisibility(View.GONE);

		line = (ImageView) findViewById(R.id.line);
		line1 = (ImageView) findViewById(R.id.line1);
		line.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);

		rpListView = (RPListView) findViewById(R.id.listview);
		rpListView.setXListViewListener(this);
		rpListView.setPullLoadEnable(true);
		rpListView.setFocusable(true);

		list = new ArrayList<Map<String, Object>>();

		adapter = new CommunityLifeAdapter(this, 1);
		adapter.setList(list);
		rpListView.setAdapter(adapter);

		getinfo();

	}

	@Override
	protected void addListener() {

	}

	private void getinfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(990);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String JM;
				// currpage is read when the worker builds this string, so the query carries the
				// page set just before getinfo was called. The uid comes from the global_id entry
				// of the stored user info.
				JM = "page=" + currpage
						+ "&uid="
						+ Tools_user_info.get_uid(MyActivity.this).get(
								"global_id");
				// If encoding throws, only the trace is printed and the request still goes out
				// without a data parameter.
				try {
					params.add(new BasicNameValuePair("data", Main.encode(
							Url.ADCD, JM)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String json2 = Tools_send.send(Url.myactivity, params);

				// The reply travels with its message, so overlapping loads each parse their own. A
				// null or empty reply posts 991: the dialog closes and the list stays as it was.
				String result = Main.decodeValue(Url.ADCD, json2);
				if (result != null && !result.equals("")) {
					handler.obtainMessage(0, result).sendToTarget();
				} else {
					handler.sendEmptyMessage(991);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
				try {
					// A reply without errorMessage or errorCode throws before the list is touched;
					// the catch only prints the trace.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					String eer = jsonObject.getString("errorMessage");
					int errorCode = jsonObject.getInt("errorCode");
					// This runs before the code is checked, so on page 1 even an error reply
					// empties the list.
					if (currpage == 1) {
						list.clear();
					}
					switch (errorCode) {
					// Code 9 is the only branch that reads rows. Any other code shows errorMessage
					// as a toast and redraws the list as it stands.
					case 9:
						count = jsonObject.getInt("total");
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();

								map.put("id", jsonObject2.get("id"));
								map.put("title", jsonObject2.get("title"));
								map.put("hd_type", jsonObject2.get("hd_type"));
								map.put("nick", jsonObject2.get("nick"));
								map.put("enjo_num", jsonObject2.get("enjo_num"));
								map.put("inputtime",
										jsonObject2.get("inputtime"));
								map.put("commenttimes",
										jsonObject2.get("commenttimes"));
								map.put("state", jsonObject2.get("state"));
								// Every row must carry an imgs array. Only each entry's url is
								// kept, so the map's imgs value is a List of strings, empty when
								// the array is.
								JSONArray jsonArray2 = jsonObject2
										.getJSONArray("imgs");
								List<String> imglist = new ArrayList<String>();
								if (jsonArray2.length() > 0) {
									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonobject3 = jsonArray2
												.getJSONObject(j);

										imglist.add(jsonobject3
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
						Toast.makeText(MyActivity.this, eer,
								Toast.LENGTH_SHORT).show();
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
				if (dlg == null) {
					dlg = new ProgressDialog(MyActivity.this);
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

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the handler replace the list. The refresh indicator is stopped
		// at once, before the worker's reply arrives.
		currpage = 1;
		getinfo();
		rpListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// With total 25 and 20 rows held after two pages, currpage becomes 3 and the remaining 5
		// rows load. Once all 25 rows are held, the toast shows instead.
		if (count > list.size()) {
			currpage++;
			getinfo();
		} else {
			Toast.makeText(MyActivity.this, "已到最后一页！", Toast.LENGTH_SHORT)
					.show();
		}
		rpListView.stopLoadMore();
	}
}
