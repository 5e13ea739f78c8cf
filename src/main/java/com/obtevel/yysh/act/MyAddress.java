/*
 * Lists the user's addresses from a single request made when the screen opens. A worker thread
 * builds a query from the stored is_yezhu and phone values with type=1, encodes it and posts it to
 * Url.address, leaving the decoded text in the result field. The handler then parses that field on
 * the main thread. Messages 990 and 991 show and dismiss a lazily created loading dialog, and
 * message 0 triggers the parse. Pull to refresh only stops the indicator, so that one request is
 * what fills the list.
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
import com.allaria.new_yysh.adaper.MyAddressAdapter;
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

public class MyAddress extends Activity implements View.OnClickListener,
		RPListView.IXListViewListener {
	private RelativeLayout backlayout;
	private TextView title;

	private RPListView rpListView;
	private MyAddressAdapter adapter;

	private List<Map<String, Object>> list;
	/**
	 * Decoded reply shared by the worker and the handler. Message 0 carries no payload, so the
	 * handler parses whatever this holds when the message is handled.
	 */
	private String result;

	private ProgressDialog dlg;

	private LinearLayout linelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myexpressage);

		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("我的地址");

		linelayout = (LinearLayout) findViewById(R.id.linelayout);
		linelayout.setVisibility(View.GONE);

		list = new ArrayList<Map<String, Object>>();

		rpListView = (RPListView) findViewById(R.id.listview);
		rpListView.setXListViewListener(this);
		rpListView.setPullLoadEnable(true);
		rpListView.setFocusable(false);

		adapter = new MyAddressAdapter(this);
		adapter.setList(list);
		rpListView.setAdapter(adapter);

		getinfo();
	}

	private void getinfo() {
		new Thread(new Runnable() {

			public void run() {
				handler.sendEmptyMessage(990);

				Map<String, Object> user_accounts = Tools_user_info
						.get_uid(MyAddress.this);
				// Both values are cast from the stored user map and concatenated as they are, so a
				// null becomes the text "null" in the query.
				String is_yezhu = (String) user_accounts.get("is_yezhu");
				String phone = (String) user_accounts.get("phone");

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String JM = "is_yezhu=" + is_yezhu + "&mobile=" + phone
						+ "&type=1";
				// If encoding throws, only the trace is printed and the request is sent without a
				// data parameter.
				try {
					params.add(new BasicNameValuePair("data", Main.encode(
							Url.ADCD, JM)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String json2 = Tools_send.send(Url.address, params);

				// result is set on the worker thread. Message 0 is posted only for a non-empty
				// reply; otherwise 991 closes the loading dialog.
				result = Main.decodeValue(Url.ADCD, json2);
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
					int errorCode = jsonObject.getInt("errorCode");
					// Rows are appended to list without clearing it, and getinfo runs only from
					// onCreate. Code 9 reads rows; any other code toasts errorMessage and leaves
					// the list unchanged.
					switch (errorCode) {
					case 9:
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();

								// Each row keeps only projectcode and qm, stored as the raw JSON
								// values.
								map.put("projectcode",
										jsonObject2.get("projectcode"));
								map.put("qm", jsonObject2.get("qm"));

								list.add(map);
							}
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						break;

					default:
						Toast.makeText(MyAddress.this, eer, Toast.LENGTH_SHORT)
								.show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 990:
				if (dlg == null) {
					dlg = new ProgressDialog(MyAddress.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();
				break;
			// dlg exists by this point because the worker posts 990 before 991 and the handler
			// processes messages in order.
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
		rpListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press dismisses the dialog and closes the screen. Other keys reach the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 判断是否是BACK按下，并且是否是第一次按下动作
			if (dlg != null && dlg.isShowing()) {
				dlg.dismiss();
			}
			finish();
		}
		// Back is reported as handled even for repeated presses, which neither dismiss the dialog
		// nor finish; any other key goes to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	};
}
