/*
 * Runs a home screen that takes one location fix and turns it into a weather request. In parallel,
 * background threads load banner ads, a version check and the user's list of communities. Each
 * worker stores its raw response in a field and then posts a code to handler, which parses that
 * field on the main thread and updates the views. The banner gallery is advanced by a Timer task
 * that onPause holds and a watcher thread releases after onResume; onDestroy stops all three.
 * Picking a community in the drop-down popup saves it through Address_shared.
 */
package com.obtevel.yysh.act;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.obtevel.yysh.R;
import com.obtevel.yysh.sharedpreference.Address_shared;
import com.allaria.new_yysh.adaper.Index_GridView_adaper;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.new_yysh_inter_face.Get_weather_inter;
import com.allaria.new_yysh_inter_face.Get_wether_impl;
import com.allaria.new_yysh_inter_face.ad_impl;
import com.allaria.new_yysh_inter_face.ad_inter;
import com.allaria.tloos.GuideGallery;
import com.allaria.tloos.ImageAdapter;
import com.allaria.tloos.Tools_dialog;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;
import com.allaria.tloos.UpdateManager;
import com.allaria.tloos.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Act_Index extends MActivity {
	public GuideGallery images_ga;
	/**
	 * Decoded community response from get_msg_3, parsed by message 3.
	 */
	private String json_xq;
	private Index_GridView_adaper adaper;
	private PopupWindow popupWindow;
	private TextView city_txt;
	private ListView listView;
	private ListView listView_2;
	private RelativeLayout city_onc;
	private ImageView city_img;
	private ImageView weather_img;
	private ImageView singn;
	private TextView weather_vlaue;
	private TextView weather_vlaue_2;
	private TextView weather_vlaue_number;
	private ad_inter ad_inters;
	private GridView gridView;
	/**
	 * From getView onward this holds the launcher bitmap under the key "background_non_load".
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	/**
	 * Banner image URLs in the order the ad response listed them. Message 0 fills it, and message
	 * 1 uses it both as the gallery data and as the number of indicator dots.
	 */
	public List<String> urls = new ArrayList<String>();
	/**
	 * Index of the dot currently shown as focused; it starts at 0 to match the first dot, which
	 * message 1 marks focused.
	 */
	private int pointPosition = 0;
	private Thread timeThread = null;
	/**
	 * onResume sets this to false; the watcher thread sees that, lets timeTask run again and sets
	 * it back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * volatile so the watcher thread sees the value onDestroy writes and leaves its loop.
	 */
	private volatile boolean isExit = false;
	public ImageTimerTask timeTask = null;
	int galleryposition = 0;
	/**
	 * Current community code and label, set by message 3 or by a popup choice.
	 */
	private String projectcode, qm;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index);
		get_location();
		timeTask = new ImageTimerTask();
		// The first advance comes after 5 seconds, then one every 5 seconds, all on the Timer's
		// own thread.
		autoGallery.scheduleAtFixedRate(timeTask, 5000, 5000);
		// Polls every 1.5 seconds. When onResume has cleared timeFlag, it sets timeCondition and
		// wakes the task that onPause left waiting, so the carousel restarts within about 1.5
		// seconds of resuming.
		timeThread = new Thread() {
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The lock is on timeTask because notifyAll must hold the monitor of the
					// object the task waits on.
					synchronized (timeTask) {
						if (timeFlag == false) {
							timeTask.timeCondition = true;
							timeTask.notifyAll();
						}
						timeFlag = true;
					}
				}
			}
		};
		timeThread.start();
		getView();
	}

	/**
	 * Runs on the Timer thread, which must not touch views, so it only computes the next position
	 * and hands it to autoGalleryHandler.
	 */
	public class ImageTimerTask extends TimerTask {
		public volatile boolean timeCondition = true;

		public void run() {
			synchronized (this) {
				// While paused, the task stays in wait() until notifyAll from the watcher thread
				// or onDestroy finds timeCondition true again.
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// Asks for the item after the selected one: with item 2 selected it sends 3. Any
				// exception, for example before images_ga is set, is printed and that tick is
				// skipped.
				galleryposition = images_ga.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryposition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 轮播图自动翻页
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Runs on the main thread, where the gallery selection may be changed.
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * One Timer per activity; onDestroy cancels it so no further ticks are scheduled.
	 */
	Timer autoGallery = new Timer();
	private String date;
	private int img_number;

	@Override
	public void onClick(View v) {
		// Only the community label is routed here. The click builds the popup or dismisses an
		// existing one, then shows it below the label.
		switch (v.getId()) {
		case R.id.city_txt:
			getPopupWindow();
			popupWindow.showAsDropDown(v);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 1 to 3 need a login; without one the user gets a message and LoginActivity
		// starts for result with request code 100. Position 4 also needs a login but opens
		// LoginActivity with no message or result. With a login, position 4 picks its screen by
		// Tools_user_info.isAgreement. Any other position does nothing.
		switch (position) {
		case 0:
			Intent intent = new Intent(this, NoticeActivity.class);
			startActivity(intent);// 社区公告
			break;
		case 1:
			if (Tools_user_info.isLogin(this)) {
				intent = new Intent(this, WuYeJFActivity.class);
				startActivity(intent);

			} else {
				Toast.makeText(this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case 2:
			if (Tools_user_info.isLogin(this)) {
				intent = new Intent(Act_Index.this, Act_Tousu.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case 3:
			if (Tools_user_info.isLogin(this)) {
				intent = new Intent(Act_Index.this, Act_Baoxiu.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case 4:
			if (Tools_user_info.isLogin(this)) {
				if (Tools_user_info.isAgreement(this)) {
					intent = new Intent(this, MyExpressageActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(this, ExpressageActivity.class);
					startActivity(intent);
				}
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case 5:
			intent = new Intent(this, Act_Votedes.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void getView() {
		ad_inters = new ad_impl();
		get_weather_inter = new Get_wether_impl();
		weather_img = (ImageView) findViewById(R.id.weather_img);
		singn = (ImageView) findViewById(R.id.singn);
		weather_vlaue = (TextView) findViewById(R.id.weather_vlaue);
		weather_vlaue_number = (TextView) findViewById(R.id.weather_vlaue_number);
		weather_vlaue_2 = (TextView) findViewById(R.id.weather_vlaue_2);
		gridView = (GridView) findViewById(R.id.gv_words);
		adaper = new Index_GridView_adaper(Act_Index.this);
		gridView.setAdapter(adaper);

		Utility.setListViewHeightBasedOnChildren(gridView.getAdapter(),
				gridView);

		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		// Stored before the gallery is set up, so the entry is present when images_ga is given
		// this activity.
		imagesCache.put("background_non_load", image);
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(this);
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println(position + "arg2");
			}
		});
		city_onc = (RelativeLayout) findViewById(R.id.city_onc);
		city_txt = (TextView) findViewById(R.id.city_txt);
		city_txt.setOnClickListener(this);
		city_img = (ImageView) findViewById(R.id.city_img);
		// Each loader runs on its own thread and reports back through handler: codes 880, then
		// 990, 0 or 991, then 3.
		getinfo();
		get_bianmin_Info();
		get_msg_3();
	}

	protected void addListener() {

	}

	/**
	 * Moves focus from the dot at pointPosition to the dot at cur. If either index has no child,
	 * for example before message 1 has added dots, nothing changes and pointPosition stays the
	 * same.
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View v = pointLinear.getChildAt(pointPosition);
		View curView = pointLinear.getChildAt(cur);
		if ((v == null) || (curView == null))
			return;
		ImageView pointView = (ImageView) v;
		ImageView curPointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.indicator_def);
		curPointView.setBackgroundResource(R.drawable.indicator_fouces);
		pointPosition = cur;
	}

	protected void onResume() {
		super.onResume();
		// Uses the same lock as the watcher thread, so clearing the flag cannot fall between its
		// check and its reset.
		synchronized (timeTask) {
			timeFlag = false;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// The task checks this flag at the start of each tick and waits while it is false.
		timeTask.timeCondition = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the watcher loop and stops future ticks. It also releases a task still waiting from
		// onPause, so the Timer thread is not left blocked.
		isExit = true;
		autoGallery.cancel();
		synchronized (timeTask) {
			timeTask.timeCondition = true;
			timeTask.notifyAll();
		}
	}

	private void get_bianmin_Info() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loading dialog appears only while no ad response is held, that is, on the
				// first load.
				if (result == null || result.equals("")) {
					handler.sendEmptyMessage(990);
				}
				// Fetches ads with the argument "1". A null or empty reply closes the dialog
				// through 991 instead of being parsed.
				result = ad_inters.get_ad("1");
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);// 接口返回的
				} else {
					handler.sendEmptyMessage(991);
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread. 990 opens the loading dialog and 991 closes it; 0 parses ads and 1
	 * binds them; 880 and 881 run the version check; 2 shows weather; 3 loads communities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 990:
				Tools_dialog.showRoundProcessDialog(Act_Index.this,
						R.layout.loading_process_dialog_anim);
				break;
			case 991:
				Tools_dialog.closeDialog();
				break;
			case 0:
				Tools_dialog.closeDialog();
				try {
					// Cleared first so a reload replaces the old entries rather than adding to
					// them. Each entry keeps image, url, title, type and item_id, the last stored
					// as id. A missing key throws, and the whole response is dropped.
					list.clear();
					JSONObject jsonObjects = new JSONObject(result);
					JSONArray jsonArrays = jsonObjects.getJSONArray("data");
					for (int i = 0; i < jsonArrays.length(); i++) {
						Map<String, Object> maps = new HashMap<String, Object>();
						maps.put("image", jsonArrays.getJSONObject(i)
								.getString("image"));
						maps.put("url", jsonArrays.getJSONObject(i).getString(
								"url"));
						maps.put("title", jsonArrays.getJSONObject(i)
								.getString("title"));
						maps.put("type",
								jsonArrays.getJSONObject(i).getString("type"));
						maps.put(
								"id",
								jsonArrays.getJSONObject(i).getString("item_id"));
						list.add(maps);
					}
					try {
						urls.clear();
					} catch (Exception e) {
					}
					for (int j = 0; j < list.size(); j++) {
						urls.add(list.get(j).get("image").toString());
					}
					// Binding is posted as its own message, so the gallery is touched only after
					// urls is complete.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					Tools_dialog.closeDialog();
				}
				break;
			case 1:
				ImageAdapter adapter = new ImageAdapter(urls, Act_Index.this);
				images_ga.setAdapter(adapter);
				LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
				// Grid item clicks are wired here, so grid items respond only after the ad
				// response has parsed.
				gridView.setOnItemClickListener(Act_Index.this);
				// Adds one dot per banner with the first focused: three URLs give focused,
				// default, default.
				for (int i = 0; i < urls.size(); i++) {
					ImageView pointView = new ImageView(Act_Index.this);
					if (i == 0) {
						pointView
								.setBackgroundResource(R.drawable.indicator_fouces);
					} else {
						pointView.setBackgroundResource(R.drawable.indicator_def);
					}
					pointLinear.addView(pointView);
				}
				break;
			case 880:// 升级版本号
				try {
					JSONObject object = new JSONObject(json);
					String string = object.get("errorCode").toString();
					// Only errorCode "9" leads on to message 881. Any other code, or a parse
					// error, changes nothing.
					if (string.equals("9")) {
						handler.sendEmptyMessage(881);
					}
				} catch (Exception e) {
				}
				break;
			case 881:
				try {
					JSONObject object = new JSONObject(json);
					object = object.getJSONObject("data");
					// The url inside data goes to UpdateManager, whose checkUpdate runs with it.
					url = object.get("url").toString();
					UpdateManager manager = new UpdateManager(
							Act_Index.this, url);
					manager.checkUpdate();
				} catch (Exception e) {
				}
				break;
			case 2:// 天气预报
				try {
					JSONObject object = new JSONObject(json_weather);
					// If date is blank, the weather views stay unchanged.
					if (!object.get("date").equals("")) {
						weather = object.get("weather").toString();
						temperature = object.get("temperature").toString();
						date = object.get("date").toString();
						img_number = object.getInt("img");
						weather_vlaue_number.setText(temperature);
						weather_vlaue.setText(weather);
						weather_vlaue_2.setText(date);
						// img is 1-based: img 3 selects index 2, cloud_rain. A value outside 1 to
						// 6 throws and is printed, but the text set above has already been
						// applied.
						weather_img.setBackgroundResource(img[img_number - 1]);
						weather_img.setVisibility(View.GONE);
						singn.setBackgroundResource(img[img_number - 1]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// A new list on each response, so earlier communities are dropped.
				list_xq = new ArrayList<Map<String, Object>>();
				try {
					JSONObject jsonObject = new JSONObject(json_xq);
					int errorCode = jsonObject.getInt("errorCode");
					String errorMessage = jsonObject.getString("errorMessage");
					if (errorCode != 9) {
						// Only code 22 shows its message to the user; all other codes are silent.
						if (errorCode == 22) {
							Toast.makeText(Act_Index.this, errorMessage,
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
				}

				try {
					JSONObject jsonObject = new JSONObject(json_xq);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int j = 0; j < jsonArray.length(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("projectcode", jsonArray.getJSONObject(j)
								.getString("projectcode"));
						map.put("qm", jsonArray.getJSONObject(j).getString("qm"));
						list_xq.add(map);
					}
					if (listView != null) {
						listView.setAdapter(new SimpleAdapter(Act_Index.this, list_xq,
								R.layout.popwindow_index, new String[] { "qm" },
								new int[] { R.id.pop_txt_index }));
					}
					// The first community is the default. A non-empty projectcode saved in
					// Address_shared overrides both the code and the label; otherwise the first
					// community is saved for later launches. An empty data array throws here
					// before anything is saved.
					projectcode = jsonArray.getJSONObject(0).getString(
							"projectcode");
					qm = jsonArray.getJSONObject(0).getString("qm");
					city_txt.setText(qm);
					HashMap<String, Object> map = Address_shared
							.get_user_address(Act_Index.this);
					String projectcode_local = (String) map.get("projectcode");
					String qm_local = (String) map.get("qm");
					if (projectcode_local != null
							&& !projectcode_local.equals("")) {
						city_txt.setText(qm_local);
						projectcode = projectcode_local;
					} else {
						Address_shared.set_user_address(Act_Index.this, qm,
								projectcode);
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
	 * Latest ad response; being empty also marks the first load.
	 */
	private String result;
	private Get_weather_inter get_weather_inter;
	private String json_weather;
	private String weather;
	private String temperature;
	/**
	 * Weather icons, indexed by the response's img value minus one.
	 */
	private int[] img = { R.drawable.sun, R.drawable.cloud_sun,
			R.drawable.cloud_rain, R.drawable.cloud_ray, R.drawable.snow,
			R.drawable.cloud };
	/**
	 * Parsed ad entries, rebuilt by message 0.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String json;
	private String url;

	public void getinfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If the package lookup fails, versionName stays null and the query carries the
				// text "null".
				String versionName = null;
				try {
					versionName = getPackageManager().getPackageInfo(
							"com.obtevel.yysh", 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The query includes app=2. A null or empty reply sends no message.
				json = Tools_send.send_get(Url.other_version + "?version="
						+ versionName + "&app=2");
				if (json != null && !json.equals("")) {
					handler.sendEmptyMessage(880);
				}
			}
		}).start();
	}

	public void getweather() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// lnt and lat are stored by the location listener just before it calls this
				// method.
				json_weather = get_weather_inter.get_weather(lnt, lat);
				if (json_weather != null && !json_weather.equals("")) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	public static MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	BaiduMap mBaiduMap;
	// 定位相关
	public static LocationClient mLocClient;
	double lat, lnt;
	Uri uri;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位

	public void get_location() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 5000 ms scan span asks for repeated fixes, but the listener stops the client after the
		// first one, so weather is requested once per start.
		option.setScanSpan(5000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			lat = location.getLatitude();
			lnt = location.getLongitude();
			// Stopping here keeps later scans from fetching the weather again.
			mLocClient.stop();
			getweather();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Community entries with projectcode and qm, shared by message 3 and the popup list.
	 */
	private List<Map<String, Object>> list_xq = new ArrayList<Map<String, Object>>();

	private void getPopupWindow() {
		// An existing popup is only dismissed here, and onClick then shows it again. Only the
		// touch listener clears popupWindow, which makes the next click build a new one.
		if (popupWindow != null) {
			popupWindow.dismiss();

		} else {
			initPopuptWindow();
		}
	}

	protected void initPopuptWindow() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupWindow_view = layoutInflater.inflate(
				R.layout.popwindow_index_listview, null, false);
		// The popup is as wide as the label plus city_img.
		popupWindow = new PopupWindow(popupWindow_view, city_txt.getWidth()
				+ city_img.getWidth(), LayoutParams.WRAP_CONTENT, true);

		listView = (ListView) popupWindow_view.findViewById(R.id.pop_list_index);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saving the choice lets it override the first entry the next time message 3 runs.
				qm = list_xq.get(position).get("qm").toString();
				projectcode = list_xq.get(position).get("projectcode")
						.toString();
				popupWindow.dismiss();
				city_txt.setText(qm);
				Address_shared.set_user_address(Act_Index.this, qm, projectcode);
			}
		});
		// If no communities are loaded yet, the list stays empty and get_msg_3 asks again; message
		// 3 then sets the adapter on this listView.
		if (list_xq.size() > 0) {
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, list_xq,
					R.layout.popwindow_index, new String[] { "qm" },
					new int[] { R.id.pop_txt_index });
			listView.setAdapter(simpleAdapter);
		} else {
			get_msg_3();
		}
		// A touch that reaches the popup's root view dismisses the popup and clears the reference,
		// so the next label click rebuilds it.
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

	public void get_msg_3() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// is_yezhu and phone from the stored user info form the plain query. It is encoded
				// with Main.encode under Url.ADCD and sent as the single "data" parameter. If
				// encoding throws, the request goes out with no parameters.
				HashMap<String, Object> map = Tools_user_info.get_uid(Act_Index.this);
				String is_yezhu = (String) map.get("is_yezhu");
				String phone = (String) map.get("phone");
				List<NameValuePair> param=new ArrayList<NameValuePair>();
				String JM="is_yezhu="+is_yezhu+"&mobile="+phone+"&type=2";
				try {
					param.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The reply is decoded with the same key before message 3 parses it. An empty
				// result sends no message.
				json_xq = Main.decodeValue(Url.ADCD, Tools_send.send(Url.address, param));
				if (json_xq != null && !json_xq.equals("")) {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
}
