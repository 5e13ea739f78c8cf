/*
 * Lets the user file a complaint with text, a complaint type, an address and photos, then uploads
 * it. getView hides the unused fields of the shared layout and starts two background threads that
 * load complaint types and the user's addresses into shared fields; the Handler parses them on the
 * main thread, fills the type popup and address list, and preselects the first entry of each.
 * Photos from the gallery or camera go through a 200x200 crop, are saved to the SD card, and
 * appear in the grid in onResume. Sending validates the form and posts a multipart request on an
 * AsyncTask; a non-empty reply makes the Handler show the server message and open the complaint
 * list.
 */
package com.obtevel.yysh.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.obtevel.yysh.sharedpreference.Address_shared;
import com.allaria.new_yysh.adaper.MyAdapter;
import com.allaria.new_yysh.data.ImgData;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.new_yysh_inter_face.Repairtype_impl;
import com.allaria.new_yysh_inter_face.Repairtype_inter;
import com.allaria.tloos.SDCardTools;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;
import com.allaria.tloos.Utility;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getView registers this activity as the click and item-click listener of its views, so onClick
 * and onItemClick below receive those events.
 */
public class Act_Tousu extends MActivity {
	private RelativeLayout btn_back;
	private TextView title_value_txt;
	private RelativeLayout re_cl;
	private Button btn_cl;
	private EditText release_ed_content;
	private GridView gridView;
	private MyAdapter adapter;
	/**
	 * Grid bitmaps, with the camera placeholder bmp kept as the last entry; photo i here matches
	 * imgFilePath entry i, because both get one entry per cropped photo in the same order.
	 */
	private ArrayList<Bitmap> aList;
	private Bitmap bmp;
	private Context context;
	private Button release_btn_send_baoxiu;
	private Repairtype_inter repairtype_inter;
	private PopupWindow popupWindow;
	/**
	 * Saved path and size of each cropped photo; send_baoxiu uploads entry i as part img + i.
	 */
	private ArrayList<ImgData> imgFilePath;
	private static final int SELECT_PHOTO_REQUEST_CODE = 1;//startActivityForResult 的 requestCode
	/**
	 * The crop step uses request code 3, handled in onActivityResult beside these two.
	 */
	private static final int SELECT_CARM_REQUEST_CODE = 2;
	private ListView listView;
	private ListView listView2;
	private ListView listView_2;
	private List<Map<String, Object>> list_rooms = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list_xq = new ArrayList<Map<String, Object>>();
	private String picturePath2;
	private String picturePath;
	private Button btn_time;
	private TextView grbx;
	private TextView ggbx;
	/**
	 * Code and display name of the chosen address, preset to the first server entry in handler
	 * case 0 and replaced when the user taps another row in listView2.
	 */
	private String projectcode;
	private String qm;
	private LinearLayout address_btn;
	private TextView txt_address;
	/**
	 * Raw type list reply, written by the get_msg thread and parsed by handler case 4; fanhui_2
	 * holds the submit reply for case 9.
	 */
	private String fanhui_1;
	private String fanhui_2;
	/**
	 * Chosen complaint type; it stays null until the type list parses, and onClick refuses to send
	 * while it is null.
	 */
	private String lx_id;
	private String lx_name;
	/**
	 * Camera output file, kept in a field so onActivityResult can hand the same uri to the crop
	 * step.
	 */
	private Uri uri2;
	private Button btn_vaule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_tousu);
		// Created before getView, because getView starts get_msg, whose thread calls
		// repairtype_inter.
		imgFilePath = new ArrayList<ImgData>();
		repairtype_inter = new Repairtype_impl();
		getView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vaule:
			// If the popup already exists, getPopupWindow only dismisses it and showAsDropDown
			// shows that same window again; otherwise a new one is built first.
			this.getPopupWindow();
			popupWindow.showAsDropDown(v);
			break;

		case R.id.address_btn:

			// Toggles the address list open or closed.
			if (listView2.getVisibility() == View.VISIBLE) {
				listView2.setVisibility(View.GONE);
			} else {
				listView2.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.release_btn_send_baoxiu:
			// Sending needs non-blank text, a non-empty projectcode in the saved address, and a
			// type and an address from the lists. If one is missing, a toast is shown and nothing
			// is sent.
			HashMap<String, Object> dq_address = Address_shared
					.get_user_address(Act_Tousu.this);
			// The saved home-screen projectcode, which differs from the projectcode field picked
			// from the address list; both are sent.
			String xp_id = (String) dq_address.get("projectcode");
			if (release_ed_content.getText() == null
					|| release_ed_content.getText().toString().trim()
							.equals("")) {
				Toast.makeText(Act_Tousu.this, "请输入投诉内容!",
						Toast.LENGTH_SHORT).show();
			} else {
				if (xp_id == null || xp_id.equals("")) {
					Toast.makeText(Act_Tousu.this, "请首页选择您的小区!",
							Toast.LENGTH_SHORT).show();

				} else if (lx_id == null || projectcode == null) {
					Toast.makeText(Act_Tousu.this, "请选择投诉类型和地址!",
							Toast.LENGTH_SHORT).show();
				} else {
					send_baoxiu(imgFilePath);
				}
			}
			break;
		case R.id.btn_title_rel:
			this.finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		switch (parent.getId()) {
		case R.id.grid:
			// The last cell is the add button, since onResume moves bmp to the end after each new
			// photo; any other cell offers deletion.
			if (position == aList.size() - 1) {
				 new AlertDialog.Builder(context)
	                .setItems(new String[]{"画册添加","拍照添加"},
	                new DialogInterface.OnClickListener() {
						 
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        switch (which) {
	                            case 0:
	                            	Intent somePickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	                                startActivityForResult(somePickIntent, SELECT_PHOTO_REQUEST_CODE);
	                            	break;
	                            case 1: 
	                            	Intent intent = new Intent();
	                                // 指定开启系统相机的Action
	                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	                                intent.addCategory(Intent.CATEGORY_DEFAULT);
	                                // Name comes from the current time, e.g. at 14:05:09 the file
	                                // is pic140509.jpg.
	                                picturePath2 = "/mnt/sdcard/DCIM/pic" + DateFormat.format("kkmmss", new Date()).toString() + ".jpg";
	                              
	                                // 根据文件地址创建文件
	                                File file = new File(picturePath2);
	                                uri2 = Uri.fromFile(file);
	                                // 设置系统相机拍摄照片完成后图片文件的存放地址
	                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
	                                startActivityForResult(intent, SELECT_CARM_REQUEST_CODE);
	                            	break;
	                        }
	                    }
	                }).create().show();

				} else {
					new AlertDialog.Builder(context)
	                .setItems(new String[]{"删除图片","取消"},
	                new DialogInterface.OnClickListener() {
						 
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        switch (which) {
	                            case 0:
	                                // The same index works for both lists, because the placeholder
	                                // is last and photos sit in matching order ahead of it.
	                                aList.remove(position);
									imgFilePath.remove(position);
									adapter.notifyDataSetChanged();		                              
	                            	break;
	                        }
	                    }
	                }).create().show();
				}
			break;
		default:
			break;
		}
	}

	@Override
	protected void getView() {
		release_ed_content = (EditText) findViewById(R.id.release_ed_content);
		btn_back = (RelativeLayout) findViewById(R.id.btn_title_rel);
		btn_back.setOnClickListener(this);
		title_value_txt = (TextView) findViewById(R.id.title_value_txt);
		title_value_txt.setText("投诉");

		re_cl = (RelativeLayout) findViewById(R.id.re_cl);
		// The layout is shared with the repair form, so its repair-only fields are hidden here.
		re_cl.setVisibility(RelativeLayout.GONE);
		EditText btn_cl_value = (EditText) findViewById(R.id.btn_cl_value);
		btn_cl_value.setVisibility(View.GONE);
		TextView btn_time_txt= (TextView) findViewById(R.id.btn_time_txt);
		btn_time_txt.setVisibility(View.GONE);
		Button btn_time = (Button) findViewById(R.id.btn_time);
		btn_time.setVisibility(View.GONE);
		ImageView tousu_img = (ImageView) findViewById(R.id.tousu_img);
		tousu_img.setVisibility(View.GONE);
		TextView grbx= (TextView) findViewById(R.id.grbx);
		grbx.setVisibility(View.GONE);
		TextView ggbx= (TextView) findViewById(R.id.ggbx);
		ggbx.setVisibility(View.GONE);
		listView2 = (ListView) findViewById(R.id.list_address);
		TextView xzlx=(TextView) findViewById(R.id.xzlx);
		xzlx.setText("选择投诉类型");
		txt_address = (TextView) findViewById(R.id.txt_address);
		btn_vaule = (Button) findViewById(R.id.btn_vaule);
		btn_vaule.setOnClickListener(this);
		address_btn = (LinearLayout) findViewById(R.id.address_btn);
		
		address_btn.setOnClickListener(this);
		release_btn_send_baoxiu = (Button) findViewById(R.id.release_btn_send_baoxiu);
		release_btn_send_baoxiu.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.grid);
		// 添加一个加号  
		bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bx_camera);
		// The grid starts with only the add placeholder.
		aList = new ArrayList<Bitmap>();
		aList.add(bmp);
		adapter = new MyAdapter(this, aList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// Set before any tap, since the dialogs in onItemClick are built with context.
		context = this;
		// Both loads run on worker threads and report back through handler.
		get_msg();
		get_msg_3();
		HashMap<String, Object> user_accounts = Tools_user_info
				.get_uid(this);
		String name = (String) user_accounts.get("name");
		String phone = (String) user_accounts.get("phone");
		TextView user_name = (TextView) findViewById(R.id.user_name);
		user_name.setText("姓名:" + name);
		TextView user_phone = (TextView) findViewById(R.id.user_phone);
		user_phone.setText("电话:" + phone);
		TextView view = (TextView) findViewById(R.id.user_address);
		TextView user_name_4 = (TextView) findViewById(R.id.user_name_4);
		user_name_4.setText("投诉人信息:");

	}

	@Override
	protected void addListener() {

	}

	/**
	 * Fetches the complaint types on a worker thread; only a non-empty reply posts message 4, so
	 * on failure list_rooms stays empty and lx_id stays null.
	 */
	public void get_msg() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String is_yezhu=(String) Tools_user_info.get_uid(Act_Tousu.this).get("is_yezhu");

				fanhui_1 = repairtype_inter.get_repairtype(is_yezhu,"1");
				if (fanhui_1 != null && !fanhui_1.equals("")) {
					handler.sendEmptyMessage(4);
				}
			}
		});
		thread.start();

	}

	/**
	 * Loads the user's addresses: builds a query string, encodes it with Main.encode under
	 * Url.ADCD, posts it as the data parameter to Url.address, and decodes the reply into json.
	 */
	public void get_msg_3() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> dq_address = Address_shared
						.get_user_address(Act_Tousu.this);
				final String projectcode2 = (String) dq_address.get("projectcode");

				HashMap<String, Object> user_accounts = Tools_user_info
						.get_uid(Act_Tousu.this);
				String is_yezhu = (String) user_accounts.get("is_yezhu");
				final String phone = (String) user_accounts.get("phone");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// For example is_yezhu=1 and project P gives
				// is_yezhu=1&mobile=<phone>&type=1&projectcode=P.
				String JM = "is_yezhu="+is_yezhu+"&mobile="+phone+"&type=1&projectcode="+projectcode2;
				try {
					// If encoding throws, params stays empty and the request is still sent.
					params.add(new BasicNameValuePair("data",Main.encode(Url.ADCD,JM)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String json2 = Tools_send.send(Url.address, params);
				// Written on the worker thread; handler case 0 reads it only after message 0
				// arrives.
				json = Main.decodeValue(Url.ADCD, json2);
				if (json != null && !json.equals("")) {
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();

	}

	private String json;

	/**
	 * Created on the main thread, so every case runs there and may touch views: 0 parses
	 * addresses, 3 binds the address list, 4 parses types, 9 handles the submit reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				list_xq = new ArrayList<Map<String, Object>>();
				// The error check is parsed separately and its exceptions ignored, so a reply
				// without errorCode still reaches the data parse below; code 22 shows the server
				// message.
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errorCode = jsonObject.getInt("errorCode");
					String errorMessage = jsonObject.getString("errorMessage");
					if (errorCode == 9) {

					} else if (errorCode == 22) {
						Toast.makeText(Act_Tousu.this, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				try {

					JSONObject jsonObject = new JSONObject(json);

					JSONArray jsonArray = jsonObject.getJSONArray("data");

					for (int j = 0; j < jsonArray.length(); j++) {
						Map<String, Object> data = new HashMap<String, Object>();
						String projectcode = jsonArray.getJSONObject(j)
								.getString("projectcode");
						String qm = jsonArray.getJSONObject(j).getString("qm");
						data.put("projectcode", projectcode);
						data.put("qm", qm);
						list_xq.add(data);
					}
					// With an empty data array getJSONObject(0) throws; the catch then leaves
					// projectcode unset and message 3 is never sent, so the list stays unbound.
					projectcode = jsonArray.getJSONObject(0).getString("projectcode");
					qm = jsonArray.getJSONObject(0).getString("qm");
					txt_address.setText(qm);
					// Binding is posted as its own message rather than done inline.
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				SimpleAdapter simpleAdapter = new SimpleAdapter(
						Act_Tousu.this, list_xq,
						R.layout.popwindow_latout_list_item,
						new String[] { "qm" }, new int[] { R.id.pop_txt });
				listView2.setAdapter(simpleAdapter);
				listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap replaces the preselected address and closes the list.
						qm = list_xq.get(position).get("qm").toString();
						projectcode = list_xq.get(position).get("projectcode")
								.toString();
						listView2.setVisibility(View.GONE);
						txt_address.setText(qm);
					}
				});
				Utility.setListViewHeightBasedOnChildren(listView2);
				break;
			case 4:
				// Parse errors here are swallowed, leaving list_rooms partly filled and lx_id
				// possibly null, which blocks sending.
				list_rooms = new ArrayList<Map<String, Object>>();
				try {
					JSONObject jsonObject = new JSONObject(fanhui_1);
					JSONArray jsonArray = jsonObject.getJSONArray("data");

					for (int j = 0; j < jsonArray.length(); j++) {
						Map<String, Object> data = new HashMap<String, Object>();
						String name = jsonArray.getJSONObject(j)
								.getString("name");
						String id = jsonArray.getJSONObject(j).getString("id");
						data.put("name", name);
						data.put("id", id);
						list_rooms.add(data);
					}
					// The first type is preselected and shown on the button.
					lx_id=jsonArray.getJSONObject(0).getString("id");
					lx_name=jsonArray.getJSONObject(0).getString("name");
					btn_vaule.setText(lx_name);
				 
				} catch (Exception e) {
			 
				}
				 
				break;
			case 9:
				try {

					// Any reply that is not JSON with errorMessage is caught here, and the screen
					// stays open.
					JSONObject jsonObject = new JSONObject(fanhui_2);

					String str = jsonObject.get("errorMessage").toString();
					Toast.makeText(Act_Tousu.this,
							str, Toast.LENGTH_SHORT).show();
					// On a parsed reply the complaint list opens and this screen closes.
					Intent intent = new Intent(Act_Tousu.this,
							MycomplainActivity.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		};
	};

	/**
	 * A non-null popup is only dismissed here; a new one is built when the field is null, which
	 * the popup's touch listener arranges.
	 */
	private void getPopupWindow() {

		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}

	}

	protected void initPopuptWindow() {
		// 获取自定义布局文件popwindow_layout.xml的视图
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popwindow_layout, null, false);
		// 创建PopupWindow实例,宽度MATCH_PARENT,高度WRAP_CONTENT

		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		listView = (ListView) popupWindow_view.findViewById(R.id.pop_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a row sets the type used by send_baoxiu and shows its name on the
				// button.
				lx_id = list_rooms.get(position).get("id").toString();
				lx_name = list_rooms.get(position).get("name").toString();
				popupWindow.dismiss();
				btn_vaule.setText( lx_name);
			}
		});
		// The adapter is bound only if types had loaded when this popup was built.
		if (list_rooms.size() > 0) {
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, list_rooms,
					R.layout.popwindow_latout_list_item,
					new String[] { "name" }, new int[] { R.id.pop_txt });
			listView.setAdapter(simpleAdapter);

		}
		// Any touch on the popup dismisses it and nulls the field, so the next tap builds a fresh
		// popup from the current list_rooms; returning false lets the touch continue to the rows.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}

	/**
	 * Asks the crop activity for a square 200x200 result returned inline as the data extra;
	 * request code 3 sends it to setPicToView.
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
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 3);
	}


	private int photoNumber; // 下一张照片的文件编号

	/**
	 * Reads the cropped bitmap from the data extra, saves it, and records its size and path; a
	 * result without extras adds nothing.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bit = extras.getParcelable("data");
			// The name takes the next photo number, which a delete never reuses: the first photo is
			// TS_0.jpg, the second TS_1.jpg. imgaddr below repeats the same name.
			SDCardTools.saveBitmap2file(bit, "TS_"+photoNumber+".jpg");
			
			ImgData imgd = new ImgData();
			imgd.widht = bit.getWidth();
			imgd.height = bit.getHeight();
			imgd.imgaddr = SDCardTools.getSDPath() + "/yysh/image/"
					+ "TS_"+photoNumber++ +".jpg";
			// Left for onResume, which runs after this result and adds the file to the grid.
			picturePath = imgd.imgaddr;
			imgFilePath.add(imgd);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adds the new photo and moves the placeholder back to the end: [A, bmp] becomes [A, bmp,
		// B], then [A, B], then [A, B, bmp]; clearing picturePath keeps later resumes from adding
		// it again.
		if (!TextUtils.isEmpty(picturePath)) {
			Bitmap addbmp = BitmapFactory.decodeFile(picturePath);
			aList.add(addbmp);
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
			if (data != null) {
				 startPhotoZoom(data.getData());
			} else {
				// A cancelled pick returns here and skips super.onActivityResult.
				return;
			}

			break;
		case SELECT_CARM_REQUEST_CODE:
            // No data check here; the photo is read from the uri2 chosen before the camera
            // started. A cancelled camera wrote nothing, so there is nothing to crop.
            if (resultCode == RESULT_OK) {
                startPhotoZoom(uri2);
            }
   
			break;
		// Result of the crop started by startPhotoZoom.
		case 3:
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
	 * Shows a progress dialog and posts the complaint in the background; the reply is handled by
	 * handler case 9 and a failure by onPostExecute.
	 */
	public void send_baoxiu(ArrayList<ImgData> imgPath) {
		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setMessage("上传中...");
		dlg.show();

		new AsyncTask<Void, Void, HttpResponse>() {
			@Override
			protected HttpResponse doInBackground(Void... params) {
				try {
					HttpResponse response = null;
					HashMap<String, Object> dq_address = Address_shared
							.get_user_address(Act_Tousu.this);
					String xp_id = (String) dq_address.get("projectcode");
					HashMap<String, Object> user_accounts = Tools_user_info
							.get_uid(Act_Tousu.this);
					String name = (String) user_accounts.get("name");
					// Free-text fields are encoded as UTF-8; the parts built from a plain string
					// use the library's default charset.
					StringBody content = new StringBody(release_ed_content
							.getText().toString(), Charset.forName("UTF-8"));
					StringBody user_name = new StringBody(name,
							Charset.forName("UTF-8"));
					StringBody user_qm = new StringBody(qm,
							Charset.forName("UTF-8"));
					String is_yezhu=(String) user_accounts.get("is_yezhu");
					String customerphone=(String) user_accounts.get("phone");
					String global_id=(String) user_accounts.get("global_id");
					HttpPost post = new HttpPost(Url.complaints);

					MultipartEntity multipart = new MultipartEntity();
					// 将上传的图片文件信息包含在multipart中
					multipart.addPart("tslx", new StringBody(lx_id));
					multipart.addPart("tsnr", content);
					multipart.addPart("tsr", user_name);
					multipart.addPart("ownerphone", new StringBody(customerphone));
					multipart.addPart("ssxm", user_qm);
					multipart.addPart("xmbm", new StringBody(projectcode));
					multipart.addPart("projectcode", new StringBody(xp_id));
					multipart.addPart("is_yezhu", new StringBody(is_yezhu));
					multipart.addPart("uid", new StringBody(global_id));
					// One file part per photo, e.g. two photos give img0 and img1.
					for(int i=0;i<imgPath.size();i++)
					{
						String img_path = imgPath.get(i).imgaddr;
						File file = new File(img_path);
						multipart.addPart("img" + i, new FileBody(file));
					}

					
					HttpClient client = new DefaultHttpClient();
					post.setEntity(multipart);
					response = client.execute(post);
					fanhui_2 = EntityUtils
							.toString(response.getEntity(), "UTF-8");
					// Posted from the worker thread; the Handler shows the message and switches
					// screens on the main thread.
					if (fanhui_2 != null && !fanhui_2.equals("")) {
						handler.sendEmptyMessage(9);
					}
					return response;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception in the request ends up here, and the null result makes
				// onPostExecute show an upload error.
				return null;
			}

			protected void onPostExecute(HttpResponse result) {
				// The dialog closes after every upload, whether it succeeded or failed.
				dlg.dismiss();
				if (result == null) {
					Toast.makeText(Act_Tousu.this, "上传错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}.execute();
	}

}
