/*
 * Shows the user's wallet balance and opens the recharge, recharge-history and image screens.
 * getinfo builds "uid=<global_id>", encodes it with Main.encode and posts it as the "data" field
 * to Url.restmoney through Tools_send. It decodes the reply with Main.decodeValue into result. The
 * handler then parses result on the UI thread and writes the balance after a currency sign. The
 * balance loads once on create and again when the recharge screen returns RESULT_CANCELED.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends Activity implements View.OnClickListener {
	private RelativeLayout backlayout;
	private TextView title;
	private Button mingxi;
	private Button chongzhi;
	private TextView money;
	/**
	 * Decoded reply, written by the worker thread and read by the handler when message 0 arrives.
	 */
	private String result;
	private LinearLayout zfm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet);
		initview();
	}

	private void initview() {
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的钱包");
		money = (TextView) findViewById(R.id.money);
		mingxi = (Button) findViewById(R.id.mingxi);
		mingxi.setOnClickListener(this);
		chongzhi = (Button) findViewById(R.id.chongzhi);
		chongzhi.setOnClickListener(this);
		zfm = (LinearLayout) findViewById(R.id.zfm);
		zfm.setOnClickListener(this);
		getinfo();
	}

	private void getinfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> map = Tools_user_info.get_uid(MyWalletActivity.this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The request body before encoding is one pair, e.g. a global_id of 42 gives
				// "uid=42".
				String JM = "uid=" + map.get("global_id").toString();
				try {
					// If encoding throws, the exception is logged and params stays empty, and the
					// send below still runs.
					params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String result1 = Tools_send.send(Url.restmoney, params);
				// The reply is decoded with the same Url.ADCD value that was used for encoding.
				result = Main.decodeValue(Url.ADCD, result1);
				// A null or empty result sends no message, so the balance text keeps its previous
				// value; this screen has no progress dialog.
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errorMessage = jsonObject.getString("errorMessage");
					int errorCode = jsonObject.getInt("errorCode");
					switch (errorCode) {
					case 9:
						// "data" is read as a string and shown after the sign, e.g. "12.50"
						// displays as "￥12.50".
						String data = jsonObject.getString("data");
						money.setText("￥" + data);
						break;
					default:
						// Any code other than 9 shows the server's errorMessage as a toast.
						Toast.makeText(MyWalletActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.chongzhi:
			Intent intent = new Intent(this, Act_pay_type.class);
			intent.putExtra("type", 1);//1钱包充值
			// The pay screen is opened with type 1 for a result, so its return reaches
			// onActivityResult and can reload the balance.
			startActivityForResult(intent, 0);
			break;
		case R.id.zfm:
			Intent intent2 = new Intent(this, ShowImgActivity.class);
			startActivity(intent2);
			break;
		case R.id.mingxi:
			Intent intent1 = new Intent(this, MyPayFeeActivity.class);
			// Type 2 opens MyPayFeeActivity in its recharge-detail mode rather than its default
			// payment list.
			intent1.putExtra("type", 2);
			startActivity(intent1);
			break;
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// This checks resultCode, not requestCode, so the balance is reloaded when the payment
		// screen closes without setting a result, and not for other codes.
		switch (resultCode) {
		case RESULT_CANCELED:
			getinfo();
			break;

		}
	}
}
