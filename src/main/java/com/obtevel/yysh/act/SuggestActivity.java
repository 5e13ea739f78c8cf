/*
 * Feedback screen: the send button trims the typed text and rejects empty input with a toast.
 * Otherwise send_feedback_Info reads the stored account on a worker thread, sends through
 * Feedback_impl and posts message 0 when a reply arrives. The handler then shows the reply's
 * message and closes the screen only on code 38. The content and result fields pass data between
 * the click, the worker thread and the handler.
 */
package com.obtevel.yysh.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.view.MsgDialog;
import com.allaria.new_yysh_inter_face.Feedback_impl;
import com.allaria.new_yysh_inter_face.Feedback_inter;
import com.allaria.tloos.Tools_user_info;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Feedback form that posts the trimmed text with the stored user's uid and phone.
 */
public class SuggestActivity extends Activity {
	private EditText ed_jy;
	private Button btn_send;
	private TextView appTitle;
	private RelativeLayout btn_title_rel;
	/**
	 * Set by the click handler before the worker thread starts; the thread reads this field when
	 * it runs.
	 */
	private String content = "";
	private Feedback_inter feedback_inter;
	/**
	 * Written by the worker thread, then read by handler after the message is posted.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_suggest);
		initView();
	}

	private void initView() {
		feedback_inter = new Feedback_impl();
		ed_jy = (EditText) findViewById(R.id.sugt_et_content);
		btn_send = (Button) findViewById(R.id.suggest_btn_send);
		btn_send.setOnClickListener(clickListener);
		appTitle = (TextView) findViewById(R.id.title);
		appTitle.setText("意见反馈");
		btn_title_rel = (RelativeLayout) findViewById(R.id.backlayout);
		btn_title_rel.setOnClickListener(clickListener);
	}

	@SuppressLint("ShowToast")
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.suggest_btn_send:
				// Trimming makes whitespace-only input count as empty.
				content = ed_jy.getText().toString().trim();
				if (content == null || content.equals("")) {
					Toast.makeText(SuggestActivity.this, "请输入反馈内容。",
							Toast.LENGTH_SHORT).show();
				} else {
					send_feedback_Info();
				}

				break;
			case R.id.backlayout:
				SuggestActivity.this.finish();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		// Every key-down is reported as handled; only a first back press does anything.
		return true;
	}

	/**
	 * Every message is handled the same way; only message 0 is ever sent.
	 */
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jObject = new JSONObject(result);
				int errorCode = jObject.getInt("errorCode");
				String errorMessage = jObject.get("errorMessage").toString();
				// The server's message is shown for every error code, success included.
				Toast.makeText(SuggestActivity.this, errorMessage, Toast.LENGTH_SHORT)
						.show();
				switch (errorCode) {
				// Code 38 closes the screen; any other code keeps the typed text so the user can
				// send again.
				case 38:
					SuggestActivity.this.finish();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}

		// Shows a confirm dialog whose OK button closes the screen; cancel only dismisses it.
		private void getDialog(String msg) {
			MsgDialog msDialog = new MsgDialog(SuggestActivity.this,
					R.style.MyDialog, true);
			msDialog.setOnMsgClike(new MsgDialog.OnMsgDlgClike() {
				@Override
				public boolean onOkClike() {// 可以就在这里写你点击确定的，进行的操作
					SuggestActivity.this.finish();
					return false;
				}

				@Override
				public boolean onCancelClike() {
					return false;
				}
			});
			msDialog.show();
			msDialog.setText(msg, "确定", "取消");
		}
	};

	/**
	 * Sends uid, the content, two empty strings and the phone number, in that order. A null or
	 * empty reply posts no message, so the user sees nothing.
	 */
	private void send_feedback_Info() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> user_accounts;
				String uid, mobile, name;
				user_accounts = Tools_user_info.get_uid(SuggestActivity.this);
				uid = (String) user_accounts.get("uid");
				mobile = (String) user_accounts.get("phone");
				name = (String) user_accounts.get("name");
				result = feedback_inter.send_feedback(uid, content, "", "",
						mobile);
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
}
