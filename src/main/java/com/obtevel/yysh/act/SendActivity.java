/*
 * Lets a user fill in an activity form, attach cropped photos, and publish it to the server.
 * Photos come from the gallery or camera and pass through a crop intent; setPicToView records each
 * one, and onResume adds its bitmap to the grid ahead of the camera tile. Publishing first
 * validates the form. If photos are attached, sendimg uploads them, and the handler passes the
 * returned image string to sendinfo; otherwise sendinfo is called directly. The shared result
 * field carries each server reply from a background thread to the handler, which reads it on the
 * main thread.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.allaria.new_yysh.view.DateTimePickDialogUtil;
import com.allaria.new_yysh.view.NoScrollGridView;
import com.allaria.tloos.SDCardTools;
import com.allaria.tloos.Tools;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;

import java.io.File;
import java.io.UnsupportedEncodingException;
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
 * 发起活动
 *
 */
public class SendActivity extends Activity implements View.OnClickListener{
	private MyAdapter adapter;
	/**
	 * Bitmaps shown in the grid, with the camera tile bmp always kept as the last entry; entries
	 * before it line up index by index with imgFilePath.
	 */
	private ArrayList<Bitmap> aList;
	private TextView starttime,endtime,jbp,jxl;// 开始时间，结束时间
	/**
	 * result holds the latest server reply and is written off the main thread; imgstr holds the
	 * image string returned by a successful upload and is placed in the publish request.
	 */
	private String result,imgstr;
	private Button menu;
	private RelativeLayout backlayout;// 返回键布局
	private TextView title;
	private EditText address,phone,content,activitytitle;
	private Bitmap bmp;
	private Drawable drawable,drawable2;
	private int hd_type=1;// 1：选中 jbp（聚宝盆），2：选中 jxl（聚仙楼）
	private Uri uri2;// 照片存放路径
	/** 选择照片 */
	private static final int SELECT_PHOTO_REQUEST_CODE = 1;
	/** 照相请求码 */
	private static final int SELECT_CARM_REQUEST_CODE = 2;
	/**
	 * picturePath is set by setPicToView and cleared by onResume once its bitmap is shown;
	 * picturePath2 is the file the camera is asked to write to.
	 */
	private String picturePath,picturePath2;
	/**
	 * One ImgData per cropped photo, in the same order as the photo bitmaps in aList, so one index
	 * removes the same photo from both.
	 */
	private ArrayList<ImgData> imgFilePath;
	private NoScrollGridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendactivity);
		initview();
	}
	private void initview(){
		backlayout=(RelativeLayout)findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title=(TextView)findViewById(R.id.title);
		title.setText("发起活动");
		content=(EditText)findViewById(R.id.content);
		activitytitle=(EditText)findViewById(R.id.activitytitle);
		starttime=(TextView)findViewById(R.id.starttime);
		starttime.setOnClickListener(this);
		endtime=(TextView)findViewById(R.id.endtime);
		endtime.setOnClickListener(this);
		phone=(EditText)findViewById(R.id.phone);
		address=(EditText)findViewById(R.id.address);
		menu=(Button)findViewById(R.id.menu);
		jxl=(TextView)findViewById(R.id.jxl);
		jxl.setOnClickListener(this);
		jbp=(TextView)findViewById(R.id.jbp);
		jbp.setOnClickListener(this);
		menu.setBackgroundDrawable(null);
		menu.setText("发布");
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(this);
		imgFilePath = new ArrayList<ImgData>();
		drawable = this.getResources().getDrawable(R.drawable.selected);
		drawable2 = this.getResources().getDrawable(R.drawable.not_selected);
		gridView = (NoScrollGridView) findViewById(R.id.grid);
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.bx_camera);
		// The grid starts with only the camera tile, so the first tap can only open the add
		// dialog.
		aList = new ArrayList<Bitmap>();
		aList.add(bmp);
		adapter = new MyAdapter(this, aList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int number, long id) {
				// The last cell is always the camera tile, so tapping it offers to add a photo;
				// any other cell is a photo and offers deletion.
				if (number == aList.size() - 1) {
					new AlertDialog.Builder(SendActivity.this).setItems(
							new String[] { "画册添加", "拍照添加",},
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// 相册
										Intent intent = new Intent(
												Intent.ACTION_PICK,
												android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										startActivityForResult(intent,
												SELECT_PHOTO_REQUEST_CODE);

										break;
									case 1:
										// 相机
										Intent intent2 = new Intent();
										intent2.setAction("android.media.action.IMAGE_CAPTURE");
										intent2.addCategory(Intent.CATEGORY_DEFAULT);
										// The name comes from the time of day, so a shot at
										// 09:05:07 is written to pic090507.jpg.
										picturePath2 = "/mnt/sdcard/DCIM/pic"
												+ android.text.format.DateFormat
														.format("kkmmss",
																new Date())
														.toString() + ".jpg";
										File file = new File(picturePath2);
										uri2 = Uri.fromFile(file);
										// EXTRA_OUTPUT makes the camera write the full image to
										// uri2, which onActivityResult then passes to the crop
										// step.
										intent2.putExtra(
												MediaStore.EXTRA_OUTPUT, uri2);
										startActivityForResult(intent2,
												SELECT_CARM_REQUEST_CODE);
										break;

									default:
										break;
									}
								}
							}).create().show();
				} else {
					new AlertDialog.Builder(SendActivity.this).setItems(
							new String[] { "删除图片", "取消", },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										//移除当前图片
										aList.remove(number);
										imgFilePath.remove(number);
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
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starttime:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, "", 1);
			dateTimePicKDialog.dateTimePicKDialog(starttime);
			break;
		case R.id.endtime:
			DateTimePickDialogUtil dateTimePicKDialog1 = new DateTimePickDialogUtil(
					this, "", 1);
			dateTimePicKDialog1.dateTimePicKDialog(endtime);
			break;
		case R.id.backlayout:
			finish();
			break;
		case R.id.menu:
			// The checks run in form order and stop at the first failure, so only one toast is
			// shown per tap.
			if(activitytitle.getText().toString().trim().equals("")){
				Toast.makeText(this, "请填写标题!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(starttime.getText().toString().trim().equals("")){
				Toast.makeText(this, "请填写开始时间!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(endtime.getText().toString().trim().equals("")){
				Toast.makeText(this, "请填写结束时间!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Publishing continues only when compare_date returns exactly -1; any other result is
			// reported as an end time not later than the start time.
			if(Tools.compare_date(starttime.getText().toString(), endtime.getText().toString())!=-1){
				Toast.makeText(this, "结束时间必须大于开始时间!", Toast.LENGTH_SHORT).show();
				return;
			}
			// The trim check rejects blank input, and the length check requires exactly 11
			// characters of untrimmed text.
			if(phone.getText().toString().trim().equals("") || phone.getText().toString().length()!=11){
				Toast.makeText(this, "请正确填写联系电话!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(address.getText().toString().trim().equals("")){
				Toast.makeText(this, "请填写活动地点!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(content.getText().toString().trim().equals("")){
				Toast.makeText(this, "请填写详细内容!", Toast.LENGTH_SHORT).show();
				return;
			}
			// With photos attached, publishing waits for the upload reply, which the handler turns
			// into a sendinfo call.
			if(imgFilePath.size()>0){
				sendimg();
			}else{
				sendinfo();
			}
			
			break;
		case R.id.jbp:
			hd_type=1;
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
			// before each use; the two shared drawables simply swap between the two labels.
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());  
			jbp.setCompoundDrawables(drawable, null, null,null);
			drawable2.setBounds(0,0,drawable2.getMinimumWidth(),drawable2.getMinimumHeight());  
			jxl.setCompoundDrawables(drawable2, null, null,null);
			break;
		case R.id.jxl:
			hd_type=2;
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());  
			jxl.setCompoundDrawables(drawable, null, null,null);
			drawable2.setBounds(0,0,drawable2.getMinimumWidth(),drawable2.getMinimumHeight());  
			jbp.setCompoundDrawables(drawable2, null, null,null);
			break;
		default:
			break;
		}
	}

	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Asks a crop activity for a 1:1 crop scaled to 200 by 200 pixels, with the result returned
	 * under PHOTO_REQUEST_CUT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// return-data asks for the cropped bitmap in the result extras under "data", which is the
		// key setPicToView reads.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Starts at zero, so the first saved crop is TS_0.jpg.
	 */
	private int photoNumber; // 下一张照片的文件编号

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {

		// A crop result without extras adds nothing, and picturePath stays unchanged, so onResume
		// adds no tile.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bit = extras.getParcelable("data");
			// The file name takes the next photo number, which a delete never reuses, so a new
			// image never overwrites a kept one. The path built below must produce the same name.
			SDCardTools.saveBitmap2file(bit, "TS_"+photoNumber+".jpg");
			ImgData imgd = new ImgData();
			imgd.widht=bit.getWidth();
			imgd.height=bit.getHeight();
			// The post-increment uses the current number in the path and then advances it; with
			// photoNumber at 0 the path ends in TS_0.jpg and the counter becomes 1.
			imgd.imgaddr=SDCardTools.getSDPath()+"/yysh/image/"+"TS_"+photoNumber++ +".jpg";
			picturePath=imgd.imgaddr;
			imgFilePath.add(imgd);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onActivityResult before onResume on return, so a crop saved there is shown
		// here on the same return.
		if(!TextUtils.isEmpty(picturePath)){
			Bitmap addbmp = BitmapFactory.decodeFile(picturePath);
			aList.add(addbmp);
			// Taking the camera tile out and appending it again keeps it last; for example, [tile]
			// becomes [photo, tile].
			aList.remove(bmp);
			aList.add(bmp);
			adapter.setData(aList);
			adapter.notifyDataSetChanged();
			picturePath = null;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_PHOTO_REQUEST_CODE:

			// A cancelled gallery pick has no data and returns early, which also skips the super
			// call at the end.
			if (data != null) {
					startPhotoZoom(data.getData());
				
			} else {
				return;
			}
			break;
		case SELECT_CARM_REQUEST_CODE:

			// The camera writes to uri2, given as EXTRA_OUTPUT, and data is not read here, so uri2
			// is what goes to the crop step. A cancelled camera wrote nothing to crop.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(uri2);
			}
			
			break;
		case PHOTO_REQUEST_CUT:
			// Without crop data nothing is saved, so the grid is left as it was.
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
	 * 上传文件
	 */
	public void sendimg() {
		// The dialog stays up until onPostExecute, which runs on the main thread whether or not
		// the request succeeded.
		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setMessage("上传中...");
		dlg.show();
		AsyncTask<Void, Void, HttpResponse> task = new AsyncTask<Void, Void, HttpResponse>() {
			@Override
			protected HttpResponse doInBackground(Void... params) {
				try {
					HttpPost post = new HttpPost(Url.upload);

					HashMap<String, Object> user_accounts = Tools_user_info.get_uid(SendActivity.this);
					MultipartEntity multipart = new MultipartEntity();
					// The upload sends the map's "uid" entry, while sendinfo sends its "global_id"
					// entry under the uid parameter name.
					multipart.addPart("uid", new StringBody(user_accounts.get("uid").toString()));
					// 一一添加文件
					for (int i = 0; i < imgFilePath.size(); i++) {
						String img_path = imgFilePath.get(i).imgaddr;
						File file = new File(img_path);
						// Files are sent as parts named image0, image1, and so on, in the grid's
						// order.
						multipart.addPart("image" + i, new FileBody(file));
					}

					HttpClient client = new DefaultHttpClient();
					post.setEntity(multipart);// 设置请求参数
					HttpResponse response = client.execute(post);// 发送POST请求
					// 取得HTTP response
					result = EntityUtils.toString(response.getEntity(), "UTF-8");

					// An empty reply sends no message, so nothing further happens after the dialog
					// closes; any non-empty reply is parsed by the handler's case 0.
					if (result != null && !result.equals("")) {
						handler.sendEmptyMessage(0);
					}

					return response;

				} catch (Exception e) {
					e.printStackTrace();
					try {
						return null;
					} catch (Exception e2) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				dlg.dismiss();
				// A null response comes only from the exception path, so only request failures
				// show this toast.
				if (result == null) {
					Toast.makeText(SendActivity.this, "上传错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		task.execute();
	}
	/**
	 * The handler is created with the activity, so handleMessage runs on the main thread and can
	 * show toasts and finish the activity. Case 0 handles the upload reply and case 1 handles the
	 * publish reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Parsing failures, such as a reply that is not JSON or lacks errorCode, land
					// in the catch block and show the upload error toast.
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					switch (errorCode) {
					// Only 15 continues to publishing; any other code shows the server's message.
					case 15:
						imgstr=jsonObject.getString("data");
						sendinfo();
						break;
					default:
						Toast.makeText(SendActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SendActivity.this, "上传错误", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					String errorMessage = jsonObject.getString("errorMessage");
					Toast.makeText(SendActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					// The server's message is always shown, but only code 13 closes the screen,
					// and it reports RESULT_CANCELED to the caller.
					switch (errorCode) {
					case 13:
						setResult(RESULT_CANCELED);
						finish();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * URL-encodes one form value as UTF-8. Java requires every platform to support UTF-8, so the
	 * checked exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	private void sendinfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> map = Tools_user_info.get_uid(SendActivity.this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Builds a query-style string with each user-typed value URL-encoded, so an '&' or
				// '=' in the text cannot split a field. start and end are sent empty, and hd_type
				// is 1 or 2 according to the chosen label.
				String JM = "uid=" + map.get("global_id").toString() + "&" + "title="+encodeParam(activitytitle.getText().toString())+"&start=&end=&" 
						+"hdbegin="+encodeParam(starttime.getText().toString())+"&" 
						+"hdend="+encodeParam(endtime.getText().toString())+"&" 
						+"address="+encodeParam(address.getText().toString())+"&" 
						+"phone="+encodeParam(phone.getText().toString())+"&" 
						+"content="+encodeParam(content.getText().toString())+"&" 
						+"hd_type="+hd_type+"&" + "images=" + imgstr;
				// If Main.encode throws, params stays empty and the request below is still sent
				// without a data parameter.
				try {
					params.add(new BasicNameValuePair("data", Main.encode(
							Url.ADCD, JM)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply is passed through Main.decodeValue with the same key before the
				// handler reads it from result.
				String json = Tools_send.send(Url.newactivity, params);
				result = Main.decodeValue(Url.ADCD, json);
				// Only a non-empty decoded reply reaches the handler's case 1; otherwise the user
				// sees no feedback.
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
}
