/*
 * Shows the user's personal centre screen and routes every menu row, the avatar and the exit
 * button through one click handler. A signed-out user is sent to LoginActivity. A signed-in user's
 * points and level are fetched on a worker thread. Background work (the points query and the
 * avatar upload) hands its JSON reply to the shared handler: what 0 carries points and what 1
 * carries upload replies, and the handler updates the views on the main thread. Changing the
 * avatar takes a camera shot (request 1), or a gallery pick (3) followed by a crop (300); the
 * fields uri and imgFilePath carry the chosen image from the launch to onActivityResult.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.new_yysh.view.RoundImageView;
import com.allaria.tloos.AsyncImageLoader;
import com.allaria.tloos.SDCardTools;
import com.allaria.tloos.Tools_dialog;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PersonalCenter extends Activity implements View.OnClickListener{
	private LinearLayout jiaofei , qianbao, tousu ,baoxiu, pingjia, dizhi, shezhi, renzheng,hd;
	private Button exit;
	private RoundImageView member_headimg;
	private Bitmap bitmap;
	private RelativeLayout backlayout,personset;
	private TextView title,tv_yue,tv_jifen,tv_name,tv_jibie;
	
	/**
	 * tag holds the uid read from stored user info, and null or empty means signed out; headPhoto
	 * holds the stored avatar URL.
	 */
	private String tag,headPhoto;
	/**
	 * Snapshot of the map from Tools_user_info.get_uid; setinfo rereads it on each call so it
	 * reflects changes such as logout.
	 */
	private HashMap<String, Object> user_accounts;

protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.personalcenter);
	initView();
}

private void initView() {
	backlayout = (RelativeLayout) findViewById(R.id.backlayout);
	backlayout.setVisibility(View.INVISIBLE);
	title = (TextView) findViewById(R.id.title);
	member_headimg = (RoundImageView) findViewById(R.id.member_headimg);
	member_headimg.setOnClickListener(this);
	
	tv_yue = (TextView) findViewById(R.id.yue);
	tv_jifen = (TextView) findViewById(R.id.jifen);
	tv_name = (TextView) findViewById(R.id.name);
	tv_jibie = (TextView) findViewById(R.id.jibie);
	
	jiaofei = (LinearLayout) findViewById(R.id.jiaofei);
	qianbao = (LinearLayout) findViewById(R.id.qianbao);
	tousu = (LinearLayout) findViewById(R.id.tousu);
	baoxiu = (LinearLayout) findViewById(R.id.baoxiu);
	pingjia = (LinearLayout) findViewById(R.id.pingjia);
	dizhi = (LinearLayout) findViewById(R.id.dizhi);
	shezhi = (LinearLayout) findViewById(R.id.shezhi);
	renzheng = (LinearLayout) findViewById(R.id.renzheng);
	hd = (LinearLayout) findViewById(R.id.hd);
	jiaofei.setOnClickListener(this);
	qianbao.setOnClickListener(this);
	tousu.setOnClickListener(this);
	baoxiu.setOnClickListener(this);
	pingjia.setOnClickListener(this);
	dizhi.setOnClickListener(this);
	shezhi.setOnClickListener(this);
	renzheng.setOnClickListener(this);
	hd.setOnClickListener(this);
	exit = (Button) findViewById(R.id.exit);
	exit.setOnClickListener(this);
	
	title.setText("个人中心");
	personset=(RelativeLayout) findViewById(R.id.personset);
	personset.setOnClickListener(this);
	
	// The stored uid decides the start: if it is empty, login opens with request 101, whose result
	// runs get_jifen in onActivityResult; otherwise points are fetched at once.
	user_accounts = Tools_user_info.get_uid(this);
	tag = (String) user_accounts.get("uid");
	if(tag==null||tag.equals("")){
		exit.setVisibility(View.GONE);

		Intent intent = new Intent(PersonalCenter.this, LoginActivity.class);
		startActivityForResult(intent, 101);
	}else{
		get_jifen();
	}

}

