/*
 * Settings screen that opens help, feedback and about screens, clears caches in the background and
 * checks for updates. getinfo reads the installed versionName on a thread, requests
 * Url.other_version with it, and stores the reply in result for handler to parse on the main
 * thread. errorCode "9" makes handler post a second message that reads data.url and passes it to
 * UpdateManager.checkUpdate. The click handler and ClearImgCacheTask share dlg: it is shown before
 * execute and dismissed in onPostExecute.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.DataCleanManager;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.UpdateManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 系统设置
 * 帮助中心，清理缓存，意见反馈，检查更新，关于设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener{
	private RelativeLayout backlayout;
	private RelativeLayout version;
	private RelativeLayout help;
	private RelativeLayout clear;
	private RelativeLayout feedback;
	private RelativeLayout about;
	private TextView title;
	/**
	 * Reply text from the update check, written by the background thread and read by handler.
	 */
	private String result;
	/**
	 * Created on the first cache clear and reused after that.
	 */
	private ProgressDialog dlg;
	/**
	 * Kept so a second tap cannot start another clear while one is still running.
	 */
	private ClearImgCacheTask cict;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initview();
	}
	/**
	 * 初始化控件
	 */
	private void initview() {
		title = (TextView) findViewById(R.id.title);
		title.setText("更多设置");
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		version = (RelativeLayout) findViewById(R.id.version);
		version.setOnClickListener(this);
		help = (RelativeLayout) findViewById(R.id.help);
		help.setOnClickListener(this);
		clear = (RelativeLayout) findViewById(R.id.clear);
		clear.setOnClickListener(this);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		feedback.setOnClickListener(this);
		about = (RelativeLayout) findViewById(R.id.about);
		about.setOnClickListener(this);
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
		case R.id.version:
			getinfo();
			break;
		case R.id.help:
			Intent intent = new Intent(SettingActivity.this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.clear:
			// 清理本地缓存
			if (cict == null
					|| cict.getStatus() != AsyncTask.Status.RUNNING) {
				// A new task is created each time because an AsyncTask instance can be executed
				// only once.
				cict = new ClearImgCacheTask(SettingActivity.this);
				if (dlg == null) {
					dlg = new ProgressDialog(SettingActivity.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();

				// The "" argument reaches getYNData, which does not use it.
				cict.execute("");
			}
			break;
		case R.id.feedback:
			Intent intent1 = new Intent(SettingActivity.this,
					SuggestActivity.class);
			startActivity(intent1);
			break;
		case R.id.about:
			Intent intent2 = new Intent(SettingActivity.this,
					AboutActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}


	/**
	 * Clears the external cache and the "imageloader/Cache" folder off the main thread, then
	 * reports the outcome with a toast.
	 */
	class ClearImgCacheTask extends AsyncTask<String, Integer, Boolean> {

		private Context mContext;

		public ClearImgCacheTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected Boolean doInBackground(String... args) {
			try {
				// When an IOException is caught, this returns null instead of a result.
				return getYNData(args[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Dismisses the dialog that the click handler showed just before execute.
			dlg.dismiss();
			if (result) {
				Toast.makeText(mContext, "清理完成!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SettingActivity.this, "清理失败了!", Toast.LENGTH_SHORT)
						.show();
			}
		}

		/**
		 * isSuccess is never changed, so a call that completes always returns true.
		 */
		public Boolean getYNData(String seachContent) throws IOException {
			boolean isSuccess = true;
			DataCleanManager.cleanExternalCache(SettingActivity.this);
			DataCleanManager.cleanCustomCache("imageloader/Cache");

			return isSuccess;
		}
	}
	
	/**
	 * 检查更新
	 */
	public void getinfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String version = null;
				try {
					PackageManager packageManager = getPackageManager();
					// The package name is written out in full; if it is not found, version stays
					// null and the request sends "version=null".
					PackageInfo packageInfo = packageManager.getPackageInfo("com.obtevel.yysh", 0);
					version = packageInfo.versionName;					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				result = Tools_send.send_get(Url.other_version+"?version="+version+"&app=2");
				// An empty or null reply sends no message, so the user sees nothing.
				if ((result != null)&&(!result.equals("")))
					handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * 错误信息返回后的处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what){
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					Object errorcode = jsonObject.get("errorCode");
					// Comparing the string form matches errorCode 9 whether the JSON holds it as a
					// number or as a string.
					if (errorcode.toString().equals("9")){
						// Posts a second message instead of handling the update here; result still
						// holds the same reply.
						handler.sendEmptyMessage(1);
					}
					else{
						Object errorMessage = jsonObject.get("errorMessage");
						Toast.makeText(SettingActivity.this, errorMessage.toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject data = jsonObject.getJSONObject("data");
					String url = data.get("url").toString();
					// UpdateManager is given the download url from the reply's data object.
					UpdateManager updateManager = new UpdateManager(
							SettingActivity.this, url);
					updateManager.checkUpdate();
				} catch (Exception e) {
				}
				break;
			}	
		}
	};

}
