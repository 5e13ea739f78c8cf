/*
 * Deletes the contents of cache directories while keeping the directories themselves; the public
 * methods only choose which directory deleteContents empties.
 */
package com.allaria.tloos;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.os.Environment;

/** 清除缓存 */
public class DataCleanManager {

	// 清除应用在外部存储的缓存 /mnt/sdcard/android/data/包名/cache
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	// 清除自定义目录；CachFileConfig的缓存目录按ImageLoader实际使用的目录，其他相对路径按外部存储根目录解析
	public static void cleanCustomCache(String path) throws IOException {
		File dir = new File(path);
		// CachFileConfig.CACHE_DIR maps to ImageLoader's real directory once it is initialized;
		// before that it is resolved against the external storage root like any relative path.
		if (path.equals(CachFileConfig.CACHE_DIR) && CachFileConfig.cacheDir != null) {
			dir = CachFileConfig.cacheDir;
		} else if (!dir.isAbsolute()) {
			dir = new File(Environment.getExternalStorageDirectory(), path);
		}
		deleteContents(dir);
	}

	private static void deleteContents(File dir) {
		// listFiles gives null when dir is missing or not a directory, so those cases delete
		// nothing.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Children go first because File.delete fails on a non-empty directory; any failed
			// delete is ignored.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
