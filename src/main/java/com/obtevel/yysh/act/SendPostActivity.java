/*
 * Lets the user compose a post with a title, a body and optional pictures, then submits it in one
 * or two network steps. Pictures come from the gallery or the camera and go through a 1:1, 200x200
 * crop. setPicToView saves the cropped bitmap and records it in imgFilePath, and onResume then
 * shows it in the grid just before the camera tile. On publish, sendimg uploads any pictures
 * first; a reply with errorCode 15 stores its data in imgstr, and handler then calls sendinfo to
 * post the text fields with imgstr. Background work writes result and the main-thread handler
 * reads it, so each message relies on result having been set just before it was sent.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.adaper.MyAdapter;
import com.allaria.new_yysh.data.ImgData;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.new_yysh.view.NoScrollGridView;
import com.allaria.tloos.SDCardTools;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;

import java.io.File;
import java.net.URLEncoder;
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

/**
 * 发帖界面
 */

public class SendPostActivity extends Activity implements View.OnClickListener {
	/**
	 * Request codes for the gallery and camera; the crop step uses the literal 3 both when
	 * starting and when matching its result.
	 */
	private static final int SELECT_PHOTO_REQUEST_CODE = 1;
	private static final int SELECT_CARM_REQUEST_CODE = 2;
	private EditText content;
	private EditText posttitle;// 标题
	private TextView title;
	private Button menu;// 发帖按鈕
	private RelativeLayout backlayout;
	/**
	 * Written by the upload and post threads just before they send a handler message, and parsed
	 * in handleMessage.
	 */
	private String result;
	private NoScrollGridView gridView;// 动态加载图片控件
	/**
	 * Camera tile bitmap, kept as the last item of aList; the grid treats its last position as
	 * "add picture".
	 */
	private Bitmap bmp;
	/**
	 * Starts empty, so a text-only post sends an empty images value; after an upload it holds the
	 * data returned by the server.
	 */
	private String imgstr="";
	private ArrayList<Bitmap> aList;
	private MyAdapter adapter;// 本地图片的适配器
	private String picturePath2;
	/**
	 * Set by setPicToView, then consumed and cleared by onResume.
	 */
	private String picturePath;// 存放返回图片的URL
	/**
	 * Cropped images waiting for upload, in display order; sendimg names them image0, image1 and
	 * so on.
	 */
	private ArrayList<ImgData> imgFilePath;// 存放打包了的图片

