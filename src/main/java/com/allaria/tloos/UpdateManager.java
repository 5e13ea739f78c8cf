/*
 * Asks the user whether to update, then downloads apkUrl to yysh.apk in the app's external files
 * directory on a background thread while a progress dialog shows. On success it opens the package
 * installer. checkUpdate is the only entry point and must run on the main thread with a context
 * that can show dialogs. The worker and the UI share cancelUpdate, mProgress and mDownloadDialog,
 * and all view work is posted through handler.
 */
package com.allaria.tloos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.obtevel.yysh.R;

/** 软件更新：询问，下载并显示进度，完成后打开安装界面 */
public class UpdateManager {
	private final Context mContext;
	private final String apkUrl;
	/**
	 * Main-thread handler; the download thread posts progress updates and the final dismissal
	 * through it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * volatile so the download loop sees the cancel button's write from the main thread. Errors
	 * set it too, so true also means don't install.
	 */
	private volatile boolean cancelUpdate = false;
	/**
	 * Written by the download thread and read by installApk after the final post.
	 */
	private File apkFile;

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	public void checkUpdate() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Shown before the thread starts, so mProgress and mDownloadDialog are set
						// before any posted task uses them.
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				}).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// -1 when the server sends no length; progress then stays at 0.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			// getExternalFilesDir returns null when external storage is unavailable; the resulting
			// NullPointerException is caught below and ends like a cancel.
			File dir = mContext.getExternalFilesDir(null);
			dir.mkdirs();
			// A fixed name, so each download overwrites the previous file.
			apkFile = new File(dir, "yysh.apk");
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			int count = 0;
			// cancelUpdate is checked before every read, so a cancel stops within one 4096-byte
			// chunk and leaves a partial file.
			for (int n; !cancelUpdate && (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				count += n;
				// Computed in long so big files don't overflow: 2,500,000 of 10,000,000 bytes
				// gives 25.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				// Posted once per chunk because the progress bar may be touched only on the main
				// thread.
				handler.post(new Runnable() {
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Marking the update cancelled keeps the installer from opening after a failure.
			cancelUpdate = true;
		}
		// Runs after success, cancel or error alike, so the dialog always closes.
		handler.post(new Runnable() {
			public void run() {
				mDownloadDialog.dismiss();
				// Installs only when the loop reached end of stream with no cancel and no
				// exception.
				if (!cancelUpdate) {
					installApk();
				}
			}
		});
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets mContext be a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
