/*
 * Shows one complaint, chosen by the "id" intent extra, and lets the user open its rating screen.
 * getinfo shows a progress dialog through message 990, fetches the detail with the stored phone
 * number on a worker thread, and posts 0 on a reply or 991 when there is none. On code 9 the
 * handler rebuilds three shared collections. map holds the record's fields, list holds timeline
 * rows for the adapter, and imglist holds image URLs. setview then copies them into the views.
 * Back from the rating screen with RESULT_CANCELED runs getinfo again and replaces the contents of
 * those collections.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.adaper.HorizontalScrollViewAdapter;
import com.allaria.new_yysh.adaper.RepairsdetailAdapter;
import com.allaria.new_yysh.view.MyHorizontalScrollView;
import com.allaria.new_yysh.view.NoScrollListview;
import com.allaria.new_yysh_inter_face.TousuDetailActivity_impl;
import com.allaria.new_yysh_inter_face.TousuDetailActivity_inter;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TousuDetailActivity extends Activity implements View.OnClickListener {
	private RelativeLayout backlayout;
	private TextView title, tijiaotime, status, bianhao, yytime, range, content,
			bxname, address, phone;
	private NoScrollListview listview;

	private ProgressDialog dlg;
	/**
	 * One complaint record under local keys. Server fields are renamed, for example "ssxm" to
	 * address, "type" to range and "tssj" to tijiaotime. The values are overwritten on each
	 * reload.
	 */
	private Map<String, Object> map = null;
	/**
	 * Timeline rows with name, date and time keys; the adapter holds this same list instance.
	 */
	private List<Map<String, Object>> list;
	private Button btn_cl, pj;
	private RepairsdetailAdapter repairsdetailAdapter;
	private LinearLayout layout;
	private MyHorizontalScrollView id_horizontalScrollView;
	private HorizontalScrollViewAdapter adapter;
	private LinearLayout id_gallery;
	/**
	 * True means the next tap on btn_cl shows the timeline layout; false means it hides it.
	 */
	private boolean isvisible = true;
	/**
	 * One map per image, with a "url" key and an empty "alt" key.
	 */
	private List<Map<String, Object>> imglist;
	private String id;
	private String result;
	private TousuDetailActivity_inter inter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tousudetail);
		initview();
	}

	private void initview() {
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("投诉详情");
		inter = new TousuDetailActivity_impl();
		// Used both in the detail request and as the extra passed to the rating screen.
		id = getIntent().getStringExtra("id");
		imglist = new ArrayList<Map<String, Object>>();
		map = new HashMap<String, Object>();

		// view
		tijiaotime = (TextView) findViewById(R.id.tijiaotime);
		status = (TextView) findViewById(R.id.status);
		bianhao = (TextView) findViewById(R.id.bianhao);
		yytime = (TextView) findViewById(R.id.yytime);
		range = (TextView) findViewById(R.id.range);
		content = (TextView) findViewById(R.id.content);
		bxname = (TextView) findViewById(R.id.bxname);
		address = (TextView) findViewById(R.id.address);
		phone = (TextView) findViewById(R.id.phone);
		list = new ArrayList<Map<String, Object>>();
		listview = (NoScrollListview) findViewById(R.id.listview);
		repairsdetailAdapter = new RepairsdetailAdapter(TousuDetailActivity.this);
		// Because the adapter shares this list, the clear and add calls in the handler followed by
		// notifyDataSetChanged update the list view.
		repairsdetailAdapter.setList(list);
		listview.setAdapter(repairsdetailAdapter);

		btn_cl = (Button) findViewById(R.id.btn_cl);
		btn_cl.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.jdlayout);
		id_horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		id_gallery = (LinearLayout) findViewById(R.id.id_gallery);

		pj = (Button) findViewById(R.id.pj);
		pj.setOnClickListener(this);

		// Runs last so the views and collections exist before any handler message arrives.
		getinfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.btn_cl:
			// For example, on the first tap isvisible is true, so the layout is shown, the button
			// gets bx_shut and the flag becomes false.
			if (isvisible) {
				isvisible = false;
				btn_cl.setBackgroundResource(R.drawable.bx_shut);
				layout.setVisibility(View.VISIBLE);

			} else {
				isvisible = true;
				btn_cl.setBackgroundResource(R.drawable.bx_open);
				layout.setVisibility(View.GONE);
			}
			break;
		case R.id.pj:
			Intent it = new Intent(TousuDetailActivity.this,
					PingJiaActivity.class);
			it.putExtra("id", id);
			it.putExtra("type", "2");
			// onActivityResult does not check this request code; it reloads on RESULT_CANCELED
			// only.
			startActivityForResult(it, 0);
			break;
		}
	}

	private void getinfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sent before the request so the progress dialog is shown on the main thread while
				// the worker waits.
				handler.sendEmptyMessage(990);
				HashMap<String, Object> users = Tools_user_info.get_uid(TousuDetailActivity.this);
				result = inter.get_tousu_detail(users.get("phone").toString(), id);
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				} else {
					// With no reply, the dialog is dismissed and nothing is parsed.
					handler.sendEmptyMessage(991);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 990:
				// Created once and reused on later reloads.
				if (dlg == null) {
					dlg = new ProgressDialog(TousuDetailActivity.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();
				break;
			case 991:
				dlg.dismiss();
				break;
			case 0:
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
				try {
					JSONObject objResult = new JSONObject(result);
					String errorMessage = objResult.getString("errorMessage");
					int errorCode = objResult.getInt("errorCode");
					switch (errorCode) {
					// Code 9 is the success case; any other code only shows a toast.
					case 9:
						JSONObject datajson = objResult
								.getJSONObject("data");

						// a reload replaces the previous entries instead of appending to them
						list.clear();
						imglist.clear();

						map.put("id", datajson.get("id"));
						map.put("address", datajson.get("ssxm"));
						map.put("content", datajson.get("content"));
						map.put("person", datajson.get("person"));
						map.put("phone", datajson.get("phone"));
						map.put("range", datajson.get("type"));
						map.put("status", datajson.get("status"));
						map.put("tijiaotime", datajson.get("tssj"));

						Map<String, Object> map1 = new HashMap<String, Object>();
						map1.put("name", "处理");
						// The timestamp is split by position: the first 10 characters become the
						// date and the rest the time, so "yyyy-MM-dd HH:mm" gives "yyyy-MM-dd" and
						// " HH:mm". An empty value omits the row. A value shorter than 10
						// characters throws; the catch below only logs it, and setview is skipped.
						if (!datajson.get("clrq").equals("")) {
							map1.put("date",
									datajson.get("clrq").toString()
											.substring(0, 10));
							map1.put("time",
									datajson.get("clrq").toString()
											.substring(10));
							list.add(map1);
						}

						// The timeline order is always handling first, then rating.
						Map<String, Object> map2 = new HashMap<String, Object>();
						map2.put("name", "评价");
						
						if (!datajson.get("hesj").equals("")) {
							map2.put("date",
									datajson.get("hesj").toString().substring(0, 10));
							map2.put("time",
									datajson.get("hesj").toString().substring(10));
							list.add(map2);
						}
						
						// A missing "img" array throws before setview, so nothing on screen is
						// updated.
						JSONArray jSONArray_img = datajson.getJSONArray("img");
						if (jSONArray_img.length() > 0) {
							for (int j = 0; j < jSONArray_img.length(); j++) {
								Map<String, Object> map_img = new HashMap<String, Object>();
								map_img.put("url", jSONArray_img.getString(j));
								map_img.put("alt", "");
								imglist.add(map_img);
							}
						}
						setview();
						break;
					default:
						Toast.makeText(TousuDetailActivity.this,errorMessage, Toast.LENGTH_SHORT).show();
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

	private void setview() {
		tijiaotime.setText(map.get("tijiaotime").toString());
		status.setText(map.get("status").toString());

		// The rate button appears only when the status text equals this exact string.
		if (map.get("status").toString().equals("等待业主评价")) {
			pj.setVisibility(View.VISIBLE);
		} else {
			pj.setVisibility(View.GONE);
		}

		bianhao.setText(map.get("id").toString());
		// This row is always hidden on this screen.
		yytime.setVisibility(View.GONE);
		range.setText(map.get("range").toString());
		content.setText(map.get("content").toString());
		bxname.setText("姓名：" + map.get("person").toString());
		address.setText("地址：" + map.get("address").toString());
		phone.setText("电话：" + map.get("phone").toString());
		repairsdetailAdapter.setList(list);
		repairsdetailAdapter.notifyDataSetChanged();
		if (imglist.size() != 0) {
			adapter = new HorizontalScrollViewAdapter(
					TousuDetailActivity.this, imglist, 1);
			// The count is set before initDatas, and both come from imglist.
			id_horizontalScrollView.setCount(imglist.size());
			id_horizontalScrollView.initDatas(adapter);
			id_horizontalScrollView
					.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
						@Override
						public void onClick(View view, int position) {
							Intent intent = new Intent(
									TousuDetailActivity.this,
									Act_showimg.class);
							// The position indexes imglist, so the tapped image's URL goes to
							// Act_showimg as the "img" extra.
							intent.putExtra("img", imglist.get(position)
									.get("url").toString());
							startActivity(intent);
						}
					});
		} else {
			// With no images, the whole strip is hidden.
			id_horizontalScrollView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A plain back from the rating screen also returns RESULT_CANCELED, so the detail reloads
		// in that case too. The clear() calls above keep a reload from
		// duplicating steps and images.
		if (resultCode == RESULT_CANCELED) {
			// Any other result code leaves the shown detail as it is.
			getinfo();
		}
	}

}
