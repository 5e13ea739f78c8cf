/*
 * Account login screen that also takes a single location fix. initView starts a LocationClient
 * whose listener stores latitude and longitude from the first fix and then stops the client.
 * Tapping login trims and checks the 11-character phone and the non-empty password, then Send_msg
 * calls loginActivity_inter.login on a worker thread. The raw reply is kept in result for handler,
 * which toasts the server message. On code 115 it saves the user profile, the typed credentials
 * and the raw reply, returns result code 100 and finishes. Two text links open the find-password
 * and register screens.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.obtevel.yysh.R;
import com.allaria.new_yysh_inter_face.LoginActivity_impl;
import com.allaria.new_yysh_inter_face.LoginActivity_inter;
import com.allaria.tloos.Tools_user_info;

import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends Activity implements OnClickListener {
	private EditText edit_user;
	private EditText edit_password;
	private Button login_in;
	private TextView sign_in;
	private TextView findpwd;
	/**
	 * Set to a LoginActivity_impl in initView; its login call returns the server reply as a
	 * string.
	 */
	private LoginActivity_inter loginActivity_inter;
	/**
	 * Captured on the login tap, read by the worker thread, then saved as credentials on success.
	 */
	private String moblieNumber_v;
	private String password;
	/*** 界面title */
	private TextView appTitle;

	private RelativeLayout relativeLayout;
	/**
	 * Written by the worker thread in Send_msg and read by handler on the main thread.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initView();
	}

	// 定位
	BitmapDescriptor mCurrentMarker;
	private LocationMode mCurrentMode;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	/**
	 * Filled by MyLocationListenner from the first location fix.
	 */
	double lat;
	double lnt;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位

	private void InitLocation() {

	}

	/**
	 * 初始化View
	 */
	private void initView() {

		mCurrentMode = LocationMode.NORMAL;
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms, but the listener stops the client after the first fix, so
		// normally only one arrives.
		option.setScanSpan(5000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		// Started only after setLocOption so the GPS, coordinate-type and interval options apply.
		mLocClient.start();

		appTitle = (TextView) findViewById(R.id.login_title_name);
		appTitle.setText("账号登录");
		loginActivity_inter = new LoginActivity_impl();
		relativeLayout = (RelativeLayout) findViewById(R.id.login_title_back);
		relativeLayout.setOnClickListener(this);
		edit_user = (EditText) findViewById(R.id.edit_user);
		// Phone input type brings up the numeric keypad for the 11-digit number checked on login.
		edit_user.setInputType(InputType.TYPE_CLASS_PHONE);
		edit_password = (EditText) findViewById(R.id.edit_password);
		login_in = (Button) findViewById(R.id.login_in);
		sign_in = (TextView) findViewById(R.id.sign);
		// The login button and both text links use btn_OCL, while the title back area uses the
		// activity's own onClick.
		login_in.setOnClickListener(btn_OCL);
		login_in.setText("登录");
		TextPaint paint1 = login_in.getPaint();
		paint1.setFakeBoldText(true);
		sign_in.setOnClickListener(btn_OCL);
		findpwd = (TextView) findViewById(R.id.findpwd);
		findpwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findpwd.setText("忘记密码？");
		findpwd.setOnClickListener(btn_OCL);
	}

	/**
	 * 发送
	 */
	public void Send_msg() {
		// 启动线程，以后台的方式请求后台数据
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Blocking network call, kept off the main thread; an empty or null reply posts
				// nothing and the user sees no response.
				result = loginActivity_inter.login(moblieNumber_v, password);
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				}

			}
		}).start();
	}

	private OnClickListener btn_OCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 登录
			case R.id.login_in:
				moblieNumber_v = edit_user.getText().toString().trim();
				password = edit_password.getText().toString().trim();
				// Length is checked after trim, so " 13800000000 " passes as 11 characters.
				if (moblieNumber_v != null && !moblieNumber_v.equals("") && moblieNumber_v.length() == 11) {
					// 非空判断
					if (password == null || password.equals("")) {
						Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();

					} else {
						Send_msg();
					}
				} else {
					Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();

				}
				break;

			case R.id.findpwd:
				Intent intent = new Intent(LoginActivity.this, FindPwdActivity.class);
				startActivity(intent);
				break;
			case R.id.sign:
				Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(i);
				break;

			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// The server's errorMessage is toasted for every code before the code is
					// checked.
					JSONObject jsonObject = new JSONObject(result);
					String eer = jsonObject.getString("errorMessage");
					Toast.makeText(LoginActivity.this, eer, Toast.LENGTH_SHORT).show();
					int errorCode = jsonObject.getInt("errorCode");

					switch (errorCode) {
					case 115:

						// Every key below must be present in "data" exactly as spelled; a missing
						// one throws, the catch prints it, and nothing is saved.
						JSONObject datajson = new JSONObject(result).getJSONObject("data");
						String name = datajson.getString("name");
						String moblieNumber = datajson.getString("moblieNumber");
						String uid = datajson.getString("uid");
						String gender = datajson.getString("gender");
						String headPhoto = datajson.getString("headPhoto");
						String brithday = datajson.getString("brithday");
						String is_yezhu = datajson.getString("is_yezhu");
						String money = datajson.getString("money");
						String is_express = datajson.getString("is_express");
						String global_id = datajson.getString("global_id");
						String nick=datajson.getString("nick");
						Tools_user_info.set_uid(LoginActivity.this, uid, moblieNumber, name, money, is_yezhu, gender, brithday,
								headPhoto, "", is_express, global_id,nick);
						// Saves the phone and password as typed on this screen, not the
						// moblieNumber returned by the server.
						Tools_user_info.set_user_info(LoginActivity.this, moblieNumber_v, password, "");
						Tools_user_info.set_login_info(LoginActivity.this, result);
						// Result code 100 tells the calling activity that login succeeded.
						setResult(100);
						LoginActivity.this.finish();
						break;

					default:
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

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();

		}

		// Returns true for every back event, so repeats are consumed and only the first press,
		// handled above, closes the screen.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Keeps the first fix only; stopping the client ends the 5-second updates.
			lat = location.getLatitude();
			lnt = location.getLongitude();
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	@Override
	protected void onDestroy() {
		// Stops the client here as well, in case the screen closes before any fix arrived.
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

}
