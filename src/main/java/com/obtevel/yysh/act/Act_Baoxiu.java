/*
 * Repair-request form: it loads the user's addresses and the repair types on worker threads, lets
 * the user fill in scope, type, time, materials, content and photos, then uploads everything as
 * one multipart POST. Each worker thread stores its raw reply in a field and posts a message code
 * to handler, which parses it on the main thread: 0 parses addresses and then posts 3 to bind the
 * address list, 4 parses repair types, and 9 handles the submit reply. Photos go through pick or
 * camera, then a crop activity, then setPicToView, and onResume adds the saved file's bitmap to
 * the grid. A successful submit opens MyrepairsActivity and closes this screen.
 */
package com.obtevel.yysh.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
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
import java.util.Calendar;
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
 * Registers itself as the click listener for its buttons and as the item listener for the photo
 * grid, so onClick and onItemClick branch on the id of the view that fired.
 */
public class Act_Baoxiu extends MActivity {
	private TextView title_value_txt;
	private RelativeLayout btn_back;
	private RatingBar ratingBar;
	private TextView grbx;
	private TextView ggbx;
	private Button btn_vaule;
	private PopupWindow popupWindow;
	private ListView listView;
	private Drawable drawable;
	private Drawable drawable2;
	private boolean grgg = true;
	/**
	 * Repair types, each a map with name and id, replaced as a whole by handler message 4 and
	 * shown in the type popup.
	 */
	private List<Map<String, Object>> list_rooms = new ArrayList<Map<String, Object>>();
	/**
	 * Selected repair type, set to the first loaded entry and then by popup picks; while lx_name
	 * is still null the send button refuses to submit.
	 */
	private String lx_name;
	private String lx_id;
	private Button btn_cl;
	private EditText btn_cl_value;
	/**
	 * True while the materials field is editable; each tap on btn_cl flips it.
	 */
	private boolean lc = true;
	/**
	 * Raw repair-type reply, written on a worker thread and read by handler message 4.
	 */
	private String fanhui_1;
	private String fanhui_2;
	/**
	 * Decoded address reply, written by the get_msg_3 thread and read by handler message 0.
	 */
	private String json;
	private ListView listView2;
	/**
	 * Sent as the range field: 1 after the personal tab is tapped, 2 after the public tab; it
	 * starts at 1.
	 */
	private int bx_number = 1;
	/**
	 * Addresses, each a map with projectcode and qm; rebuilt by handler message 0 and bound by
	 * message 3.
	 */
	private List<Map<String, Object>> list_xq = new ArrayList<Map<String, Object>>();
	private Button release_btn_send_baoxiu;
	private EditText release_ed_content;
	private TextView txt_address;
	private LinearLayout address_btn;
	private Button btn_time;
	/**
	 * Selected address code, sent as addressid; null until addresses load or one is picked.
	 */
	private String projectcode;
	private String qm;

	private Context context;
	private GridView gridView;
	/**
	 * The camera icon bmp is kept as the last entry, so grid position size-1 means add a photo,
	 * and every lower position matches the same index in imgFilePath.
	 */
	private ArrayList<Bitmap> aList; // 资源列表
	private MyAdapter adapter; // 适配器
	private static final int SELECT_PHOTO_REQUEST_CODE = 1; // 相册标志
	private static final int SELECT_CARM_REQUEST_CODE = 2; // 相机标志
	/**
	 * Cropped photos in the order they were added; the upload sends entry i as part imgs+i.
	 */
	private ArrayList<ImgData> imgFilePath;

