/*
 * Adapter for the home banner gallery that repeats urls endlessly and serves bitmaps from
 * Act_Index.imagesCache. A missing bitmap shows the cache's "background_non_load" entry while the
 * loader fetches the image. The result is stored in the cache, and notifyDataSetChanged makes the
 * gallery ask again, this time finding it. The urls list and the cache belong to the activity.
 */
package com.allaria.tloos;

import java.util.List;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.obtevel.yysh.act.Act_Index;

/** 首页广告轮播的适配器：无限循环，图片缓存在Act_Index.imagesCache */
public class ImageAdapter extends BaseAdapter {
	private final List<String> urls;
	private final Act_Index activity;
	private final CachFileConfig config;

	public ImageAdapter(List<String> urls, Act_Index activity) {
		this.urls = urls;
		this.activity = activity;
		this.config = new CachFileConfig(activity, false, 1);
	}

	@Override
	public int getCount() {
		// A huge count makes the gallery look endless; with no urls it is 0, so getItem is never
		// reached with an empty list.
		return urls.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Maps any position onto the list: position 5 with 2 urls gives index 1.
		return urls.get(position % urls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled ImageView is reused; any other view is replaced by a new one.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		final String url = (String) getItem(position);
		Bitmap bitmap = activity.imagesCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return imageView;
		}
		// The placeholder comes from the same cache; if that key is absent the view is set to no
		// image.
		imageView.setImageBitmap(activity.imagesCache.get("background_non_load"));
		config.getImageLoader().loadImage(url, config.getOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					// Only successful loads are cached, so a failed URL keeps the placeholder and
					// is requested again the next time its view is built.
					activity.imagesCache.put(url, loadedImage);
					notifyDataSetChanged();
				}
			}
		});
		return imageView;
	}
}
