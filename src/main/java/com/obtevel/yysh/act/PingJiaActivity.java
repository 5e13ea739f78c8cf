/*
 * Collects a review of one item named by the launching intent's "id" and "type" extras, made of
 * five tappable labels that each flip a 0/1 flag, a whole-number star rating and a written
 * opinion. Tapping ok with non-empty text starts a worker thread that sends all of these, with the
 * user's global id, through the interface object and stores the reply in result. The thread talks
 * back only through handler messages: 990 shows a progress dialog, 991 dismisses it after an empty
 * reply, and 0 parses the reply, toasts its errorMessage and closes the screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh_inter_face.PingjiaActivity_impl;
import com.allaria.new_yysh_inter_face.PingjiaActivity_inter;
import com.allaria.tloos.Tools_user_info;

import java.util.HashMap;

import org.json.JSONObject;

public class PingJiaActivity extends Activity implements View.OnClickListener {
	
	private RelativeLayout backlayout;
	private TextView title;
	private Intent intent;
	private String id;
	private String type;
	private TextView js;
	private TextView my;
	private TextView cl;
	private TextView fy;
	private TextView hf;
	/**
	 * Each of these five flags is only ever 0 or 1, flipped by onClick and sent as the string "0"
	 * or "1".
	 */
	private int jsvalue = 0;
	private int clvalue = 0;
	private int myvalue = 0;
	private int fyvalue = 0;
	private int hfvalue = 0;
	/**
	 * Stays 0 when the user never moves the bar.
	 */
	private int rating_value;
	private RatingBar room_ratingbar;
	private EditText content;
	private Button ok;
	/**
	 * Written by the worker thread in sendinfo and read by the handler's case 0.
	 */
	private String result;
	/**
	 * Created on the first 990 message and reused for later submissions.
	 */
	private ProgressDialog dlg;
	private PingjiaActivity_inter pingjiaActivity_inter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia);
		
		initview();
	}

	private void initview() {
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我要评价");
		
		js = (TextView) findViewById(R.id.js);
		js.setOnClickListener(this);
		my = (TextView) findViewById(R.id.my);
		my.setOnClickListener(this);
		cl = (TextView) findViewById(R.id.cl);
		cl.setOnClickListener(this);
		fy = (TextView) findViewById(R.id.fy);
		fy.setOnClickListener(this);
		hf = (TextView) findViewById(R.id.hf);
		hf.setOnClickListener(this);
		
		room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
		content = (EditText) findViewById(R.id.content);
		//RatingBar属性变化
		room_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The cast drops the fraction, so 3.5 stars is sent as 3.
				rating_value = (int)rating;
			}
		});
		
		// Extras are read once here and passed on unchanged by sendinfo, so an absent extra is
		// sent as null.
		intent = getIntent();
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		pingjiaActivity_inter = new PingjiaActivity_impl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			this.finish();
			break;
		case R.id.js:
			// Each tap flips the flag and swaps the background to match, e.g. 0 becomes 1 with
			// pj_pre, then a second tap restores 0 with pj.
			if(jsvalue==0){
				jsvalue = 1;
				js.setBackgroundResource(R.drawable.pj_pre);
			}else{
				jsvalue = 0;
				js.setBackgroundResource(R.drawable.pj);
			}
			break;
		case R.id.my:
			if(myvalue==0){
				myvalue = 1;
				my.setBackgroundResource(R.drawable.pj_pre);
			}else{
				myvalue = 0;
				my.setBackgroundResource(R.drawable.pj);
			}
			break;
		case R.id.cl:
			if(clvalue==0){
				clvalue = 1;
				cl.setBackgroundResource(R.drawable.pj_pre);
			}else{
				clvalue = 0;
				cl.setBackgroundResource(R.drawable.pj);
			}
			break;
		case R.id.fy:
			if(fyvalue==0){
				fyvalue = 1;
				fy.setBackgroundResource(R.drawable.pj_pre);
			}else{
				fyvalue = 0;
				fy.setBackgroundResource(R.drawable.pj);
			}
			break;
		case R.id.hf:
			if(hfvalue==0){
				hfvalue = 1;
				hf.setBackgroundResource(R.drawable.pj_pre);
			}else{
				hfvalue = 0;
				hf.setBackgroundResource(R.drawable.pj);
			}
			break;
		case R.id.ok:
			
			// Only exactly empty text is rejected; text made only of spaces is still sent.
			if(content.getText().toString().equals("")){
				Toast.makeText(this, "请输入您得评价意见!", Toast.LENGTH_SHORT).show();
			}else{
				sendinfo();
			}
			
			break;
		default:
			break;
		}
	}
	private void sendinfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Posted before the network call so the dialog is shown while the request runs.
				handler.sendEmptyMessage(990);
				HashMap<String, Object> user_accounts = Tools_user_info.get_uid(PingJiaActivity.this);
				// Arguments go in the order global id, type, id, the flags js, my, cl, fy, hf,
				// then rating and opinion text.
				result = pingjiaActivity_inter.send_pingjia(user_accounts.get("global_id").toString(),type,id,String.valueOf(jsvalue),
						String.valueOf(myvalue),String.valueOf(clvalue),String.valueOf(fyvalue),String.valueOf(hfvalue),
						String.valueOf(rating_value),content.getText().toString());
				// A null or empty response posts 991, which dismisses the dialog.
				if(result!=null&&!result.equals("")){
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(991);
				}
			}
		}).start();
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 990:
				if(dlg==null){
					dlg = new ProgressDialog(PingJiaActivity.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();
				break;
			case 991:
				dlg.dismiss();
				break;
			case 0:
				if(dlg!=null&&dlg.isShowing()){
					dlg.dismiss();
				}
				try {
					// A reply that is not JSON or lacks errorCode or errorMessage throws, is
					// printed, and the screen stays open with the dialog already dismissed.
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					String errorMessage = jsonObject.get("errorMessage").toString();
					Toast.makeText(PingJiaActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					switch (errorCode) {
					// Code 31 also returns RESULT_CANCELED to the caller. Every parsed response
					// closes the screen at the finish() below.
					case 31:
						setResult(RESULT_CANCELED);
						finish();
						break;
					default:
						break;
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			default:
				break;
			}
		};
	};  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press dismisses the dialog and finishes; repeats from a held key do
		// nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(dlg!=null&&dlg.isShowing()){
				dlg.dismiss();
			}
			finish();
		}
		// Other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
