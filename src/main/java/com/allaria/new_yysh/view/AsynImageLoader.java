/*
 * Shows url in imageView through the shared ImageLoader, using resId as the image while loading,
 * for an empty URI and on failure.
 */
package com.allaria.new_yysh.view;

import android.widget.ImageView;

import com.allaria.tloos.CachFileConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** 异步加载网络图片，加载前与失败时显示默认图片 */
public class AsynImageLoader {

	public void showImageAsyn(ImageView imageView, String url, int resId) {
		CachFileConfig config = new CachFileConfig(imageView.getContext(), false, 1);
		// cloneFrom keeps the memory and disk caching of the common options and only adds the
		// placeholder images.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(config.getOptions())
				.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId).build();
		config.getImageLoader().displayImage(url, imageView, options);
	}
}
