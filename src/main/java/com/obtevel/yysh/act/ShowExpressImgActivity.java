/*
 * Shows a delivery code and an optional image for a parcel, both taken from the launching Intent
 * as "code" and "img". initview binds the views, gets the image loader and display options from
 * CachFileConfig, reads the extras and then calls setview. setview loads the image URL into tm
 * when it is non-empty and hides tm otherwise. The header back area and the back key both close
 * the screen.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevel.yysh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.allaria.tloos.AnimateFirstDisplayListener;
import com.allaria.tloos.CachFileConfig;

public class ShowExpressImgActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout backlayout;
	private TextView title;
	private TextView zfm;
	private TextView tishi;
	private ImageView tm;
	private ImageView ewm;
	private CachFileConfig cachFileConfig;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = null;
	private ImageLoadingListener animateFirstListener = null;
	private String tiaomaurl;
	private String zfmString;
	private Intent intent;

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
		title.setText("我的快递");

		tm = (ImageView) findViewById(R.id.tm);
		ewm = (ImageView) findViewById(R.id.ewm);
		// ewm is hidden here and never shown again.
		ewm.setVisibility(View.GONE);
		tishi = (TextView) findViewById(R.id.tishi);
		zfm = (TextView) findViewById(R.id.zfm);

		// The loader and display options come from CachFileConfig, so caching behaviour is set
		// there rather than here.
		cachFileConfig = new CachFileConfig(this, false, 1);
		imageLoader = cachFileConfig.getImageLoader();
		options = cachFileConfig.getOptions();
		animateFirstListener = new AnimateFirstDisplayListener();
		intent=getIntent();
		// setview calls equals on this value, so the launching Intent must supply an "img" extra;
		// "" means no image.
		tiaomaurl=intent.getStringExtra("img");
		zfmString=intent.getStringExtra("code");

		setview();

	}

	/**
	 * 控件的点击事件
	 */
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

	/**
	 * 设置控件的值
	 */
	protected void setview() {
		zfm.setText(zfmString);
		//加载条码图片
		if (!tiaomaurl.equals("")) {
			tm.setVisibility(View.VISIBLE);
			imageLoader.displayImage(tiaomaurl, tm, options,animateFirstListener);// 加载图片的路径以及要显示的组件
			// The hint text is cleared only when there is an image to show.
			tishi.setText("");
		} else {
			tm.setVisibility(View.GONE);
		}
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen, so auto-repeats while the key is held
		// are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			finish();
		}
		// Returning true marks every key press as handled, so no key gets the default Activity
		// behaviour.
		return true;
	}
}
