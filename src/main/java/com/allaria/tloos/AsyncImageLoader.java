/*
 * Loads url into imageView through the shared ImageLoader with the common memory and disk caching
 * options.
 */
package com.allaria.tloos;

import android.widget.ImageView;

/** 异步加载网络图片到ImageView */
public class AsyncImageLoader {

	public void setImageViewFromUrl(String url, ImageView imageView) {
		CachFileConfig config = new CachFileConfig(imageView.getContext(), false, 1);
		config.getImageLoader().displayImage(url, imageView, config.getOptions());
	}
}
