/*
 * Sets or changes the account password in one of two modes, chosen by the type intent extra. With
 * "wjmm" the uid comes from the intent and the old-password row is hidden. Otherwise the uid comes
 * from stored user info and the old password is required. update() sends to Url.changepwd when
 * type is "xgmm" and to Url.setpwd for any other type. The worker thread stores the decoded reply
 * in result and signals handler, which shows the server message. On errorCode 13 the handler
 * closes the screen; in "wjmm" mode it first clears the login info and opens LoginActivity.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdatePwdActivity extends Activity implements View.OnClickListener {

	private Button sign_in;
	private TextView login_title_name;
	private RelativeLayout login_title_back;
	private EditText edit_old;
	private EditText edit_password;
	private EditText edit_password_2;
	private String result;
	private String uid;
	private Intent intent;
	/**
	 * Mode flag read from the intent in initview. It is then compared against "wjmm" or "xgmm" in
	 * onClick, update and the handler.
	 */
	private String type = "";
	private LinearLayout oldpwdlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_updatepwd);
		initview();
	}

	private void initview() {
		sign_in = (Button) findViewById(R.id.sign_in);
		sign_in.setVisibility(View.VISIBLE);
		sign_in.setOnClickListener(this);
		sign_in.setText("确定");
		login_title_name = (TextView) findViewById(R.id.login_title_name);
		login_title_name.setText("设置密码");
		login_title_back = (RelativeLayout) findViewById(R.id.login_title_back);
		login_title_back.setOnClickListener(this);

		intent = getIntent();
		// getStringExtra returns null when the extra is absent, and type.equals is called right
		// after, so every caller must pass "type".
		type = intent.getStringExtra("type");
		// In "wjmm" mode the target account is named by the caller through the uid extra. In every
		// other mode it is the logged-in user's stored uid.
		if (type.equals("wjmm")) {
			uid = intent.getStringExtra("uid");
		} else {
			uid = Tools_user_info.get_uid(this).get("uid").toString();
		}
		edit_old = (EditText) findViewById(R.id.edit_old);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_password_2 = (EditText) findViewById(R.id.edit_password_2);
		oldpwdlayout = (LinearLayout) findViewById(R.id.oldpwdlayout);
		// Without an old password to verify, the row for it is hidden, and onClick skips the
		// old-password check in this mode.
		if (type.equals("wjmm")) {
			oldpwdlayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_title_back:
			finish();
			break;
		case R.id.sign_in:
			// Checks run in order: old password (not in "wjmm"), then a non-empty new password,
			// then a matching confirmation. Both entries are trimmed before comparing, so "abc "
			// and "abc" count as equal.
			if (!type.equals("wjmm") && edit_old.getText().toString().equals("")) {
				Toast.makeText(UpdatePwdActivity.this, "请输入当前密码!",
						Toast.LENGTH_SHORT).show();
			} else {
				if (edit_password.getText().toString().equals("")) {
					Toast.makeText(UpdatePwdActivity.this, "请输入新密码!",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!edit_password_2
							.getText()
							.toString()
							.trim()
							.equals(edit_password.getText().toString().trim())) {
						Toast.makeText(UpdatePwdActivity.this, "两次输入密码不一样!",
								Toast.LENGTH_SHORT).show();
					} else {
						update();
					}
				}
			}
			break;
		}
	}

	public void update() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// In change mode the body carries uid, newpwd and oldpwd. Each password is
				// URL-encoded first, so for example "a&b" becomes "a%26b" and cannot split the
				// query string before Main.encode wraps it.
				if (type.equals("xgmm")) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String JM = "uid="
							+ uid
							+ "&newpwd="
							+ URLEncoder.encode(edit_password.getText().toString().trim())
							+ "&oldpwd="
							+ URLEncoder.encode(edit_old.getText().toString().trim());
					try {
						params.add(new BasicNameValuePair("data", Main.encode(
								Url.ADCD, JM)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					String json = Tools_send.send(Url.changepwd, params);
					result = Main.decodeValue(Url.ADCD, json);
				} else {
					// Every other type sends only uid and the URL-encoded new password to
					// Url.setpwd.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String JM = "uid=" + uid + "&pwd="
							+ URLEncoder.encode(edit_password.getText().toString().trim());
					try {
						params.add(new BasicNameValuePair("data", Main.encode(
								Url.ADCD, JM)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					String json = Tools_send.send(Url.setpwd, params);
					result = Main.decodeValue(Url.ADCD, json);
				}
				// As in the nickname screen, a null or empty decoded reply sends no message, so
				// the user sees nothing.
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					String eer = jsonObject.getString("errorMessage");
					int tag = jsonObject.getInt("errorCode");
					Toast.makeText(UpdatePwdActivity.this, eer,
							Toast.LENGTH_SHORT).show();
					switch (tag) {
					// errorCode 13 is the only success code handled; any other code leaves the
					// screen open after the toast.
					case 13:
						// After a "wjmm" reset the stored login info is overwritten with an empty
						// string and the login screen is opened, so the user signs in again with
						// the new password. In change mode the screen simply closes.
						if (type.equals("wjmm")) {
							Tools_user_info
									.set_login_info(UpdatePwdActivity.this, "");
							Intent intent = new Intent(UpdatePwdActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
						finish();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