/**
 * Runs the network call off the main thread: it builds "moblieNumber=<phone>", encodes it with
 * Main.encode and Url.ADCD as the "data" parameter, posts it to Url.user_jifen, then decodes the
 * reply with Main.decodeValue.
 */
public void get_jifen(){
	new Thread(new Runnable() {

		@Override
		public void run() {
			HashMap<String, Object> user_accounts = Tools_user_info.get_uid(PersonalCenter.this);
			
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			String JM = "moblieNumber=" +user_accounts.get("phone").toString();
			try {
				data.add(new BasicNameValuePair("data", Main.encode(Url.ADCD,JM)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String json2 = Tools_send.send(Url.user_jifen, data);
			String result = Main.decodeValue(Url.ADCD, json2);
			// A null or empty decoded reply posts nothing, so the views keep their current text.
			if(result!=null&&!result.equals("")){
				handler.obtainMessage(0, result).sendToTarget();
			}
		}
	}).start();
}
	
/**
 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread; both
 * background paths touch views only through it.
 */
Handler handler = new Handler(){
	public void handleMessage(android.os.Message msg) {
		
		switch (msg.what) {
		case 0:
			try {
				JSONObject joJsonObject = new JSONObject((String) msg.obj);
				String msg2 = joJsonObject.get("errorMessage").toString();
				int errcode = joJsonObject.getInt("errorCode");
				// For the points query, errorCode 9 is the success case: data.score and data.jb go
				// to setinfo. Any other code only shows errorMessage in a toast.
				switch (errcode) {
				case 9:
					JSONObject jsonObject = joJsonObject.getJSONObject("data");
					setinfo(jsonObject.get("score")
							.toString(), jsonObject.get("jb")
							.toString());
					
					break;

				default:
					Toast.makeText(PersonalCenter.this, msg2, Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				// JSON parse or missing-key failures are printed and leave the screen unchanged.
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				int errorCode = jsonObject.getInt("errorCode");
				String errorMessage = jsonObject.get("errorMessage").toString();
				// The server message is toasted for every upload reply, whatever the code.
				Toast.makeText(PersonalCenter.this, errorMessage, Toast.LENGTH_SHORT).show();
				switch (errorCode) {
				// Code 15 means the upload was accepted: the returned img_url is stored, but the
				// avatar is drawn from the local image rather than downloaded.
				case 15:
					JSONObject data = jsonObject.getJSONObject("data");
					String img_url = data.getString("img_url");
					
					Tools_user_info.set_photo(PersonalCenter.this, img_url);
					
					// The camera path leaves the field uri set. It is cleared after use so that a
					// later crop upload falls through to the imgFilePath branch.
					if(uri!=null){						
						bitmap = Tools_dialog.uri_to_bitmap(PersonalCenter.this, uri);
						member_headimg.setImageBitmap(bitmap);
						uri = null;
					}else if(imgFilePath!=null&&!imgFilePath.equals("")){
						uri = Uri.fromFile(new File(imgFilePath));
						bitmap = Tools_dialog.uri_to_bitmap(PersonalCenter.this,uri);
						member_headimg.setImageBitmap(bitmap);
					}
					
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	};
};

/**
 * Integral and jb come from the points reply, or are null after exit. A null Integral shows zero
 * points, a null jb shows the default level label, a missing name shows a placeholder, and a
 * missing headPhoto shows the bundled my_head drawable.
 */
private void setinfo(String Integral, String jb) {
	user_accounts = Tools_user_info.get_uid(this);
	headPhoto = (String) user_accounts.get("headPhoto");
	if(headPhoto==null||headPhoto.equals("")){
		member_headimg.setImageDrawable(getResources().getDrawable(
				R.drawable.my_head));
	}else{
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		asyncImageLoader.setImageViewFromUrl(headPhoto,
				member_headimg);	
	}
	
	tag = (String) user_accounts.get("uid");
	// After exit has cleared the store this branch is taken, so setinfo itself reopens login with
	// request 101.
	if(tag==null||tag.equals("")){
		exit.setVisibility(View.GONE);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 101);
	}else{
		exit.setVisibility(View.VISIBLE);
	}
	String name = (String) user_accounts.get("name");
	String money = (String) user_accounts.get("money");
	
	tag = (String) user_accounts.get("uid");
	
	if(name!=null&&!name.equals("")){
		tv_name.setText(name);
	}else{
		tv_name.setText("会员名");
	}
	
	if(Integral==null){
		tv_jifen.setText("积分：0");
	}else{
		tv_jifen.setText("积分："+Integral);
	}
	
	if(jb==null){
		tv_jibie.setText("普通会员");
	}else{
		tv_jibie.setText(jb);
	}
	String value;
	try {
		// The stored money string is shown after the prefix as it is; null or empty shows a fixed
		// zero balance.
		if(money!=null&&!money.equals("")){
			value = "余额" + money;
		}else{
			value = "余额0.0元";
		}
		tv_yue.setText(value);	
	} catch (Exception e) {
		e.printStackTrace();
	}
	
}

/**
 * Every row except shezhi first checks isLogin. A signed-out user gets a toast and LoginActivity
 * with request 100, whose result refetches points and reloads the avatar.
 */
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.hd:
		if (!Tools_user_info.isLogin(PersonalCenter.this)) {// 判断是否登陆
			Toast.makeText(PersonalCenter.this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(PersonalCenter.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(PersonalCenter.this, MyActivity.class);
			startActivity(intent);
		}
		break;
	case R.id.member_headimg:
		
		if (!Tools_user_info.isLogin(PersonalCenter.this)) {// 判断是否登陆
			Toast.makeText(PersonalCenter.this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PersonalCenter.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		} else {

			// Dialog item 0 starts the camera and item 1 opens the gallery; the negative button
			// just closes the dialog.
			AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
			.setTitle("请选择方式")
			.setItems(new String[]{"拍摄照片","相册添加"},
			new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// 准备intent的对象，使用android多媒体调用相机
						Intent intentphoto = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// 返回指定格式化日期（Date）的String字符串
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddhmmss");
						// 返回String 格式为yyyymmddhmmss的时间字符串
						String filename = sdf.format(new Date());
						// 准备StringBuffer的对象 ,内容为one
						StringBuffer sf = new StringBuffer("one");
						// 为StringBuffer追加时间字符串
						sf.append(filename);
						// 为StringBuffer追加文件后缀
						sf.append(".jpg");
						// 准备文件类对象
						File file = new File(SDCardTools.getSDPath() + "/cmcc/");
						// 判断SDCard中是否存在"/cmcc/"目录
						if (!file.exists() && !file.isDirectory()) {
							// mkdir creates only the last directory level, so the SD card root
							// must already exist.
							file.mkdir();
						}

						// 给uri赋路径内容
						uri = Uri.fromFile(new File(SDCardTools.getSDPath()
								+ "/cmcc/", sf.toString()));
						// 指定相机输出文件

						intentphoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// 设置跳转,需要跳转到系统相机界面，并且设置返回值，返回码为1
						
						startActivityForResult(intentphoto, 1);
						break;
					case 1:
						
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// The gallery result comes back as request 3 and is passed on to
						// startPhotoZoom for cropping.
						startActivityForResult(intent, 3);
						
						break;
					default:
						break;
					}
				}
			}).setNegativeButton("取消", null);
			builder.show();
			
		}
		break;
	case R.id.personset:
		if (!Tools_user_info.isLogin(PersonalCenter.this)) {// 判断是否登陆
			Toast.makeText(PersonalCenter.this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PersonalCenter.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(PersonalCenter.this, PersonSet.class);
			startActivity(intent);
		}
		break;
	case R.id.jiaofei:
		if (!Tools_user_info.isLogin(PersonalCenter.this)) {// 判断是否登陆
			Toast.makeText(PersonalCenter.this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PersonalCenter.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(PersonalCenter.this, MyPayFeeActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		}
		
		break;
	case R.id.qianbao:
		if (!Tools_user_info.isLogin(PersonalCenter.this)) {// 判断是否登陆
			Toast.makeText(PersonalCenter.this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PersonalCenter.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		} else {

			Intent intent = new Intent(PersonalCenter.this, MyWalletActivity.class);
			startActivity(intent);
		}
			break;
	case R.id.tousu:
		if (!Tools_user_info.isLogin(PersonalCenter.this)) {// 判断是否登陆
			Toast.makeText(PersonalCenter.this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PersonalCenter.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(PersonalCenter.this, MycomplainActivity.class);
			startActivity(intent);
		}
		break;
	case R.id.baoxiu:
		if (!Tools_user_info.isLogin(PersonalCenter.this)) {// 判断是否登陆
			Toast.makeText(PersonalCenter.this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PersonalCenter.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(PersonalCenter.this, MyrepairsActivity.class);
			startActivity(intent);
		}
		break;
	case R.id.pingjia:
		if (!Tools_user_info.isLogin(PersonalCenter.this)) {// 判断是否登陆
			Toast.makeText(PersonalCenter.this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PersonalCenter.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(PersonalCenter.this, MyPingJiaActivity.class);
			startActivity(intent);
		}
		
		break;
	case R.id.dizhi:
		if (!Tools_user_info.isLogin(PersonalCenter.this)) {// 判断是否登陆
			Toast.makeText(PersonalCenter.this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PersonalCenter.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(PersonalCenter.this, MyAddress.class);
			startActivity(intent);
		}
		
		break;
	case R.id.shezhi:
		Intent intent1=new Intent(PersonalCenter.this, SettingActivity.class);
		startActivity(intent1);
		break;
	case R.id.renzheng:
		if (!Tools_user_info.isLogin(PersonalCenter.this)) {// 判断是否登陆
			Toast.makeText(PersonalCenter.this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PersonalCenter.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		} else {
			// A user who is already verified (isYeZu) only gets a toast; the verification screen
			// opens only for others.
			if (Tools_user_info.isYeZu(PersonalCenter.this)) {
				Toast.makeText(PersonalCenter.this,"您已经认证!", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent2 = new Intent(PersonalCenter.this, IdentificationActvity.class);
				startActivity(intent2);
			}
		}
		break;
	case R.id.exit:
		// Overwriting every stored field with empty strings signs the user out. setinfo(null,
		// null) then resets the views to their defaults and, because the uid is now empty, opens
		// login.
		Tools_user_info.set_uid(PersonalCenter.this, "", "", "","","","","","","","","","");
		Toast.makeText(this, "退出成功", Toast.LENGTH_SHORT).show();
	
		setinfo(null, null);
		exit.setVisibility(View.GONE);
	
		break;

	default:
		break;
	}
}

// 从相册等得到的调用图片
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
	
	case 1:
		// The upload runs only when the camera reports RESULT_OK and the target uri was set. The
		// file uri is turned into a File through java.net.URI and uploaded with the current uid.
		if (uri != null && !uri.toString().equals("") && resultCode == RESULT_OK) {
			try {
				File file = new File(new URI(uri.toString()));
				
				String uid = (String) Tools_user_info
						.get_uid(PersonalCenter.this).get("uid");
				send_touxiang(uid, file);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;

	case 3:
		// data is null when the user backs out of the gallery, and then nothing happens.
		if (data != null) {
			startPhotoZoom(data.getData());
		}
		break;
	case 100:
		if (Tools_user_info.get_uid(PersonalCenter.this).get("uid") != null
				&& !Tools_user_info.get_uid(PersonalCenter.this).get("uid")
						.equals("")) {
			get_jifen();
		}
		// The avatar is loaded here straight away, while the points reply arrives later through
		// the handler and setinfo.
		headPhoto = (String) Tools_user_info.get_uid(PersonalCenter.this).get("headPhoto");
		if(headPhoto!=null&&!headPhoto.equals("")){
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			asyncImageLoader.setImageViewFromUrl(headPhoto,
					member_headimg);
		}
		
		break;
	case 101:
		if (Tools_user_info.get_uid(PersonalCenter.this).get("uid") != null
				&& !Tools_user_info.get_uid(PersonalCenter.this).get("uid")
						.equals("")) {
			get_jifen();
		}
		break;
	case 300:
		if (resultCode != RESULT_OK) {
			break;
		}
		// setPicToView saves the cropped bitmap and sets imgFilePath, which the upload below then
		// sends.
		if (data != null) {
			setPicToView(data);

		}
		try {
			File file2 = new File(imgFilePath);
			String uid = (String) Tools_user_info.get_uid(PersonalCenter.this).get(
					"uid");
			send_touxiang(uid, file2);
		} catch (Exception e) {
			// Any exception here, including a missing imgFilePath, is printed and no upload
			// starts.
			e.printStackTrace();
		}
		break;
	}
}

private Uri uri;
private String imgFilePath;

/**
 * The uri parameter shadows the field. The system crop action is asked for a 1:1 crop at 200x200
 * with return-data true, so the bitmap comes back in the result extras under "data", and the
 * result arrives as request 300.
 */
public void startPhotoZoom(Uri uri) {
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(uri, "image/*");
	// crop为true是设置在开启的intent中设置显示的view可以剪裁
	intent.putExtra("crop", "true");

	// aspectX aspectY 是宽高的比例
	intent.putExtra("aspectX", 1);
	intent.putExtra("aspectY", 1);

	// outputX,outputY 是剪裁图片的宽高
	intent.putExtra("outputX", 200);
	intent.putExtra("outputY", 200);
	intent.putExtra("return-data", true);

	intent.putExtra("noFaceDetection", true);

	startActivityForResult(intent, 300);
}

private void setPicToView(Intent picdata) {
	Bundle extras = picdata.getExtras();
	if (extras != null) {
		// 取得裁剪后的图片
		Bitmap photo = extras.getParcelable("data");
		// The file name is fixed, so each crop overwrites the previous one. The path built below
		// is the one that case 300 uploads and the handler displays.
		String imgFile = "touxiang.jpg";

		SDCardTools.saveBitmap2file(photo, imgFile);// 保存图片
		imgFilePath = SDCardTools.getSDPath() + "/yysh/image/" + imgFile;
	}
}

/**
 * The progress dialog is shown on the main thread before the task starts and is dismissed in
 * onPostExecute. The upload is a multipart POST with fields uid and image. A non-empty body is
 * read as UTF-8 and posted to the handler as what 1.
 */
public void send_touxiang(final String uid, final File file) {
	final ProgressDialog dlg = new ProgressDialog(this);
	dlg.setMessage("上传中...");
	dlg.show();

	AsyncTask<Void, Void, HttpResponse> task = new AsyncTask<Void, Void, HttpResponse>() {
		@Override
		protected HttpResponse doInBackground(Void... params) {
			HttpResponse response = null;
			try {
				String actionUrl = "http://api.app.example/upload/index";
				HttpPost httpPost = new HttpPost(actionUrl);
				MultipartEntity multipartEntity = new MultipartEntity();
				multipartEntity.addPart("uid", new StringBody(uid));
				multipartEntity.addPart("image", new FileBody(file));
				HttpClient client = new DefaultHttpClient();
				httpPost.setEntity(multipartEntity);
				response = client.execute(httpPost);
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				if(result!=null&&!result.equals("")){
					handler.obtainMessage(1, result).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Resetting to null makes onPostExecute show the failure toast even when execute
				// succeeded but reading the body threw.
				response = null;
			}

			return response;
		}

		@Override
		protected void onPostExecute(HttpResponse result) {
			dlg.dismiss();
			// Only an exception yields null here; a reply with an error status still counts as a
			// response, so no toast is shown for it.
			if (result == null) {
				Toast.makeText(PersonalCenter.this, "上传错误", Toast.LENGTH_SHORT).show();
			}
		}
	};
	task.execute();
}
}
