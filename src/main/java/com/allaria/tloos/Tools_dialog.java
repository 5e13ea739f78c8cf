/*
 * Keeps at most one loading dialog in a static field: showing a new one closes the previous one,
 * and closeDialog dismisses it on the main thread from any thread. uri_to_bitmap decodes an image
 * from a content URI.
 */
package com.allaria.tloos;

import java.io.InputStream;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/** 加载中对话框与图片读取 */
public class Tools_dialog {
	/**
	 * Holds the dialog, and through it the context it was built with, until closeDialog runs.
	 */
	private static Dialog dialog;

	public static void showRoundProcessDialog(Context context, int layout) {
		closeDialog();
		dialog = new Dialog(context);
		dialog.setCancelable(true);
		dialog.setContentView(layout);
		dialog.show();
	}

	// 任意线程可调用；没有对话框时不做任何事
	public static void closeDialog() {
		final Dialog showing = dialog;
		// Cleared at once, so a show that follows doesn't get its new dialog dismissed by the
		// posted task.
		dialog = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (showing != null) {
					try {
						// dismiss can throw when the window is already gone, for example after its
						// activity finished; that is only logged.
						showing.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public static Bitmap uri_to_bitmap(Context context, Uri uri) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			// decodeStream returns null for data it can't decode; errors opening the stream are
			// thrown to the caller.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
