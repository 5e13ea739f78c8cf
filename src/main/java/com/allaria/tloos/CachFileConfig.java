/*
 * Initializes the process-wide ImageLoader on first construction, with an unlimited disk cache
 * under imageloader/Cache. Each instance also gets display options that cache in memory and on
 * disk. cacheDir records the directory actually chosen, so DataCleanManager can empty the same
 * place. Every image helper builds one of these before displaying, so whichever constructs first
 * performs the init.
 */
package com.allaria.tloos;

import java.io.File;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/** 图片加载缓存配置：ImageLoader只初始化一次，图片缓存在 imageloader/Cache */
public class CachFileConfig {
	public static final String CACHE_DIR = "imageloader/Cache";
	static File cacheDir; // ImageLoader实际使用的缓存目录（外部存储不可写时为应用缓存目录）
	private final DisplayImageOptions options;

	public CachFileConfig(Context context, boolean round, int sampleSize) {
		ImageLoader loader = ImageLoader.getInstance();
		// The class lock keeps two threads from both seeing an uninitialized loader and both
		// calling init.
		synchronized (CachFileConfig.class) {
			if (!loader.isInited()) {
				Context app = context.getApplicationContext();
				// StorageUtils may pick the app's own cache directory instead, so other code must
				// use this field rather than rebuild the path.
				cacheDir = StorageUtils.getOwnCacheDirectory(app, CACHE_DIR);
				loader.init(new ImageLoaderConfiguration.Builder(app)
						.discCache(new UnlimitedDiscCache(cacheDir))
						.build());
			}
		}
		// A fresh options object for each instance, all with the same caching rules.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public DisplayImageOptions getOptions() {
		return options;
	}
}
