/*
 * Shows the parcel-collection agreement and records acceptance. On create, the agreement for the
 * user's uid is fetched on a worker thread into result. The main-thread handler then puts the data
 * text into content on errorCode 9, or toasts errorMessage otherwise. Accepting stores the
 * agreement flag and moves on to MyExpressageActivity; back and cancel just close.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh_inter_face.AgreementActivity_impl;
import com.allaria.new_yysh_inter_face.AgreementActivity_inter;
import com.allaria.tloos.Tools_user_info;

import org.json.JSONObject;

/** 快递代收协议：显示协议，同意后进入快递代收 */
public class ExpressageActivity extends Activity implements View.OnClickListener {
	private AgreementActivity_inter agreement_inter = new AgreementActivity_impl();
	private TextView content;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expressage);
		((TextView) findViewById(R.id.title)).setText("快递代收协议");
		content = (TextView) findViewById(R.id.content);
		findViewById(R.id.backlayout).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		final String uid = (String) Tools_user_info.get_uid(this).get("uid");
		new Thread(new Runnable() {
			@Override
			public void run() {
				result = agreement_inter.get_agreement(uid);
				// A null or empty reply posts nothing and leaves content as the layout shows it.
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("errorCode") == 9) {
					content.setText(jsonObject.getString("data"));
				} else {
					Toast.makeText(ExpressageActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Stored through Tools_user_info before leaving; Act_Wyzx reads the agreement state
			// with isAgreement when choosing between the two parcel screens.
			Tools_user_info.set_agreement(this, "1");
			startActivity(new Intent(this, MyExpressageActivity.class));
			// Finished so that back from MyExpressageActivity does not return here.
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
