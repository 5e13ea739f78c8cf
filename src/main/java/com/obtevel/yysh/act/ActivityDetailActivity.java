/*
 * Shows one event's details, its image strip, its participants and a paged comment list, and lets
 * the user post a comment, reply to a comment through a popup, or join the event. getinfo, send
 * and visit each run on a new thread. Each builds a query string, encodes it with Main.encode
 * under Url.ADCD, posts it with Tools_send, decodes the reply and passes it to handler. The
 * handler parses the JSON on the main thread, rebuilds the shared fields map, imglist, peoplelist
 * and list, then calls setview to fill the views. The field fposition carries the reply target
 * from a comment row's button to send, and is cleared after a successful reply or when the popup
 * closes.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.allaria.new_yysh.adaper.HorizontalScrollViewAdapter;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.new_yysh.view.MyHorizontalScrollView;
import com.allaria.new_yysh.view.NoScrollListview;
import com.allaria.new_yysh.view.RoundImageView;
import com.allaria.tloos.CachFileConfig;
import com.allaria.tloos.ImageMessage;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class ActivityDetailActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
	private TextView huifu, time;
	private EditText tv_edit;
	private Button btn_huifu, btn_visit;
	private RelativeLayout title_rel;
	private TextView title, name,nicheng, content;
	private TextView starttime, endtime, address, status, visit;

	private NoScrollListview huifulistview;
	private HuiListAdapter huiListAdapter;
	
	/**
	 * Scroll offset read when the finger lifts in onTouch; it is compared with the bottom-most
	 * offset to detect the end of the page.
	 */
	private int mLastY;
	/**
	 * Value of "total" from the latest detail reply; onTouch loads another page only while it
	 * exceeds list.size(), and a value of 0 disables paging.
	 */
	private int count;
	/**
	 * Page number sent as page= and starting at 1. It is reset to 1 after a successful reply or
	 * join, so the next detail reply clears list instead of appending to it.
	 */
	private int currpage = 1;
	private String tid, id;
	/**
	 * Fields of the event, rebuilt from the first element of "data" in each detail reply; setview
	 * reads it, and a successful join sets its "isvisit" entry.
	 */
	private Map<String, Object> map;
	/**
	 * Comments from every loaded page in order; the adapter reads the instance given to it by
	 * setList, so handler edits appear once notifyDataSetChanged runs.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	private List<ImageMessage> messages = null;
	/**
	 * Image entries with "url" and "alt" keys; a new list is built only when "data" has an
	 * element, otherwise the previous images stay.
	 */
	private List<Map<String, Object>> imglist = new ArrayList<Map<String, Object>>();
    private LinearLayout layout1;
    private MyHorizontalScrollView id_horizontalScrollView, horizontalScrollView;
    private HorizontalScrollViewAdapter adapter, pAdapter;
    /**
     * Participants with "alt" (user name), "url" (head photo) and "user_id" keys; cleared and
     * refilled on every detail reply rather than appended.
     */
    private List<Map<String, Object>> peoplelist = new ArrayList<Map<String, Object>>();
    
	private CachFileConfig cachFileConfig;
	private ImageLoader imageLoader = null;
	private ImageLoadingListener animateFirstListener = null;
	private  DisplayImageOptions options;
	
	private ScrollView scrollView;
	private RoundImageView image;
	
	private boolean isBusy = false;
	/**
	 * Counts ACTION_MOVE events since the last lift, so a plain tap with no drag never triggers a
	 * page load.
	 */
	private int index = 0;

	private LinearLayout editlayout;
	private Intent intent;
	private ProgressDialog dlg;
	private EditText replyEdit;
	private Button sendBtn;
	PopupWindow mPopupWindow;
	/**
	 * fposition holds the index in list, as a string, of the comment being replied to; null or ""
	 * means the reply goes to the event itself.
	 */
	private String fid,pid,huifupostion,fposition,postion;
	private LinearLayout caidan;
	private int firstItem, bottmItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activitydetail);
		initview();

	}

	/**
	 * The adapter is attached before getinfo starts, and the popup is built before any row's reply
	 * button can open it, because the handler and showDialog use both.
	 */
	private void initview() {
		cachFileConfig = new CachFileConfig(this, false, 1);
		imageLoader = cachFileConfig.getImageLoader();
		options = cachFileConfig.getOptions();

		intent = this.getIntent();
		title_rel = (RelativeLayout) findViewById(R.id.backlayout);
		title_rel.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("活动详情");

		id = intent.getStringExtra("id");
		name = (TextView) findViewById(R.id.name);
		nicheng = (TextView) findViewById(R.id.nicheng);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		
		// The list is replaced here before being handed to the adapter, so the adapter and the
		// handler share this exact instance.
		list = new ArrayList<Map<String, Object>>();
		huifulistview = (NoScrollListview) findViewById(R.id.huifulistview);
		huiListAdapter = new HuiListAdapter(this);
		huiListAdapter.setList(list);
		huifulistview.setAdapter(huiListAdapter);
		
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(this);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		
		id_horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.horizontalScrollView);
		
		image = (RoundImageView) findViewById(R.id.image);
		huifu = (TextView) findViewById(R.id.huifu);
		tv_edit = (EditText) findViewById(R.id.et_huifu);
		btn_huifu = (Button) findViewById(R.id.btn_huifu);
		btn_huifu.setOnClickListener(this);
		starttime = (TextView) findViewById(R.id.starttime);
		endtime = (TextView) findViewById(R.id.endtime);
		address = (TextView) findViewById(R.id.address);
		status = (TextView) findViewById(R.id.status);
		visit = (TextView) findViewById(R.id.visit);
		btn_visit = (Button) findViewById(R.id.btn_visit);
		btn_visit.setOnClickListener(this);
		// Builds the popup and its publish button once; showDialog only shows it again.
		getPopupWindow();
		getinfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_visit:
			visit();
			break;
		case R.id.btn_huifu:
			if (tv_edit.getText().toString().trim().equals("")) {
				Toast.makeText(ActivityDetailActivity.this, "请输入回复内容!", Toast.LENGTH_SHORT).show();
			} else {
				send();
			}

			break;
		case R.id.publish:
			if (replyEdit.getText().toString().trim().equals("")) {
				Toast.makeText(ActivityDetailActivity.this, "请输入回复内容!", Toast.LENGTH_SHORT).show();
			} else {
				send();
			}

			break;
		case R.id.backlayout:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts to Url.activityinfo for the page in currpage. The dialog request goes out before the
	 * network call, so the dialog is showing while the call blocks. If Main.encode throws, the
	 * stack trace is printed and the request goes out without a data parameter.
	 */
	private void getinfo() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(990);
				HashMap<String, Object> umap = Tools_user_info.get_uid(ActivityDetailActivity.this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// For example, id "12", global_id "5" and page 1 give "id=12&uid=5&page=1" before
				// encoding.
				String JM = "id=" + id +"&uid="+umap.get("global_id").toString()+"&page="+currpage;
				try {
					params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String json = Tools_send.send(Url.activityinfo, params);
				String result = Main.decodeValue(Url.ADCD, json);
				// If the decoded reply is null or empty, 991 only closes the dialog.
				if (result != null && !result.equals("")) {
					handler.obtainMessage(0, result).sendToTarget();
				} else {
					handler.sendEmptyMessage(991);
				}

			}
		});
		t.start();
	}

	/**
	 * Posts a comment to Url.huifu and hands a non-empty decoded reply to the handler as code 3.
	 * For a second-level reply, comid is the "id" of the row at fposition; otherwise comid is 0.
	 */
	private void send() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(990);
				HashMap<String, Object> umap = Tools_user_info.get_uid(ActivityDetailActivity.this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String JM = null;
				if(fposition != null && !fposition.equals("")){//第二级回复
					// With fposition "2", the text comes from the popup field and comid is
					// list.get(2).get("id"), the server id of the third loaded comment.
					JM = "aid=" + id + "&uid=" +
							umap.get("global_id").toString() + "&uname=" + umap.get("nick").toString() +
							"&content=" + URLEncoder.encode(replyEdit.getText().toString())+"&comid="+list.get(Integer.parseInt(fposition)).get("id");
				}else{//回复主题
					JM = "aid=" + id + "&uid=" +
							umap.get("global_id").toString() + "&uname=" + umap.get("nick").toString() +
							"&content=" + URLEncoder.encode(tv_edit.getText().toString())+"&comid=0";
				}
				
				try {
					params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String json = Tools_send.send(Url.huifu, params);
				String result = Main.decodeValue(Url.ADCD, json);
				if (result != null && !result.equals("")) {
					handler.obtainMessage(3, result).sendToTarget();
				} else {
					handler.sendEmptyMessage(991);
				}

			}
		});
		t.start();
	}

	/**
	 * Posts a join request with the event id, user id and the user's phone number. No progress
	 * dialog is requested here, and an empty decoded reply sends no message, so the screen stays
	 * unchanged.
	 */
	private void visit() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> umap = Tools_user_info.get_uid(ActivityDetailActivity.this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String JM = "hd_id=" + id + "&uid=" + umap.get("global_id").toString() + "&bm_phone=" + umap.get("phone").toString();
				try {
					params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String json = Tools_send.send(Url.activity, params);
				String result = Main.decodeValue(Url.ADCD, json);
				if (result != null && !result.equals("")) {
					handler.obtainMessage(4, result).sendToTarget();
				}

			}
		});
		t.start();
	}

	/**
	 * Worker threads post here so all view updates run on the main thread. The codes are: 990
	 * shows the progress dialog, 0 is the detail reply, 3 is the reply result and 4 is the join
	 * result. Each worker hands its decoded reply over with its message, and the handler reads it
	 * from there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The four top-level keys are read before the switch, so a reply lacking any of them
			// falls into the catch, which only closes the dialog.
			case 0:
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int errorCode = jsonObject.getInt("errorCode");
					String errorMessage = jsonObject.getString("errorMessage");
					String ifjoin = jsonObject.getString("ifjoin");
					int state = jsonObject.getInt("state");
					switch (errorCode) {
					// Code 9 is the success path: it refills the data, closes the dialog and
					// returns before the toast, so errorMessage is shown only for other codes.
					case 9:
						// Page 1 replaces the comments, and later pages append to them. This
						// relies on currpage having been set before the request was sent.
						if (currpage == 1)
							list.clear();
						count = jsonObject.getInt("total");
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (jsonArray.length() > 0) {
							// The loop bound is 1, so only element 0 of "data" is read as the
							// event; any other elements are ignored.
							for (int i = 0; i < 1; i++) {//第一个是活动数据源
								map = new HashMap<String, Object>();
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								// The state is stored as a string because setview compares it with
								// "1" and "2".
								map.put("state", String.valueOf(state));
								map.put("uid", jsonObject2.get("uid"));
								map.put("id", jsonObject2.get("id"));
								map.put("nick",jsonObject2.get("nick"));
								map.put("title", jsonObject2.get("title"));
								map.put("description", jsonObject2.get("description"));
								map.put("hd_begin", jsonObject2.get("hd_begin"));
								map.put("hd_end", jsonObject2.get("hd_end"));
								map.put("hd_address", jsonObject2.get("hd_address"));
								map.put("owner_phone", jsonObject2.get("owner_phone"));

								map.put("up_limit", jsonObject2.get("up_limit"));
								map.put("enjo_num", jsonObject2.get("enjo_num"));
								map.put("cishu", jsonObject2.get("cishu"));
								map.put("inputtime", jsonObject2.get("inputtime"));
								map.put("img", jsonObject2.get("headPhoto"));
								// isvisit takes the top-level "ifjoin" value, which setview
								// compares with "1" to show the button as already joined.
								map.put("isvisit", ifjoin);
								JSONArray imgjsonArray = jsonObject2.getJSONArray("imgs");
								imglist = new ArrayList<Map<String, Object>>();
								if (imgjsonArray.length() > 0) {
									for (int i1 = 0; i1 < imgjsonArray.length(); i1++) {
										Map<String, Object> m = new HashMap<String, Object>();
										m.put("url", imgjsonArray.getJSONObject(i1).getString("url"));
										m.put("alt", imgjsonArray.getJSONObject(i1).getString("alt"));
										imglist.add(m);
									}
								}
							}
						}
						// A participant's name and photo go under "alt" and "url", the same keys
						// as the image entries, so one adapter class can lay out both strips.
						JSONArray pArray = jsonObject.getJSONArray("enjolist");//参与人集合
						peoplelist.clear();
						if (pArray.length() > 0) {
							for (int j = 0; j < pArray.length(); j++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject pJsonObject = pArray.getJSONObject(j);
								map.put("alt", pJsonObject.get("user_name"));
								map.put("url", pJsonObject.get("headPhoto"));
								map.put("user_id", pJsonObject.get("user_id"));
								peoplelist.add(map);
							}
						}
						
						// Comments from this page are appended after those already loaded, and
						// their order is kept.
						JSONArray postjsonArray = jsonObject.getJSONArray("comment");//留言集合
						if (postjsonArray.length() > 0) {
							for (int j = 0; j < postjsonArray.length(); j++) {
								Map<String, Object> m = new HashMap<String, Object>();
								JSONObject iJsonObject = postjsonArray.getJSONObject(j);
								m.put("id", iJsonObject.get("id"));
								m.put("headPhoto", iJsonObject.get("headPhoto"));
								m.put("ids", iJsonObject.get("ids"));
								m.put("bids", iJsonObject.get("bids"));
								m.put("comid", iJsonObject.get("comid"));
								m.put("bcontent", iJsonObject.get("bcontent"));
								m.put("uname", iJsonObject.get("uname"));
								m.put("content", iJsonObject.get("content"));
								m.put("bname", iJsonObject.get("bname"));
								m.put("time", iJsonObject.get("time"));
								list.add(m);
							}
						}
						if (dlg != null && dlg.isShowing()) {
							dlg.dismiss();
						}
						setview();
						// 成功时不提示消息
						return;
					// Code 22 empties the comment list and refreshes it, then drops to the shared
					// toast of errorMessage below.
					case 22:
						if (dlg != null && dlg.isShowing()) {
							dlg.dismiss();
						}
						list.clear();
						huiListAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
					Toast.makeText(ActivityDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
					}
				} catch (Exception e) {
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
					}
					e.printStackTrace();
				}

				break;
			// Code 31 means the comment was stored. The right input is cleared, and page 1 is
			// reloaded so the new comment shows at its server position.
			case 3:
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int errorCode = jsonObject.getInt("errorCode");
					String errorMessage = jsonObject.getString("errorMessage");
					Toast.makeText(ActivityDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					if (errorCode == 31) {
						
						// In popup reply mode, clearing fposition makes the next send a top-level
						// comment; closing the popup also fires its dismiss listener, which clears
						// it again.
						if(fposition != null && !fposition.equals("")){//第二级回复
							replyEdit.setText("");
							mPopupWindow.dismiss();
							fposition = "";
						}else{//回复主题
							tv_edit.setText("");
							InputMethodManager imm = (InputMethodManager) ActivityDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
							// toggleSoftInput switches the keyboard state, so it hides the
							// keyboard here only if it is showing after typing.
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
						currpage = 1;
						getinfo();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int errorCode = jsonObject.getInt("errorCode");
					String errorMessage = jsonObject.getString("errorMessage");
					Toast.makeText(ActivityDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					// Code 132 means the join succeeded. Setting isvisit to "1" keeps the button
					// greyed when the reload calls setview, and the reload refreshes the
					// participant count and list.
					if (errorCode == 132) {
						map.put("isvisit", "1");
						btn_visit.setBackgroundResource(R.color.dark_grey);
						btn_visit.setText("已参加");
						btn_visit.setClickable(false);
						currpage = 1;
						getinfo();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 990:
				// The dialog is created once and reused for each later request.
				if (dlg == null) {
					dlg = new ProgressDialog(ActivityDetailActivity.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();
				break;
			case 991:
				dlg.dismiss();
				break;

			}
		};
	};

	/**
	 * Fills the header, status and buttons from map, then refreshes the comment list and both
	 * horizontal strips. Every key read here must be in map, since each value is read with
	 * toString.
	 */
	protected void setview() {
		name.setText(map.get("title").toString());
		nicheng.setText(map.get("nick").toString());
		time.setText(map.get("inputtime").toString());
		huifu.setText("回复："+map.get("cishu").toString());
		imageLoader.displayImage(map.get("img").toString(), image, options, animateFirstListener);
		content.setText(map.get("description").toString());
		starttime.setText(map.get("hd_begin").toString());
		endtime.setText(map.get("hd_end").toString());
		address.setText(map.get("hd_address").toString());
		if (map.get("isvisit").toString().equals("1")) {
			btn_visit.setBackgroundResource(R.color.dark_grey);
			btn_visit.setText("已参加");
			btn_visit.setClickable(false);
		}
		// State "1" means sign-up is open, "2" means sign-up has not started, and any other value
		// means it has ended; the last two disable the join button.
		if (map.get("state").toString().equals("1")) {
			status.setText("报名中");
			status.setBackgroundResource(R.color.orange);
			btn_visit.setClickable(true);
		} else if (map.get("state").toString().equals("2")) {
			status.setText("筹备中");
			status.setBackgroundResource(R.color.orange);
			btn_visit.setText("报名未开始");
			btn_visit.setBackgroundResource(R.color.orange);
			btn_visit.setClickable(false);
		} else {
			status.setText("报名结束");
			status.setBackgroundResource(R.color.dark_grey);
			btn_visit.setText("报名结束");
			btn_visit.setBackgroundResource(R.color.dark_grey);
			btn_visit.setClickable(false);
		}
		visit.setText("已有" + map.get("enjo_num").toString() + "人参与");
		huiListAdapter.notifyDataSetChanged();
		// A tap on an image opens Act_showimg with that image's url; an empty image list hides the
		// strip.
		if(imglist.size() != 0){
			adapter = new HorizontalScrollViewAdapter(ActivityDetailActivity.this, imglist,1);
			id_horizontalScrollView.setCount(imglist.size());
			id_horizontalScrollView.initDatas(adapter);
			id_horizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

				@Override
				public void onClick(View view, int position) {
					Intent intent =new Intent(ActivityDetailActivity.this, Act_showimg.class);
					intent.putExtra("img", imglist.get(position).get("url").toString());
					startActivity(intent);
				}
			});
		}else{
			id_horizontalScrollView.setVisibility(View.GONE);
		}
		// The participant strip uses the same adapter class with mode 0 instead of 1, and it is
		// hidden when nobody has joined.
		if(peoplelist.size() != 0){
			pAdapter = new HorizontalScrollViewAdapter(ActivityDetailActivity.this, peoplelist,0);
			horizontalScrollView.setCount(peoplelist.size());
			horizontalScrollView.initDatas(pAdapter);
			horizontalScrollView.setVisibility(View.VISIBLE);
		}else{
			horizontalScrollView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			index++;
			break;
		}
		//滑到底部
		if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
			index = 0;
			mLastY = scrollView.getScrollY();
			// The bottom is reached when the offset equals the content height minus the viewport
			// height; with layout1 2000 px high and the view 800 px, that is a scrollY of exactly
			// 1200.
			if (mLastY == layout1.getHeight() - scrollView.getHeight() && count != 0) {
				// For example, with count 25 and 10 loaded comments, currpage goes up by one and
				// the next page is appended; with 25 loaded, a toast says the last page was
				// reached.
				if (count > list.size()) {
					currpage++;
					getinfo();
				} else {
					Toast.makeText(ActivityDetailActivity.this, "已到最后一页！", Toast.LENGTH_SHORT).show();
				}
			}			
		}
		return false;
	}

	/**
	 * Returns true for every key code, so no key event reaches the default handling. Back without
	 * repeat closes the dialog first so it is not left attached to the finishing window.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (dlg != null) {
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
			}
			finish();
		}
		return true;
	}

	/**
	 * Caches the views of one comment row in the row's tag, so reused rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		private RoundImageView image;
		private TextView nicheng, time, content, lou, hlou, hnicheng, hcontent;
		private Button huifu;
		private RelativeLayout hulayout;
		private ImageView line;
	}

	/**
	 * Renders the comment rows from the list handed in by setList. Its reply buttons write the
	 * outer fposition and open the outer popup, so it works only as an inner class of this
	 * activity.
	 */
	public class HuiListAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private ViewHolder vholder;
		private CachFileConfig cachFileConfig;
		private LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = null;
		private List<ImageMessage> messages = null;
		private Context mContext;

		public HuiListAdapter(Context mContext) {
			inflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
			// list is always null at this point, so this empty list serves only until setList
			// replaces it.
			if (list == null)
				list = new ArrayList<Map<String, Object>>();
			cachFileConfig = new CachFileConfig(mContext, false, 1);
			imageLoader = cachFileConfig.getImageLoader();
			options = cachFileConfig.getOptions();
		}

		public void setList(List<Map<String, Object>> mlist) {
			list = mlist;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Shows floor number, author, time and text for each comment. When "bname" is non-empty,
		 * it also shows the quoted comment's author, text and floor number; otherwise the quote
		 * block and divider are hidden, which resets reused rows.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			Map<String, Object> hd = list.get(position);
			if (convertView == null) {
				vholder = new ViewHolder();
				convertView = inflater.inflate(R.layout.post_detail_item, null);
				vholder.image = (RoundImageView) convertView.findViewById(R.id.image);
				vholder.line = (ImageView) convertView.findViewById(R.id.line);
				vholder.nicheng = (TextView) convertView.findViewById(R.id.nicheng);
				vholder.time = (TextView) convertView.findViewById(R.id.time);
				vholder.content = (TextView) convertView.findViewById(R.id.content);
				vholder.lou = (TextView) convertView.findViewById(R.id.lou);
				vholder.hlou = (TextView) convertView.findViewById(R.id.hlou);
				vholder.hnicheng = (TextView) convertView.findViewById(R.id.hnicheng);
				vholder.hcontent = (TextView) convertView.findViewById(R.id.hcontent);
				vholder.huifu = (Button) convertView.findViewById(R.id.huifu);
				vholder.hulayout = (RelativeLayout) convertView.findViewById(R.id.hulayout);
				convertView.setTag(vholder);
			} else {
				vholder = (ViewHolder) convertView.getTag();
			}
			vholder.nicheng.setText(hd.get("uname").toString());
			vholder.time.setText(hd.get("time").toString());
			vholder.content.setText(hd.get("content").toString());
			vholder.lou.setText(hd.get("ids").toString() + "楼");
			vholder.hlou.setText(hd.get("bids").toString() + "楼");
			if(!hd.get("bname").toString().equals("")){
				vholder.line.setVisibility(View.VISIBLE);
				vholder.hulayout.setVisibility(View.VISIBLE);
				vholder.hcontent.setText(hd.get("bcontent").toString());
				vholder.hnicheng.setText(hd.get("bname").toString());
			}else{
				vholder.hulayout.setVisibility(View.GONE);
				vholder.line.setVisibility(View.GONE);
			}
			if (hd.get("headPhoto") != null) {
				imageLoader.displayImage(hd.get("headPhoto").toString(), vholder.image, options, animateFirstListener);
			}
			vholder.huifu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row position is stored as a string so send can parse it back to index
					// list; it must still match list when the reply is sent.
					fposition = position + "";
					showDialog(v, position);
				}
			});
			return convertView;
		}

	}
	
	/**
	 * The popup is created focusable so its EditText can take input. Because a background is set,
	 * a tap outside closes it, which triggers the dismiss listener set in showDialog.
	 */
	protected void getPopupWindow() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.forum_detail_window, null);
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        mPopupWindow.setOutsideTouchable(true);
        replyEdit=(EditText)popupView.findViewById(R.id.tv_edit);
		sendBtn = (Button)popupView.findViewById(R.id.publish);
		sendBtn.setOnClickListener(this);
	}
	
	/**
	 * Shows the reply popup at the bottom of the window over the comment list and toggles the
	 * keyboard open. The list is scrolled down by 600 pixels after the popup is shown.
	 */
	public void showDialog(View view, int p){   
		replyEdit.setFocusable(true);
		replyEdit.requestFocus();
		mPopupWindow.setFocusable(true);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);  
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		mPopupWindow.showAtLocation(huifulistview,Gravity. BOTTOM, 0, 0);  
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		// On dismiss, the keyboard is toggled back and fposition is cleared, so a cancelled reply
		// leaves the main field in top-level mode.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				fposition = "";
			}});
		scrollView.scrollBy(0, 600);
	}
}
