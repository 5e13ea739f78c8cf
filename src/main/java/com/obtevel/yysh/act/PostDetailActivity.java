/*
 * Shows one post fetched from the server by the "id" intent extra, with a paged list of replies,
 * and lets the user post a top-level reply from the inline box or answer one reply through a
 * popup. Each network call runs on a worker thread. The thread encodes its query into a single
 * "data" parameter, sends it with Tools_send, stores the decoded reply in the shared result field
 * and posts a code to handler. On the main thread, handler reacts to each code: 990 shows the
 * progress dialog, 0 parses a page, 3 handles a reply result and 991 closes the dialog. The list
 * of replies is one instance shared with HuiListAdapter, and fposition decides which reply a send
 * answers.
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
import com.allaria.tloos.Tools;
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
 * The activity is its own click listener for both send buttons and its own touch listener on the
 * scroll view, where a drag to the bottom loads the next page.
 */
public class PostDetailActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	// 顶部
	private RelativeLayout title_rel;
	private TextView title;

	private TextView name, nicheng, time, content,huifu;
	private Intent intent;
	private String fid, tid, pid;
	private RoundImageView image;
	/**
	 * Post header fields, rebuilt from the first element of "data" on each successful page and
	 * read by setview.
	 */
	private Map<String, Object> map;
	private EditText tv_edit;
	private Button btn_huifu;
	private NoScrollListview huifulistview;
	private LinearLayout caidan;
	private MyHorizontalScrollView id_horizontalScrollView;
	/**
	 * Page sent by getinfo. Page 1 replaces the list and later pages append to it; a successful
	 * reply resets it to 1.
	 */
	private int currpage = 1;
	/**
	 * Reply rows, one map per comment. From initview on, this same instance is the adapter's list,
	 * so it must be changed in place (clear or add), not reassigned.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private int mLastY;

	private LinearLayout layout1, editlayout;

	/**
	 * Total reported by the server, compared with list.size() to decide whether another page
	 * exists.
	 */
	private int count;
	private ScrollView scrollView;
	/**
	 * Most recent decoded response, written by worker threads and read by handler after the
	 * matching message arrives.
	 */
	private String result;
	/**
	 * Created lazily on the first 990 message, so it stays null until some request has started.
	 */
	private ProgressDialog dlg;

	private CachFileConfig cachFileConfig;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = null;
	private List<ImageMessage> messages = null;
	private HorizontalScrollViewAdapter adapter;// 列表适配器
	private List<Map<String, Object>> imglist = new ArrayList<Map<String, Object>>();
	private boolean isBusy = false;
	/**
	 * index counts ACTION_MOVE events since the last finger-up, so a plain tap never triggers the
	 * load-more check.
	 */
	private int index = 0, firstItem, bottmItem;
	PopupWindow mPopupWindow;
	private EditText replyEdit; // 帖子内容
	private Button sendBtn; // 发送按钮
	private HuiListAdapter huiListAdapter;
	/**
	 * Adapter position of the reply being answered, kept as a string. Null or empty means the next
	 * send is a top-level reply taken from tv_edit.
	 */
	private String fposition;
	private String postion;
	private String id, huifupostion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.postdetail);
		initview();
	}

	private void initview() {
		cachFileConfig = new CachFileConfig(this, false, 1);
		imageLoader = cachFileConfig.getImageLoader();
		options = cachFileConfig.getOptions();
		intent = getIntent();
		title_rel = (RelativeLayout) findViewById(R.id.backlayout);
		title_rel.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("帖子详情");
		
		// Every request embeds this id. If the extra is absent, string concatenation sends the
		// text "null".
		id= intent.getStringExtra("id");

		name = (TextView) findViewById(R.id.name);
		nicheng = (TextView) findViewById(R.id.nicheng);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);

		// A fresh list is given to the adapter right here, which makes the activity and the
		// adapter share it from now on.
		list = new ArrayList<Map<String, Object>>();
		huifulistview = (NoScrollListview) findViewById(R.id.huifulistview);
		huiListAdapter = new HuiListAdapter(this);
		huiListAdapter.setList(list);
		huifulistview.setAdapter(huiListAdapter);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(this);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		id_horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);

		image = (RoundImageView) findViewById(R.id.image);

		huifu = (TextView) findViewById(R.id.huifu);

		tv_edit = (EditText) findViewById(R.id.et_huifu);
		btn_huifu = (Button) findViewById(R.id.btn_huifu);

		btn_huifu.setOnClickListener(this);

		// The popup is built once and reused by every showDialog call. It must exist before the
		// publish button can be clicked.
		getPopupWindow();

		// Starts the first page load as soon as the views are wired.
		getinfo();
	}

	@Override
	public void onClick(View v) {
		// Both send paths validate their own input field and then call the same send(). That
		// method picks the field again from fposition.
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;

		case R.id.btn_huifu:
			// The trim makes whitespace-only input count as empty.
			if (tv_edit.getText().toString().trim().equals("")) {
				Toast.makeText(PostDetailActivity.this, "请输入回复内容!",
						Toast.LENGTH_SHORT).show();
			} else {
				send();
			}

			break;
		case R.id.publish:
			if (replyEdit.getText().toString().trim().equals("")) {
				Toast.makeText(PostDetailActivity.this, "请输入回复内容!",
						Toast.LENGTH_SHORT).show();
			} else {
				send();
			}

			break;
		default:
			break;
		}
	}

	private void getinfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Posted from the worker thread, but handled on the main thread, because handler
				// was created with the activity.
				handler.sendEmptyMessage(990);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// For example, id "15" and currpage 2 give "id=15&page=2", which is encoded with
				// Url.ADCD and sent as the lone "data" pair.
				String JM = "id=" + id + "&page=" + currpage;
				try {
					params.add(new BasicNameValuePair("data", Main.encode(
							Url.ADCD, JM)));
				} catch (Exception e) {
					// If encoding throws, the request is still sent, with params empty.
					e.printStackTrace();
				}
				String json = Tools_send.send(Url.activityinfo, params); // 上传返回数据
				// Writes the shared field that case 0 of handler parses.
				result = Main.decodeValue(Url.ADCD, json);

				// Only a non-empty decoded result is passed to the UI thread; else 991 closes the
				// dialog.
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(991);
				}

			}
		}).start();
	}

	/**
	 * 发送回复
	 */
	private void send() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(990);
				// The user info must contain "global_id" and "nick"; a missing key makes toString
				// throw inside this thread.
				HashMap<String, Object> umap = Tools_user_info
						.get_uid(PostDetailActivity.this);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String JM;
				// With fposition set, the text comes from the popup and comid is the "id" of that
				// row, e.g. fposition "3" reads list.get(3).get("id"). Otherwise the inline box is
				// used with comid=0.
				if(fposition!=null&&!fposition.equals("")){
					 JM = "aid=" + id + "&uid="
							+ umap.get("global_id").toString() + "&uname="
							+ umap.get("nick").toString() + "&content="
							+ URLEncoder.encode(replyEdit.getText().toString()) + "&comid="+list.get(Integer.parseInt(fposition)).get("id");
				} else{
					 JM = "aid=" + id + "&uid="
							+ umap.get("global_id").toString() + "&uname="
							+ umap.get("nick").toString() + "&content="
							+ URLEncoder.encode(tv_edit.getText().toString()) + "&comid=0";
				}
				

				try {
					params.add(new BasicNameValuePair("data", Main.encode(
							Url.ADCD, JM)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String json = Tools_send.send(Url.huifu, params); // 上传返回数据
				result = Main.decodeValue(Url.ADCD, json);

				// A non-empty result goes to case 3; anything else only closes the dialog.
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(991);
				}

			}
		}).start();
	}

	private void sendzhuti() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				HashMap<String, Object> umap = Tools_user_info
						.get_uid(PostDetailActivity.this);
				data.add(new BasicNameValuePair("uid", umap.get("global_id")
						.toString()));
				data.add(new BasicNameValuePair("uname", umap.get("name")
						.toString()));
				data.add(new BasicNameValuePair("fid", map.get("fid")
						.toString()));
				data.add(new BasicNameValuePair("tid", map.get("tid")
						.toString()));
				data.add(new BasicNameValuePair("subject", map.get("subject")
						.toString()));
				data.add(new BasicNameValuePair("message", tv_edit.getText()
						.toString()));

				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(3);
				}

			}
		}).start();
	}

	/**
	 * Message codes: 0 = page response in result, 3 = reply response in result, 990 = show
	 * progress, 991 = hide progress.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jo = new JSONObject(result);
					int errorCode = jo.getInt("errorCode");
					String errorMessage = jo.getString("errorMessage");
					// Code 9 fills the page and returns early. Every other code, 22 included, ends
					// up showing errorMessage as a toast.
					switch (errorCode) {
					case 22:
						if (dlg.isShowing()) {
							dlg.dismiss();
						}
						// Code 22 empties the reply list and refreshes the adapter before falling
						// through to the toast.
						list.clear();
						huiListAdapter.notifyDataSetChanged();
						break;

					case 9:
						if (currpage == 1) {
							list.clear();
						}
						
						count= jo.getInt("total");
						JSONArray jsonarray = jo.getJSONArray("data");
						// Only element 0 of "data" is read. When the array is empty, map keeps its
						// previous value, or stays null on the first load.
						if (jsonarray.length() > 0) {
							map = new HashMap<String, Object>();
							JSONObject j = jsonarray.getJSONObject(0);
							map.put("uid", j.get("uid"));
							map.put("id", j.get("id"));
							map.put("nick", j.get("nick"));
							map.put("title", j.get("title"));
							map.put("description", j.get("description"));
							map.put("hd_begin", j.get("hd_begin"));
							map.put("hd_end", j.get("hd_end"));
							map.put("hd_address", j.get("hd_address"));
							map.put("owner_phone", j.get("owner_phone"));
							map.put("up_limit", j.get("up_limit"));
							map.put("enjo_num", j.get("enjo_num"));
							map.put("cishu", j.get("cishu"));
							map.put("inputtime", j.get("inputtime"));
							map.put("img", j.get("headPhoto"));
							
							// A missing "imgs" key throws JSONException. The catch below then
							// closes the dialog and setview is skipped.
							JSONArray imgjsonarray = j.getJSONArray("imgs");
							imglist = new ArrayList<Map<String, Object>>();
							if (imgjsonarray.length() > 0) {
								for (int i = 0; i < imgjsonarray.length(); i++) {
									Map<String, Object> m = new HashMap<String, Object>();
									m.put("url",imgjsonarray.getJSONObject(i).getString("url"));
									m.put("alt",imgjsonarray.getJSONObject(i).getString("alt"));
									imglist.add(m);
								}
							} 
						}
						
						JSONArray postjsonarray = jo.getJSONArray("comment");
						if (postjsonarray.length() > 0) {
							for (int i = 0; i < postjsonarray.length(); i++) {
								// This local map shadows the field map, which holds the header.
								// Each comment becomes one new row appended to list.
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject iJsonObject = postjsonarray
										.getJSONObject(i);
								map.put("id", iJsonObject.get("id"));
								map.put("headPhoto",
										iJsonObject.get("headPhoto"));
								map.put("ids", iJsonObject.get("ids"));
								map.put("bids", iJsonObject.get("bids"));
								map.put("comid", iJsonObject.get("comid"));
								map.put("bcontent",
										iJsonObject.get("bcontent"));
								map.put("uname", iJsonObject.get("uname"));
								map.put("content", iJsonObject.get("content"));
								map.put("bname", iJsonObject.get("bname"));
								map.put("time", iJsonObject.get("time"));
								list.add(map);
							}
						
						
						} 
						// The dialog is closed before setview so it is gone even if setview
						// throws; that exception is caught below.
						if (dlg.isShowing()) {
							dlg.dismiss();
						}
						setview();
						// 成功时不提示消息
						return;
					default:
						break;
					}
					Toast.makeText(PostDetailActivity.this, errorMessage,
							Toast.LENGTH_SHORT).show();
					if (dlg.isShowing()) {
						dlg.dismiss();
					}
				} catch (Exception e) {
					if (dlg.isShowing()) {
						dlg.dismiss();
					}
					e.printStackTrace();
				}

				break;
			case 3:
				// Every reply response closes the dialog and shows errorMessage; only code 31 goes
				// on to clear the input and reload.
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
				try {
					JSONObject jo = new JSONObject(result);
					int errorCode = jo.getInt("errorCode");
					String errorMessage = jo.getString("errorMessage");
					Toast.makeText(PostDetailActivity.this, errorMessage,
							Toast.LENGTH_SHORT).show();
					if (errorCode == 31) {
					
						// fposition tells which input produced the reply, so only that field is
						// cleared.
						if(fposition!=null&&!fposition.equals("")){
							replyEdit.setText("");
							// Dismissing also fires the popup's dismiss listener, which clears
							// fposition as well.
							mPopupWindow.dismiss();
							fposition ="";
						} else{
							tv_edit.setText("");
							InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							 // toggleSoftInput flips the keyboard state; here it hides the
							 // keyboard opened for the inline box.
							 manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
						// Reloading from page 1 rebuilds the whole list so the new reply appears
						// in order.
						currpage = 1;
						getinfo();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 990:
				if (dlg == null) {
					dlg = new ProgressDialog(PostDetailActivity.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();
				break;
			case 991:
				// dlg is non-null here because each worker posts 990 before 991 and the handler
				// processes messages in order.
				dlg.dismiss();
				break;

			default:
				break;
			}
		}
	};

	protected void setview() {
		// Needs map from a successful page; toString on a missing key throws, and case 0 catches
		// that.
		name.setText(map.get("title").toString());
		nicheng.setText(map.get("nick").toString());
		time.setText(map.get("inputtime").toString());
		huifu.setText("回复："+map.get("cishu").toString());
		imageLoader.displayImage(map.get("img").toString(), image, options,
				animateFirstListener);
		content.setText(map.get("description").toString());
		huiListAdapter.notifyDataSetChanged();

		// The image strip is rebuilt on every page load from the imglist just parsed.
		if (imglist.size() != 0) {
			adapter = new HorizontalScrollViewAdapter(PostDetailActivity.this,
					imglist, 1);
			id_horizontalScrollView.setCount(imglist.size());
			id_horizontalScrollView.initDatas(adapter);
			id_horizontalScrollView
					.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

						@Override
						public void onClick(View view, int position) {
							// position indexes imglist, and only that image's "url" is passed on
							// under the "img" extra.
							Intent intent = new Intent(
									PostDetailActivity.this,
									Act_showimg.class);
							intent.putExtra("img", imglist.get(position)
									.get("url").toString());
							startActivity(intent);

						}

					});
		} else {
			id_horizontalScrollView.setVisibility(View.GONE);
		}

		// Runs last, after the adapter has been told about the new rows.
		Tools.setListViewHeightBasedOnChildren2(huifulistview, scrollView);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// Counts drag movement; each move event adds one.
			index++;
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// The check runs only on a finger-up that ended a drag, and it resets the counter first.
		if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
			index = 0;
			mLastY = scrollView.getScrollY();

			// Bottom means scrollY equals the content height minus the viewport height. For
			// example, layout1 at 2400 and scrollView at 1600 put the bottom at 800.
			if (mLastY == layout1.getHeight() - scrollView.getHeight()) {
				// count is 0 before any page has loaded, so no paging happens then. While count
				// exceeds list.size(), the next page is requested; otherwise a last-page toast is
				// shown.
				if (count != 0) {
					if (count > list.size()) {
						currpage++;
						getinfo();
					}else{
						Toast.makeText(PostDetailActivity.this, "已到最后一页！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		// Returning false lets the ScrollView handle the touch and keep scrolling.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 0:
			if (data != null) {
				data.getStringExtra("result").equals("1");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press, with no repeat, closes any dialog and finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (dlg != null) {
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
			}

			finish();
		}
		// True is returned for every key, so no key event reaches the default handling.
		return true;
	}
	/*
	 * 初始化弹出InputWindow添加回复
	 */
	protected void getPopupWindow() {
		View popupView = LayoutInflater.from(PostDetailActivity.this)
				.inflate(R.layout.forum_detail_window, null);
		// The popup is focusable, which lets replyEdit take keyboard input while it is shown.
		mPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// With a background drawable set and outside touch enabled, a tap outside the popup
		// dismisses it.
		mPopupWindow.setBackgroundDrawable(PostDetailActivity.this
				.getResources().getDrawable(R.color.white));
		mPopupWindow.setOutsideTouchable(true);

		replyEdit = (EditText) popupView.findViewById(R.id.tv_edit);
		sendBtn = (Button) popupView.findViewById(R.id.publish);
		// The popup's send button shares onClick with the inline one, through R.id.publish.
		sendBtn.setOnClickListener(this);
	}
	
	/*
	 * 显示弹出框 目的是为了添加回复
	 */
	public void showDialog(View view, int position) {
		// Focus goes to replyEdit before the popup appears, so the keyboard opened below types
		// into it.
		replyEdit.setFocusable(true);
		replyEdit.requestFocus();
		mPopupWindow.setFocusable(true);
		mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored on huifulistview only to reach its window; Gravity.BOTTOM puts the popup at the
		// bottom edge.
		mPopupWindow.showAtLocation(huifulistview, Gravity.BOTTOM, 0, 0);
		final InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		// The listener is replaced on every show. Any dismissal, including after a successful
		// send, flips the keyboard back and clears fposition, so the next send goes top-level.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				fposition = "";
				
			}
		});
		
	}
	
	/**
	 * Inner, not static, so a row's reply button can set the activity's fposition and call
	 * showDialog.
	 */
	public class HuiListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private CachFileConfig cachFileConfig;
		private ImageLoader imageLoader = null;
		private ViewHolder vholder;
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = null;
		private List<ImageMessage> messages = null;

		private List<Map<String, Object>> list;

		public HuiListAdapter(Context mContext) {
			this.inflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
			// list is always null at this point; setList replaces it with the activity's shared
			// list.
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
			}
			cachFileConfig = new CachFileConfig(mContext, false, 1);
			imageLoader = cachFileConfig.getImageLoader();
			options = cachFileConfig.getOptions();
		}

		public void setList(List<Map<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Map<String, Object> hd = list.get(position);
			// Rows are recycled, and the ViewHolder stored in the tag saves repeating the
			// findViewById calls.
			if (convertView == null) {
				vholder = new ViewHolder();
				convertView = inflater.inflate(R.layout.post_detail_item, null);
				vholder.image = (RoundImageView) convertView.findViewById(R.id.image);
				vholder.line = (ImageView) convertView.findViewById(R.id.line);
				vholder.nicheng = (TextView) convertView
						.findViewById(R.id.nicheng);
				vholder.time = (TextView) convertView.findViewById(R.id.time);
				vholder.content = (TextView) convertView.findViewById(R.id.content);
				vholder.lou = (TextView) convertView.findViewById(R.id.lou);
				vholder.hlou = (TextView) convertView.findViewById(R.id.hlou);
				vholder.hnicheng = (TextView) convertView.findViewById(R.id.hnicheng);
				vholder.hcontent = (TextView) convertView.findViewById(R.id.hcontent);
				vholder.huifu = (Button) convertView.findViewById(R.id.huifu);
				vholder.hulayout= (RelativeLayout) convertView.findViewById(R.id.hulayout);
				vholder.hlou = (TextView) convertView.findViewById(R.id.hlou);
				
				convertView.setTag(vholder);
			} else {
				vholder = (ViewHolder) convertView.getTag();
			}

			vholder.nicheng.setText(hd.get("uname").toString());
			vholder.time.setText(hd.get("time").toString());
			vholder.content.setText(hd.get("content").toString());
			vholder.lou.setText(hd.get("ids").toString()+"楼");
			vholder.hlou.setText(hd.get("bids").toString()+"楼");
			// A non-empty "bname" means the row answers another reply, so the quoted block with
			// that reply's author and content is shown. Otherwise the block is hidden, so a
			// recycled row doesn't keep an old quote.
			if(!hd.get("bname").toString().equals("")){
				vholder.line.setVisibility(View.VISIBLE);
				vholder.hulayout.setVisibility(View.VISIBLE);
				vholder.hcontent.setText(hd.get("bcontent").toString());
				vholder.hnicheng.setText(hd.get("bname").toString());
			} else{
				vholder.line.setVisibility(View.GONE);
				vholder.hulayout.setVisibility(View.GONE);
			}
			// Rows without "headPhoto" skip loading, so a recycled row can keep the previous
			// avatar.
			if (hd.get("headPhoto") != null) {
				imageLoader.displayImage(hd.get("headPhoto").toString(), vholder.image, options,
						animateFirstListener);
			}
			// The listener is rebuilt on every bind so that it captures the row's current
			// position, not the position of a recycled view.
			vholder.huifu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stored as a string so that send() can tell "no target" (empty) apart from a
					// position such as "0".
					fposition = position+"";
					showDialog(v, position);
				}
			});
			
			return convertView;
		}

		class ViewHolder {
			private RoundImageView image;
			private ImageView line;
			private TextView nicheng, time, content, lou, hlou, hnicheng, hcontent;
			private Button huifu;
			private RelativeLayout hulayout;
		}

	}

}
