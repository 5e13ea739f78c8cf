package com.allaria.tloos;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

/** 图片加载缓存配置：ImageLoader只初始化一次，图片缓存在 imageloader/Cache */
public class CachFileConfig {
	public static final String CACHE_DIR = "imageloader/Cache";
	private final DisplayImageOptions options;

	/**
	 * @param round      是否圆角显示
	 * @param sampleSize 解码时的缩小倍数（1为原图）
	 */
	public CachFileConfig(Context context, boolean round, int sampleSize) {
		ImageLoader loader = ImageLoader.getInstance();
		synchronized (CachFileConfig.class) {
			if (!loader.isInited()) {
				Context app = context.getApplicationContext();
				loader.init(new ImageLoaderConfiguration.Builder(app)
						.discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(app, CACHE_DIR)))
						.build());
			}
		}
		BitmapFactory.Options decoding = new BitmapFactory.Options();
		decoding.inSampleSize = sampleSize;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).decodingOptions(decoding);
		if (round) {
			builder.displayer(new RoundedBitmapDisplayer(20));
		}
		options = builder.build();
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public DisplayImageOptions getOptions() {
		return options;
	}
}
