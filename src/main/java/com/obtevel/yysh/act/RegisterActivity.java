/*
 * Registers a new account by phone number, with a verification code sent to that phone. The
 * send-code button checks for an 11-digit number, starts a 120-second lockout and calls getyzm.
 * Its reply comes back through handler message 1, which stores the code under errorCode 9. The
 * register button checks phone, code, password and confirmation in turn, then calls Send_msg,
 * whose reply arrives as message 0. Both worker threads write the shared result field before
 * posting, and the handler reads it on the main thread.
 */
package com.obtevel.yysh.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.url.Url;
import com.allaria.new_yysh_inter_face.RegisterActivity_impl;
import com.allaria.new_yysh_inter_face.RegisterActivity_inter;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class RegisterActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private RegisterActivity_inter registerActivity_inter;
	private EditText edit_user;
	private EditText edit_password;
	private EditText edit_message;
	private EditText edit_password_2;
	private Button btn_register;
	private Button btn_message;
	private TextView appTitle;
	private RelativeLayout login_title_back;
	private String result;//传回的数据
	/**
	 * Starts empty, so the register check fails until a message-1 reply with errorCode 9 fills it.
	 */
	private String verificationCode="";    //验证码
	private String user_string;
	private String pass_string;
	private String message_string;
	private TimeCount time;
	private EditText edit_user_phone,edit_user_phone1;
	private EditText edit_user_txtdate;
	private String pass_string_2;
	private RelativeLayout relativeLayout;
	private Button sign_in;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);// 设置view

		// 初始化
		initView();
	}

	/**
	 * 功能描述 : 初始化各控件 <br/>
	 */
	private void initView() {
		// 120000 ms total with a 1000 ms interval gives one onTick per second for 120 seconds.
		time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
		// Top Bar
		login_title_back = (RelativeLayout) findViewById(R.id.login_title_back);
		login_title_back.setOnClickListener(this);
		
		appTitle = (TextView) findViewById(R.id.login_title_name);
		appTitle.setText("注册");
		// 按钮相关
		btn_message = (Button) findViewById(R.id.btn_message);
		btn_message.setOnClickListener(this);
		
		edit_user = (EditText) findViewById(R.id.edit_phone1);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_password_2 = (EditText) findViewById(R.id.edit_password_2);
		edit_message = (EditText) findViewById(R.id.edit_message);
		
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		
		sign_in=(Button) findViewById(R.id.sign_in);
		sign_in.setVisibility(View.GONE);
		
		registerActivity_inter = new RegisterActivity_impl();
	}
	
	
	//获取验证码
		public void getyzm(){
			// The request runs off the main thread, and the reply is handed to the handler through
			// the shared result field.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("moblieNumber", edit_user.getText().toString().trim()));
					result = Tools_send.send(Url.verify, params);
					// A null or empty reply posts nothing, so no toast appears and the countdown
					// keeps running.
					if (result != null && !result.equals("")) {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}

	public void Send_msg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				result=registerActivity_inter.register(user_string, pass_string,
						message_string,"");
				if (result != null && !result.equals("")) {
					// Message 0 tells the handler that result holds the registration reply rather
					// than a code reply.
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns true for every key, so no key event reaches the default Activity
		// handling; only the first BACK press, with repeat count 0, closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			// 关闭当前页面

			this.finish();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		

	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_message://发送手机验证码
			user_string = edit_user.getText().toString().trim();
			// The number must be exactly 11 characters after trimming; a 10-digit entry gets the
			// toast and no request.
			if(user_string!=null&&!user_string.equals("")&&user_string.length()==11){
				// The countdown starts before the request is sent, so the button is locked at
				// once; an error reply unlocks it in the handler.
				time.start();// 开始计时
				getyzm();
			}else{
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btn_register:
			user_string = edit_user.getText().toString().trim();
			pass_string = edit_password.getText().toString().trim();
			pass_string_2=edit_password_2.getText().toString().trim();
			message_string = edit_message.getText().toString().trim();
			// The checks run in this nested order (phone, code, password, confirmation, match),
			// and only the first failing one shows its toast.
			if(user_string!=null&&!user_string.equals("")
					&&user_string.length()==11){
				// The typed code must equal the one stored from the message-1 reply; before any
				// code arrives this always fails.
				if(verificationCode!=null&&!verificationCode.equals("")&&verificationCode.equals(edit_message.getText().toString().trim())){
					if(pass_string!=null&&!pass_string.equals("")){
						if(pass_string_2!=null&&!pass_string_2.equals("")){
							
							if(pass_string.equals(pass_string_2)){
								Send_msg();
							}else{
								Toast.makeText(RegisterActivity.this, "密码和确认密码不匹配", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(RegisterActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(RegisterActivity.this, "请正确输入验证码", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			


			break;

		case R.id.login_title_back:
			finish();
			break;

		default:
			break;
		}

	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_message.setText("重新验证");
			btn_message.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_message.setClickable(false);
			// Remaining milliseconds are divided by 1000 with integer division, for example 119500
			// becomes "119秒".
			btn_message.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	//Handler
  	Handler handler = new Handler(){
  		// Runs on the thread that created the activity; what 0 carries the registration reply and
  		// what 1 carries the code reply, both read from result.
  		public void handleMessage(Message msg) {
  			switch (msg.what) {
  			case 0:
  				try {
  					JSONObject jsonObject=new JSONObject(result);
  					String eer = jsonObject.getString("errorMessage");
  					Toast.makeText(RegisterActivity.this, eer, Toast.LENGTH_LONG).show();
  					int tag=jsonObject.getInt("errorCode");
  					switch (tag) {
  					// errorCode 4 closes the screen after the server message has been shown.
  					case 4:
  						finish();
  						break;

  					default:
  						if (time!= null) {
  							// onFinish restores the button text and clickability at once, and
  							// cancel then stops later ticks from disabling it again.
  							time.onFinish();
  							time.cancel();
  						}
  						break;
  					}
  					
  					
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
  				break;
  			case 1:
  					try {
  						JSONObject jsonObject=new JSONObject(result);
  						String eer = jsonObject.getString("errorMessage");
  						Toast.makeText(RegisterActivity.this, eer, Toast.LENGTH_SHORT).show();
  						int tag=jsonObject.getInt("errorCode");
  						switch (tag) {
  						case 9:
  							// errorCode 9 stores the data field as the code that the register
  							// check compares against.
  							verificationCode=jsonObject.getString("data");
  							break;

  						default:
  							if (time!= null) {
  								time.onFinish();
  								time.cancel();
  							}
  							break;
  						}
  						
  						
  					} catch (Exception e) {
  						e.printStackTrace();
  					}
  					break;
  			default:
  				break;
  			}
  			
  			super.handleMessage(msg);
  		};
  	};

}
