/*
 * Shows one picture full screen. The address from the img extra is loaded into the image view
 * through the loader and options that CachFileConfig supplies, with a progress bar over it until
 * loading ends; tapping the picture closes the screen.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obtevel.yysh.R;
import com.allaria.tloos.CachFileConfig;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/** 全屏显示一张图片（extra "img" 为图片地址），点击关闭 */
public class Act_showimg extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_showimg);
		ImageView imag = (ImageView) findViewById(R.id.imag);
		imag.setOnClickListener(this);
		// Final so that the anonymous listener below can hide it.
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		CachFileConfig config = new CachFileConfig(this, false, 1);
		config.getImageLoader().displayImage(getIntent().getStringExtra("img"), imag, config.getOptions(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}

					// Hidden on failure too, so a bad address does not leave the bar spinning.
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
