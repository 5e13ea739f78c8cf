/*
 * Shows a barcode image, a QR image and a number fetched from the server, and refreshes them every
 * two minutes. getinfo runs the request on a worker thread, keeps the decoded reply in result and
 * posts message 0 to handler. On the main thread the handler parses that reply. For code 311 it
 * fills the URL and number fields, calls setview to load the images, and starts the TimeCount
 * countdown. When the countdown ends it calls getinfo again, so the cycle repeats only while
 * replies keep returning 311.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.AnimateFirstDisplayListener;
import com.allaria.tloos.CachFileConfig;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShowImgActivity extends Activity implements View.OnClickListener {
	private RelativeLayout backlayout;
	private TextView title;
	private ImageLoader imageLoader = null;
	private CachFileConfig cachFileConfig;
	private ImageLoadingListener animateFirstListener = null;
	private TextView tishi,zfm;
	private ImageView ewm;
	private ImageView tm;
	/**
	 * Filled from the "tiaoma", "erwei" and "num" fields of the reply's data object; an empty URL
	 * hides its image view.
	 */
	private String tiaomaurl,erweiurl,zfmString;
	/**
	 * Written by the worker thread in getinfo and read by handler only after message 0, which is
	 * posted once the write is done.
	 */
	private String result;
	private DisplayImageOptions options;
	/**
	 * One countdown instance, created in initview and restarted after each successful reply.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erweima);
		initview();
	}

	private void initview() {
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的钱包");
		tm = (ImageView) findViewById(R.id.tm);
		ewm = (ImageView) findViewById(R.id.ewm);
		tishi = (TextView) findViewById(R.id.tishi);
		zfm = (TextView) findViewById(R.id.zfm);
		// The loader and display options taken from this config are the ones setview uses for both
		// images.
		cachFileConfig = new CachFileConfig(this, false, 1);
		imageLoader = cachFileConfig.getImageLoader();
		options = cachFileConfig.getOptions();
		animateFirstListener = new AnimateFirstDisplayListener();
		// 120000 ms in total with 1000 ms ticks; onTick divides by 1000 with integer division, so
		// 59500 ms left shows as 59.
		time=new TimeCount(120000, 1000);
		// Called last so the views, loader and timer all exist before the handler can use them.
		getinfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			// Cancelled before finishing so onFinish cannot start another fetch after the screen
			// is left.
			time.cancel();
			finish();
			break;
		}
	}

	private void getinfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 创建集合，添加参数
				List<NameValuePair> listnamevaluepair = new ArrayList<NameValuePair>();
				String appDataString = "global_id="
						+ Tools_user_info.get_uid(ShowImgActivity.this).get("global_id");
				try {
					listnamevaluepair.add(new BasicNameValuePair("data", Main
							.encode(Url.ADCD, appDataString)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply is decoded with the same Url.ADCD key that encoded the request
				// parameter.
				result = Main.decodeValue(Url.ADCD,
						Tools_send.send(Url.getcode, listnamevaluepair));
				// A null or empty reply posts nothing, so the countdown is not restarted and
				// refreshing stops.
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
					JSONObject objResult_jiesuan = new JSONObject(result);
					String errorMessage_jiesuan = objResult_jiesuan
							.getString("errorMessage");
					int errorCode_jiesuan = objResult_jiesuan
							.getInt("errorCode");
					switch (errorCode_jiesuan) {
					case 311:
						JSONObject datajson = objResult_jiesuan
								.getJSONObject("data");
						tiaomaurl = datajson.getString("tiaoma");
						erweiurl = datajson.getString("erwei");
						zfmString = datajson.getString("num");
						setview();
						// The reply can arrive after the activity was destroyed; the timer is
						// restarted only while the activity is alive.
						if (!isDestroyed()) {
							time.start();
						}
						break;
					// Other codes show the server's message and leave the timer stopped.
					default:
						tishi.setText(errorMessage_jiesuan);
						Toast.makeText(ShowImgActivity.this,
								errorMessage_jiesuan, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e1) {
					// Parse errors are only logged, so the previous codes stay on screen.
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void setview() {
		zfm.setText(zfmString);
		if (!tiaomaurl.equals("")) {
			tm.setVisibility(View.VISIBLE);
			imageLoader.displayImage(tiaomaurl, tm, options,
					animateFirstListener);
		} else {
			tm.setVisibility(View.GONE);
		}
		if (!erweiurl.equals("")) {
			ewm.setVisibility(View.VISIBLE);
			imageLoader.displayImage(erweiurl, ewm, options,
					animateFirstListener);
		} else {
			ewm.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen closes only on the first back press, not on repeats. Returning true marks
		// every key-down as handled, so other keys get no default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			time.cancel();
			finish();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Covers exits other than the back button, so no tick touches the views after destruction.
		time.cancel();
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Starts a new fetch; the countdown restarts only if that fetch returns code 311.
			getinfo();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tishi.setText("更新倒计时：" + millisUntilFinished / 1000+"秒");
		}
	}

}
