/*
 * Recovers a forgotten password in two requests. Given an 11-character phone, the code button
 * starts a 120-second countdown and asks Url.verify for a code in plain text; the code in the
 * reply is kept in verificationCode. The confirm button compares the typed code with that kept
 * code, then sends phone and code encoded with Main.encode to Url.findpwd and decodes the reply.
 * Both replies pass through the shared result field to the handler, which on errorCode 9 either
 * stores the code or opens UpdatePwdActivity with type wjmm and the returned uid.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 找回密码：验证手机号与验证码，再到 UpdatePwdActivity（type "wjmm"）设置新密码 */
public class FindPwdActivity extends Activity implements View.OnClickListener {
	private EditText edit_phone, edit_message;
	private Button btn_message;
	private String verificationCode = "";
	private String result;
	/**
	 * Created once in onCreate; each code request calls start on it again.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_findpwd);
		((TextView) findViewById(R.id.login_title_name)).setText("找回密码");
		findViewById(R.id.login_title_back).setOnClickListener(this);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_message = (EditText) findViewById(R.id.edit_message);
		btn_message = (Button) findViewById(R.id.btn_message);
		btn_message.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		time = new TimeCount(120000, 1000);
	}

	@Override
	public void onClick(View v) {
		final String phone = edit_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.login_title_back:
			finish();
			break;
		case R.id.btn_message:
			// Only the length is checked, so any 11 characters count as a phone number.
			if (phone.length() == 11) {
				time.start();
				send(1, Url.verify, new BasicNameValuePair("moblieNumber", phone));
			} else {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_ok:
			// Compared below with the code kept from the last code reply; the check fails while no
			// code has been received, even when the box is also empty.
			String code = edit_message.getText().toString().trim();
			if (phone.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (verificationCode.equals("") || !verificationCode.equals(code)) {
				Toast.makeText(this, "请正确输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				try {
					send(0, Url.findpwd, new BasicNameValuePair("data",
							Main.encode(Url.ADCD, "moblieNumber=" + phone + "&verificationCode=" + code)));
				} catch (Exception e) {
					// If encoding throws, nothing is sent and the user gets no message.
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	// what 1: 验证码（明文），what 0: 找回密码（加密）
	private void send(final int what, final String url, final NameValuePair param) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(param);
				String reply = Tools_send.send(url, params);
				// Only the findpwd reply is encoded; decodeValue gives an empty string for an
				// unreadable reply (see RulesTest), which then posts no message.
				result = what == 0 ? Main.decodeValue(Url.ADCD, reply) : reply;
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(what);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				Toast.makeText(FindPwdActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
				if (jsonObject.getInt("errorCode") != 9) {
					// Called directly to reset the button text and make it clickable again, then
					// cancel stops further ticks.
					time.onFinish();
					time.cancel();
				} else if (msg.what == 1) {
					verificationCode = jsonObject.getString("data");
				} else {
					Intent intent = new Intent(FindPwdActivity.this, UpdatePwdActivity.class);
					intent.putExtra("type", "wjmm");
					intent.putExtra("uid", jsonObject.getJSONObject("data").getString("uid"));
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_message.setText("重新验证");
			btn_message.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_message.setClickable(false);
			// Example: with 119400 ms left the button shows "119秒", because integer division drops
			// the rest.
			btn_message.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