	/**
	 * Kept so the camera result can be cropped from this Uri instead of from the returned Intent.
	 */
	private Uri uri2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendpost);
		initview();
	}

	/**
	 * 初始化各种控件控件
	 */
	private void initview() {

		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("发帖");

		content = (EditText) findViewById(R.id.content);
		posttitle = (EditText) findViewById(R.id.posttitle);

		menu = (Button) findViewById(R.id.menu);
		menu.setBackgroundDrawable(null);
		menu.setText("发布");
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(this);

		// 动态加载图片
		gridView = (NoScrollGridView) this.findViewById(R.id.grid);
		// Decoded once; onResume later removes and re-adds this same instance to keep it at the
		// end of the list.
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.bx_camera);
		aList = new ArrayList<Bitmap>();
		aList.add(bmp);
		adapter = new MyAdapter(SendPostActivity.this, aList);
		gridView.setAdapter(adapter);
	

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Tapping the last cell (the camera tile) offers gallery or camera; tapping any other
			// cell offers to delete that picture.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// 图片区点击事件的状态
				if (position == aList.size() - 1) {
					new AlertDialog.Builder(SendPostActivity.this)
							.setItems(new String[] {"画册添加", "拍照添加"},
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												Intent intent = new Intent(
														Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
												startActivityForResult(intent,
														SELECT_PHOTO_REQUEST_CODE);

												break;
											case 1:
												Intent intent1 = new Intent();
												intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
												intent1.addCategory(Intent.CATEGORY_DEFAULT);
												// The name uses hour-of-day, minute and second, e.g.
												// 14:05:09 gives /mnt/sdcard/DCIM/pic140509.jpg.
												picturePath2 = "/mnt/sdcard/DCIM/pic"
														+ DateFormat.format("kkmmss",
																new Date()).toString()
														+ ".jpg";
												File file = new File(picturePath2);
												uri2 = Uri.fromFile(file);
												intent1.putExtra(
														MediaStore.EXTRA_OUTPUT,
														uri2);
												startActivityForResult(intent1,
														SELECT_CARM_REQUEST_CODE);
												break;

											}
										}
									}).create().show();
				} else {

					/*
					 * 点击图片的删除事件
					 */
					new AlertDialog.Builder(SendPostActivity.this)
							.setItems(new String[] { "删除图片", "取消" },
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												// Removing the same index from both lists works
												// because each crop adds exactly one entry to each
												// list, in the same order, ahead of the camera tile.
												aList.remove(position);
												imgFilePath.remove(position);
												adapter.notifyDataSetChanged();
												break;
											default:
												break;
											}

										}
									}).create().show();
				}

			}
		});
		// 存放上传的图片路径组合成listmap
		imgFilePath = new ArrayList<ImgData>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			// 返回按钮
			finish();
			break;
		case R.id.menu:
			// 发帖的点击事件
			if (posttitle.getText().toString().trim().equals("")) {
				Toast.makeText(SendPostActivity.this, "请填写标题!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (content.getText().toString().trim().equals("")) {
				Toast.makeText(SendPostActivity.this, "请填写描述内容!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// With pictures, the text is not sent here; it is sent later from handler, once the
			// upload reply arrives.
			if (imgFilePath.size() > 0) {
				//先发图片
				sendimg();

			}else {
				//直接发文字
				sendinfo();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 200x200 result; the reply arrives in
		// onActivityResult with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// Makes the cropped bitmap come back in the "data" extra, which setPicToView reads.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 3);
	}

	/**
	 * Starts at 0 for each new activity instance, so files are named TS_0.jpg, TS_1.jpg and so on,
	 * and a new instance starts again at TS_0.
	 */
	private int photoNumber; // 下一张照片的文件编号

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {

		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bit = extras.getParcelable("data");
			// The file is saved as TS_n.jpg; imgaddr below is built with the same n because the
			// post-increment happens only after the name is formed.
			SDCardTools.saveBitmap2file(bit, "TS_" + photoNumber + ".jpg");
			ImgData imgd = new ImgData();
			imgd.widht = bit.getWidth();
			imgd.height = bit.getHeight();
			// Example: when photoNumber is 0, both the saved file and imgaddr use TS_0.jpg, and
			// photoNumber becomes 1.
			imgd.imgaddr = SDCardTools.getSDPath() + "/yysh/image/"+ "TS_"
					+ photoNumber++ + ".jpg";
			// Hands the path to onResume, which runs when this screen comes back to the front
			// after the crop result.
			picturePath = imgd.imgaddr;
			/*
			 * 存储上传图片的路径为上传服务器做好准备
			 */
			imgFilePath.add(imgd);
		}
	}

	// 裁剪完成回到此界面时，把新图片加入列表并把相机图标移到末尾
	@Override
	protected void onResume() {

		super.onResume();

		// picturePath is only non-empty right after a crop, so ordinary resumes change nothing.
		if (!TextUtils.isEmpty(picturePath)) {
			Bitmap addbmp = BitmapFactory.decodeFile(picturePath);
			aList.add(addbmp);
			// Moves the camera tile back to the end: [A, cam] becomes [A, cam, B], then [A, B],
			// then [A, B, cam].
			aList.remove(bmp);
			aList.add(bmp);
			adapter.setData(aList);
			adapter.notifyDataSetChanged();
			// Cleared so the same picture is not added again on the next resume.
			picturePath = null;
		}

	}

	/**
	 * 图片拍照或者相册返回的接收点
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_PHOTO_REQUEST_CODE:
			// 本地相册返回的选择图片

			if (data != null) {
				// The picked image goes straight to the crop step; no picture is recorded until
				// the crop result arrives.
				startPhotoZoom(data.getData());
				break;
			}

			// When nothing was picked, this returns before super.onActivityResult is called.
			return;
		// 直接拍照的返回图片
		case SELECT_CARM_REQUEST_CODE:
			// Only the result code is checked; the picture is read from uri2, which was set when
			// the camera was started.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(uri2);
			}
			break;
		// 裁剪之后的图片
		case 3:
			// setPicToView adds an image only when the crop reply carries extras.
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 发布上传图片
	 */
	public void sendimg() {
		// 加载小对话框或者小转轮
		final ProgressDialog dlg = new ProgressDialog(SendPostActivity.this);
		dlg.setMessage("上传中...");
		dlg.show();
		// The response is the task's result, and null means an exception was caught; server-side
		// errors are handled through handler instead.
		new AsyncTask<Void, Void, HttpResponse>() {

			@Override
			protected HttpResponse doInBackground(Void... params) {
				HttpResponse response = null;
				try {
					HttpPost post = new HttpPost(Url.upload);
					HashMap<String, Object> user_accounts = Tools_user_info
							.get_uid(SendPostActivity.this);
					MultipartEntity multipart = new MultipartEntity();

					// The uid part comes from the global_id entry of the map returned by
					// Tools_user_info.get_uid.
					multipart.addPart("uid", new StringBody(user_accounts.get(
							"global_id").toString()));
					for (int i = 0; i < imgFilePath.size(); i++) {
						// 遍历上传多张图片
						String img_path = imgFilePath.get(i).imgaddr;
						File file = new File(img_path);
						// Parts are named by list index, so the first picture is image0 and the
						// next is image1.
						multipart.addPart("image" + i, new FileBody(file));
					}

					HttpClient client = new DefaultHttpClient();
					post.setEntity(multipart);
					response = client.execute(post);
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				
					
					// handler was created on the main thread, so message 0 is handled there and
					// may touch views; an empty body sends no message.
					if ((result != null)&&(!result.equals("")))
						handler.sendEmptyMessage(0);

				} catch (Exception e) {
					e.printStackTrace();
					response = null;
				}
				return response;
			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				dlg.dismiss();
				// This toast covers only request failures; replies from the server are reported by
				// handler.
				if (result == null) {
					Toast.makeText(SendPostActivity.this, "上传错误", Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}

	/**
	 * 发布帖子信息
	 */
	private void sendinfo() {
		// Runs on a plain thread with no progress dialog; the reply comes back through handler
		// message 1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> map = Tools_user_info
						.get_uid(SendPostActivity.this);
				// 设置请求参数项
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Title and content are URL-encoded; imgstr is appended exactly as the upload
				// reply gave it, or empty when there was no upload.
				String JM = "uid=" + map.get("global_id").toString()
						+ "&title="
						+ URLEncoder.encode(posttitle.getText().toString())+"&content="+URLEncoder.encode(content.getText().toString())+"&hd_type=3"
						+ "&images=" + imgstr;
				try {
					// The whole query string is passed through Main.encode with Url.ADCD and sent
					// as the single "data" field; if encoding throws, params stays empty and the
					// request is still sent.
					params.add(new BasicNameValuePair("data", Main.encode(
							Url.ADCD, JM)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String json2 = Tools_send.send(Url.newactivity, params);

				// The reply is decoded with the same key before handler parses it as JSON.
				result = Main.decodeValue(Url.ADCD, json2);
				if ((result != null) && (!result.equals(""))) {
					handler.sendEmptyMessage(1);
				}

			}
		}).start();
	}

	/**
	 * 错误信息返回后的处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String errorMessage;
			// Message 0 carries the upload reply and message 1 carries the post reply, both read
			// from result.
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					switch (errorCode) {
					// Only errorCode 15 continues to the text post; any other code shows the
					// server's errorMessage and stops.
					case 15:
						// 获取图片url为接下来的发布信息做准备
						imgstr = jsonObject.getString("data");
						sendinfo();
						break;
					default:
						Toast.makeText(SendPostActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SendPostActivity.this, "上传错误", Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					// The server's message is shown for every code, whether or not the post
					// succeeded.
					errorMessage = jsonObject.getString("errorMessage");
					Toast.makeText(SendPostActivity.this, errorMessage,
							Toast.LENGTH_SHORT).show();
					switch (errorCode) {
					// Code 13 closes the screen with RESULT_CANCELED; any other code keeps the
					// user here.
					case 13:
						setResult(RESULT_CANCELED);
						SendPostActivity.this.finish();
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
		}
	};
}