	/**
	 * Picked date and time; 0 means not yet chosen, and the time dialog then fills in the current
	 * value.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private int hour;
	private int minute;

	/**
	 * Created on the main thread, so its messages run there and may touch views even when sent
	 * from worker threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				SimpleAdapter simpleAdapter = new SimpleAdapter(Act_Baoxiu.this, list_xq, R.layout.popwindow_latout_list_item, new String[] { "qm" }, new int[] { R.id.pop_txt });
				listView2.setAdapter(simpleAdapter);
				listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Stores both the shown name qm (later sent as address) and its code, then
						// hides the list and shows the name.
						qm = list_xq.get(position).get("qm").toString();
						projectcode = list_xq.get(position).get("projectcode").toString();
						listView2.setVisibility(View.GONE);
						txt_address.setText(qm);
					}
				});
				Utility.setListViewHeightBasedOnChildren(listView2);
				break;
			case 4:
				// A new list per reply, so a reload replaces the types instead of appending to
				// them.
				list_rooms = new ArrayList<Map<String, Object>>();
				try {
					JSONArray jsonArray = new JSONObject(fanhui_1)
							.getJSONArray("data");
					for (int j = 0; j < jsonArray.length(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", jsonArray.getJSONObject(j).getString(
								"name"));
						map.put("id", jsonArray.getJSONObject(j)
								.getString("id"));
						list_rooms.add(map);
					}
					// Defaults to the first type so the button shows a value; an empty data array
					// makes getJSONObject(0) throw, the catch skips the rest, and the previous
					// type is kept.
					lx_id = jsonArray.getJSONObject(0).getString("id");
					lx_name = jsonArray.getJSONObject(0).getString("name");
					btn_vaule.setText(lx_name);
				} catch (Exception e) {

				}
				break;
			case 0:
				list_xq = new ArrayList<Map<String, Object>>();
				try {
					// This first parse only surfaces errorCode 22 as a toast; any parse failure
					// here is ignored and the data parse below still runs.
					JSONObject jsonObject = new JSONObject(json);
					int errorCode = jsonObject.getInt("errorCode");
					String errorMessage = jsonObject.getString("errorMessage");
					if (errorCode == 9) {

					} else if (errorCode == 22) {
						Toast.makeText(Act_Baoxiu.this, errorMessage,
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {

				}
				// Parsed on its own, so the address list fills whenever data is present, whatever
				// errorCode says.
				try {
					JSONArray jsonArray = new JSONObject(json)
							.getJSONArray("data");
					for (int j = 0; j < jsonArray.length(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("projectcode", jsonArray.getJSONObject(j)
								.getString("projectcode"));
						map.put("qm", jsonArray.getJSONObject(j).getString("qm"));
						list_xq.add(map);
					}
					// Selects the first address by default, then message 3 rebinds the list, so a
					// reload resets the user's pick.
					projectcode = jsonArray.getJSONObject(0).getString(
							"projectcode");
					qm = jsonArray.getJSONObject(0).getString("qm");
					txt_address.setText(qm);
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:
				try {
					// Any reply carrying errorMessage is shown and leaves the form; a reply that
					// is not JSON or lacks the key throws, and the user stays on the form with no
					// toast.
					String errorMessage = new JSONObject(fanhui_2)
							.get("errorMessage").toString();
					Toast.makeText(Act_Baoxiu.this, errorMessage,
							Toast.LENGTH_SHORT).show();
					Intent intent2 = new Intent(Act_Baoxiu.this,
							MyrepairsActivity.class);
					startActivity(intent2);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tousu);
		drawable = getResources().getDrawable(R.drawable.selected);
		drawable2 = getResources().getDrawable(R.drawable.not_selected);
		imgFilePath = new ArrayList<ImgData>();

		// Must be set before getView, because getView starts get_msg, whose thread calls
		// repairtype_inter.
		repairtype_inter = new Repairtype_impl();

		getView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grbx:
			// 个人报修
			bx_number = 1;
			grgg = true;
			// setCompoundDrawables draws with the bounds already set on the drawable, so both
			// icons need bounds first or they draw at zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			grbx.setCompoundDrawables(drawable, null, null, null);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			ggbx.setCompoundDrawables(drawable2, null, null, null);
			// Reloads the address list, which also resets the selected address to the first entry.
			get_msg_3();
			break;
		case R.id.ggbx:
			// 公共报修
			bx_number = 2;
			grgg = false;
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			ggbx.setCompoundDrawables(drawable, null, null, null);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			grbx.setCompoundDrawables(drawable2, null, null, null);
			get_msg_3();
			break;
		case R.id.btn_vaule:
			// On the first tap this builds the popup; if one already exists it is dismissed and
			// the same window is shown again below the button.
			getPopupWindow();
			popupWindow.showAsDropDown(v);
			break;
		case R.id.btn_cl:
			// Turning materials off also clears the field, so an empty materials value is sent.
			if (lc) {
				btn_cl_value.setEnabled(false);
				btn_cl_value.setText("");
				lc = false;
				btn_cl.setBackgroundResource(R.drawable.bx_open);
			} else {
				lc = true;
				btn_cl.setBackgroundResource(R.drawable.bx_shut);
				btn_cl_value.setEnabled(true);
			}
			break;
		case R.id.btn_time:
			// 弹出日期时间选择对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.date_time_dialog_2, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);

			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);

			// Blocking descendant focus keeps the pickers' text fields from taking focus when the
			// dialog opens.
			datePicker
					.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			timePicker
					.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
			builder.setView(view);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());

			// After the first open the last chosen date is kept, so the dialog reopens where the
			// user left it.
			if (year == 0) {
				year = cal.get(Calendar.YEAR);
				monthOfYear = cal.get(Calendar.MONTH);
				dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
			}
			// Changes are written to the fields as they happen, so the confirm button reads the
			// fields, and a dismissed dialog still leaves its changes for the next open.
			datePicker.init(year, monthOfYear, dayOfMonth,
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							Act_Baoxiu.this.year = year;
							Act_Baoxiu.this.monthOfYear = monthOfYear;
							Act_Baoxiu.this.dayOfMonth = dayOfMonth;

						}
					});
			timePicker.setIs24HourView(true);
			// An hour of 0, including a chosen midnight hour, counts as unset, and the current
			// time is loaded instead.
			if (hour == 0) {
				hour = cal.get(Calendar.HOUR_OF_DAY);
				minute = cal.get(Calendar.MINUTE);
			}
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);

			timePicker
					.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

						@Override
						public void onTimeChanged(TimePicker picker, int hour,
								int minute) {
							Act_Baoxiu.this.hour = hour;
							Act_Baoxiu.this.minute = minute;

						}
					});
			builder.setTitle("选取起始时间");
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					StringBuffer sb = new StringBuffer();

					// The picker's month is zero-based, so index 0 is written as 01; hour and
					// minute are not padded, so 9 and 5 give 9:5.
					sb.append(String.format("%d-%02d-%02d", year,
							monthOfYear + 1, dayOfMonth));

					sb.append(" ");

					sb.append(hour).append(":").append(minute);
					btn_time.setText(sb);
					dialog.cancel();
				}
			});

			Dialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.address_btn:
			// Shows or hides the address list under the address row.
			if (listView2.getVisibility() == View.VISIBLE) {
				listView2.setVisibility(View.GONE);
			} else {
				listView2.setVisibility(View.VISIBLE);
			}
			break;
		// Checks run in this order: content, then time, then the community code stored from the
		// home screen, then the type and address from the lists. The first failure shows its
		// toast and nothing is sent.
		case R.id.release_btn_send_baoxiu:
			// Reads the community code saved for the home screen, which is separate from the
			// address picked on this form.
			HashMap<String, Object> xq_accounts1 = Address_shared.get_user_address(this);
			String xp_id = ((String) xq_accounts1.get("projectcode"));
			if (release_ed_content.getText() != null && !release_ed_content.getText().toString().trim().equals("")) {
				if (btn_time.getText().toString() == null || btn_time.getText().toString().trim().equals("")) {
					Toast.makeText(this, "请选择预约时间!", Toast.LENGTH_SHORT).show();
				}else if (xp_id==null||xp_id.equals("")) {
					Toast.makeText(this, "请首页选择您的小区!", Toast.LENGTH_SHORT).show();
				}else if (lx_name==null||projectcode==null) {
					Toast.makeText(this, "请选择报修类型和地址!", Toast.LENGTH_SHORT).show();
				}else{
					// The photo list is passed as is; the upload reads it on a background thread.
					send_baoxiu(imgFilePath);
				}
			} else {
				Toast.makeText(this, "请输入报修内容!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_title_rel:
			finish();
			break;
		}

	}

	class itemItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int number, long id) {
		switch (parent.getId()) {
		case R.id.grid:
			// 如果点击的位置是相机图片，则弹出对话框选择相机添加还是相册添加，否则弹出删除图片对话框
			if (number == aList.size() - 1) {
				new AlertDialog.Builder(context).setItems(new String[] { "画册添加", "拍照添加" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 从相册中添加
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, SELECT_PHOTO_REQUEST_CODE);
							break;
						case 1:
							// 拍照添加
							Intent intent2 = new Intent();
							// 指定使用照相机拍照
							intent2.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							intent2.addCategory(Intent.CATEGORY_DEFAULT);
							// 照片存放的路径
							picturePath2 = "/mnt/sdcard/DCIM/" + "pic" + DateFormat.format("kkmmss", new Date()).toString() + ".jpg";
							File file = new File(picturePath2);
							// 把文件地址转换成Uri格式
							uri2 = Uri.fromFile(file);
							// 设置系统相机拍摄照片完成后图片文件的存放地址
							intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
							startActivityForResult(intent2, SELECT_CARM_REQUEST_CODE);
							break;
						}
					}
				}).create().show();
			} else {
				new AlertDialog.Builder(context).setItems(new String[] { "删除图片", "取消" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The same index is removed from both lists; it is always below the
							// camera icon's position, so it points at a photo.
							aList.remove(number);
							imgFilePath.remove(number);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}).create().show();
			}
			break;
		}

	}

	@Override
	protected void getView() {
		btn_back = (RelativeLayout) findViewById(R.id.btn_title_rel);
		btn_back.setOnClickListener(this);

		title_value_txt = (TextView) findViewById(R.id.title_value_txt);
		title_value_txt.setText("报修");
		grbx = (TextView) findViewById(R.id.grbx);
		grbx.setOnClickListener(this);

		txt_address = (TextView) findViewById(R.id.txt_address);

		ggbx = (TextView) findViewById(R.id.ggbx);
		ggbx.setOnClickListener(this);
		btn_vaule = (Button) findViewById(R.id.btn_vaule);
		btn_vaule.setOnClickListener(this);
		btn_cl = (Button) findViewById(R.id.btn_cl);
		btn_cl.setOnClickListener(this);

		release_btn_send_baoxiu = (Button) findViewById(R.id.release_btn_send_baoxiu);
		release_btn_send_baoxiu.setOnClickListener(this);

		btn_cl_value = (EditText) findViewById(R.id.btn_cl_value);

		release_ed_content = (EditText) findViewById(R.id.release_ed_content);

		release_ed_content.setHint("请填写您的报修内容");

		btn_time = (Button) findViewById(R.id.btn_time);
		btn_time.setOnClickListener(this);
		listView2 = (ListView) findViewById(R.id.list_address);
		address_btn = (LinearLayout) findViewById(R.id.address_btn);
		address_btn.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.grid);
		// 加载图片资源
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.bx_camera);
		aList = new ArrayList<Bitmap>();

		aList.add(bmp);
		adapter = new MyAdapter(this, aList);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(this);

		context = this;

		// Both loads run on separate threads, and their replies arrive in either order, each under
		// its own message code.
		get_msg_3();
		get_msg();

		// 获取用户的业主状态、姓名和电话，用于显示报修人信息
		HashMap<String, Object> user_accounts = Tools_user_info
				.get_uid(this);
		String is_yezhu = (String) user_accounts.get("is_yezhu");
		String name = (String) user_accounts.get("name");
		String phone = (String) user_accounts.get("phone");
		TextView user_name = (TextView) findViewById(R.id.user_name);
		user_name.setText("姓名:" + name);
		TextView user_phone = (TextView) findViewById(R.id.user_phone);
		user_phone.setText("电话:" + phone);
	}

	@Override
	protected void addListener() {

	}

	private Repairtype_inter repairtype_inter;

	/**
	 * Builds a plain query from the stored user and community, encodes it with Main.encode as the
	 * data parameter, posts it, and decodes the reply; only a non-empty decoded reply posts
	 * message 0.
	 */
	public void get_msg_3() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String projectcode2 = ((String) Address_shared
						.get_user_address(Act_Baoxiu.this).get("projectcode"));
				HashMap<String, Object> user_accounts = Tools_user_info
						.get_uid(Act_Baoxiu.this);
				String is_yezhu = (String) user_accounts.get("is_yezhu");
				String phone = (String) user_accounts.get("phone");
				List<NameValuePair> params = new ArrayList<NameValuePair>();// 设置传递的参数
				// For is_yezhu 1, mobile p and community code c this gives
				// is_yezhu=1&mobile=p&type=1&projectcode=c.
				String plain_data_real = "is_yezhu=" + is_yezhu + "&mobile="
						+ phone + "&type=1&projectcode=" + projectcode2;
				// If encoding throws, the request is still sent with no data parameter.
				try {
					params.add(new BasicNameValuePair("data", Main.encode(
							Url.ADCD, plain_data_real)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String json2 = Tools_send.send(Url.address, params);
				json = Main.decodeValue(Url.ADCD, json2);
				if (json != null
						&& !json.equals("")) {
					Act_Baoxiu.this.handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * A non-null window is only dismissed here; the caller then shows that same window again.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * The window is built once with the focusable flag set and is reused until a touch on its
	 * content clears popupWindow.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popwindow_layout, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		listView = (ListView) popupWindow_view.findViewById(R.id.pop_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Stores the picked type's id and name; only the name is sent, as repairtype.
				lx_id = list_rooms.get(position).get("id").toString();
				lx_name = list_rooms.get(position).get("name").toString();

				popupWindow.dismiss();

				btn_vaule.setText(lx_name);
			}
		});
		// The adapter is set only if types had loaded when the window was built; otherwise the
		// list stays empty until a touch clears the window and it is built again.
		if (list_rooms.size() > 0) {
			SimpleAdapter simpleAdapter = new SimpleAdapter(Act_Baoxiu.this,
					list_rooms, R.layout.popwindow_latout_list_item,
					new String[] { "name" }, new int[] { R.id.pop_txt });
			listView.setAdapter(simpleAdapter);
		}

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dropping the reference makes the next tap on the type button build a fresh
				// window from the current list_rooms.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}

	private Bitmap bmp; // 本地相机图片
	private String picturePath; // 截图后的图片存放地址
	private String picturePath2; // 相机图片存放地址
	private Uri uri2; // 相机存放系统文件的地址
	private int photoNumber; // 下一张照片的文件编号

	/**
	 * 截图的方法
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 image scaled to 200 by 200 and returned as a
		// bitmap in the result extras; the result comes back under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		// 下面这个crop = true是设置在开启的Intent中设置显示的View可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// The file name takes the next photo number, which a delete never reuses, so a new photo
		// never overwrites a kept one. imgaddr repeats that name under the SD path plus
		// /yysh/image, and picturePath hands it to onResume.
		Bundle extras = picdata.getExtras();
		// A crop result without extras adds nothing, and picturePath stays unset.
		if (extras != null) {
			Bitmap bit = extras.getParcelable("data");

			SDCardTools.saveBitmap2file(bit, "TS_" + photoNumber + ".jpg");

			ImgData imgd = new ImgData();
			// Width and height come from the returned bitmap, so they are the crop size.
			imgd.widht = bit.getWidth();
			imgd.height = bit.getHeight();
			imgd.imgaddr = SDCardTools.getSDPath() + "/yysh/image/" + "TS_"
					+ photoNumber++ + ".jpg";

			picturePath = imgd.imgaddr;
			imgFilePath.add(imgd);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 有新裁剪的图片时加入列表，相机图标保持在最后
		if (!TextUtils.isEmpty(picturePath)) {
			// onActivityResult runs before onResume when the crop returns, so the photo saved
			// there is added here, ahead of the icon that is then moved back to the end.
			Bitmap addbmp = BitmapFactory.decodeFile(picturePath);
			aList.add(addbmp);
			aList.remove(bmp);
			aList.add(bmp);
			adapter.setData(aList);
			adapter.notifyDataSetChanged();
			// Cleared so later resumes do not add the same photo again.
			picturePath = null;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 从相册中获取图片的返回
		case SELECT_PHOTO_REQUEST_CODE:
			// data is null when the user backs out of the picker, so nothing more happens.
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			} else {
				return;
			}
			break;
		// 相机的返回
		case SELECT_CARM_REQUEST_CODE:
			// 调用系统方法剪切图片
			// Crops the file the camera wrote to uri2; the returned data is not used here. A
			// cancelled camera wrote nothing, so there is nothing to crop.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(uri2);
			}
			break;
		case 3:
			// A cancelled crop returns null data, and no photo is added.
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
	 * Loads repair types for the user's is_yezhu value and passes the raw reply to message 4 only
	 * when it is non-empty.
	 */
	public void get_msg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> user_accounts = Tools_user_info
						.get_uid(Act_Baoxiu.this);
				String is_yezhu = (String) user_accounts.get("is_yezhu");
				fanhui_1 = repairtype_inter.get_repairtype(is_yezhu, "2");
				if (fanhui_1 != null && !fanhui_1.equals("")) {
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * The progress dialog is shown on the main thread; the form values are read inside
	 * doInBackground, when the upload starts.
	 */
	public void send_baoxiu(final ArrayList<ImgData> imgPath) {
		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setMessage("上传中...");
		dlg.show();
		new AsyncTask<Void, Void, HttpResponse>() {
			@Override
			protected HttpResponse doInBackground(Void... params) {
				try {
					HashMap<String, Object> xq_accounts = Address_shared
							.get_user_address(Act_Baoxiu.this);
					String xp_id = ((String) xq_accounts.get("projectcode"));
					HashMap<String, Object> user_accounts = Tools_user_info
							.get_uid(Act_Baoxiu.this);
					String name = (String) user_accounts.get("name");

					// Text that may be non-ASCII is encoded as UTF-8; the parts built with the
					// one-argument constructor use that constructor's default charset.
					StringBody xq_ids = new StringBody(xp_id, Charset.forName("UTF-8"));
					StringBody content = new StringBody(release_ed_content
							.getText().toString(), Charset.forName("UTF-8"));
					StringBody user_name = new StringBody(name, Charset.forName("UTF-8"));
					StringBody user_qm = new StringBody(qm, Charset.forName("UTF-8"));

					String uid = (String) user_accounts.get("uid");
					String is_yezhu = (String) user_accounts.get("is_yezhu");
					String customerphone = (String) user_accounts.get("phone");
					String global_id = (String) user_accounts.get("global_id");

					HttpPost post = new HttpPost(Url.repair);
					MultipartEntity multipart = new MultipartEntity();
					multipart.addPart("is_yezhu", new StringBody(is_yezhu));
					multipart.addPart("range", new StringBody(String.valueOf(bx_number)));
					multipart.addPart("repairtype", new StringBody(lx_name, Charset.forName("UTF-8")));
					multipart.addPart("person", user_name);
					multipart.addPart("phone", new StringBody(customerphone));
					multipart.addPart("address", user_qm);
					// addressid is the address picked on this form, while projectcode below is the
					// community saved for the home screen.
					multipart.addPart("addressid", new StringBody(projectcode));
					multipart.addPart("projectcode", xq_ids);
					multipart.addPart("content", content);
					multipart.addPart("makedate", new StringBody(btn_time.getText().toString()));
					multipart.addPart("materials", new StringBody(btn_cl_value
							.getText().toString(), Charset.forName("UTF-8")));
					multipart.addPart("id", new StringBody(global_id));

					// One file part per photo, named imgs0, imgs1 and so on in list order; with no
					// photos no file parts are sent.
					for (int i = 0; i < imgPath.size(); i++) {
						String img_path = imgPath.get(i).imgaddr;
						File file = new File(img_path);
						multipart.addPart("imgs" + i, new FileBody(file));
					}
					HttpClient client = new DefaultHttpClient();
					post.setEntity(multipart);
					HttpResponse response = client.execute(post);
					fanhui_2 = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					// Message 9 is posted from the background thread before returning; an empty
					// body posts nothing, and the dialog just closes.
					if (fanhui_2 != null && !fanhui_2.equals("")) {
						handler.sendEmptyMessage(9);
					}
					return response;
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, in building the parts or in the request, returns null so
					// onPostExecute shows the upload error toast.
					return null;
				}

			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				// Runs on the main thread after the request, whether or not it succeeded.
				dlg.dismiss();
				if (result == null) {
					Toast.makeText(Act_Baoxiu.this, "上传错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}.execute();
	}
}
