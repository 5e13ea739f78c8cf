/*
 * Shows the details of one submitted review, picked by the "id", "typeid" and "type" extras. After
 * binding its views it starts a worker thread that fetches the detail with the user's phone
 * through the interface object and stores the reply in result. The thread signals the handler with
 * 990 to show a progress dialog, 991 to dismiss it after an empty reply, or 0 to parse the reply.
 * For errorCode 9 the handler copies the reply's data object into map and its img array into
 * imglist, then setview fills the captions, status texts, star image and image strip; any other
 * code only toasts errorMessage.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.adaper.HorizontalScrollViewAdapter;
import com.allaria.new_yysh.view.MyHorizontalScrollView;
import com.allaria.new_yysh_inter_face.PingjiaDetailActivity_impl;
import com.allaria.new_yysh_inter_face.PingjiaDetailActivity_inter;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingJiaDetailActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backlayout;
	private TextView title;
	private ProgressDialog dlg;
	private PingjiaDetailActivity_inter inter;
	/**
	 * Filled from the reply's data object; setview reads type, content, handle, attitude,
	 * materials, money, visit, time, opinion and score from it.
	 */
	private Map<String, Object> map = null;
	private String result;
	private Intent intent;
	private String id;
	private String typeid;
	private String type;
	private TextView bianhao;
	private TextView range;
	private TextView content;
	private TextView js;
	private TextView my;
	private TextView cl;
	private TextView fy;
	private TextView hf;
	private TextView time;
	private TextView pjcontent;
	private ImageView startimg;
	/**
	 * Each entry holds one image url and an empty alt; the strip adapter and the tap handler both
	 * index it by position.
	 */
	private List<Map<String, Object>> imglist;
	private MyHorizontalScrollView id_horizontalScrollView;
	private HorizontalScrollViewAdapter adapter;
	/**
	 * The three caption fields whose text setview picks from the type extra.
	 */
	private TextView tv_bianhao;
	private TextView tv_range;
	private TextView tv_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjiadetail);
		initview();
	}

	private void initview() {
		intent = getIntent();
		id = intent.getStringExtra("id");
		typeid = intent.getStringExtra("typeid");
		type = intent.getStringExtra("type");
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("评价详情");
		inter = new PingjiaDetailActivity_impl();
		map = new HashMap<String, Object>();
		imglist = new ArrayList<Map<String, Object>>();
		
		bianhao = (TextView) findViewById(R.id.bianhao);
		range = (TextView) findViewById(R.id.range);
		content = (TextView) findViewById(R.id.content);
		js = (TextView) findViewById(R.id.js);
		my = (TextView) findViewById(R.id.my);
		cl = (TextView) findViewById(R.id.cl);
		fy = (TextView) findViewById(R.id.fy);
		hf = (TextView) findViewById(R.id.hf);
		time = (TextView) findViewById(R.id.time);
		pjcontent = (TextView) findViewById(R.id.pjcontent);
		
		
		tv_bianhao = (TextView) findViewById(R.id.tv_bianhao);
		tv_range = (TextView) findViewById(R.id.tv_range);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
		
		startimg = (ImageView) findViewById(R.id.startimg);
		
		id_horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		
		// Started only after every view is bound, because the handler's success path writes into
		// them.
		getinfo();
	}

	private void getinfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(990);
				// 用户id
				HashMap<String, Object> users = Tools_user_info.get_uid(PingJiaDetailActivity.this);
				// The interface call takes phone, id, type and typeid in that order.
				result = inter.get_pingjia_detail(users.get("phone").toString(), id,type,typeid);
				// A null or empty reply posts 991, which dismisses the dialog.
				if(result!=null&&!result.equals("")){
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(991);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			this.finish();
			break;

		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The same thread posts 990 before 0 to this handler, so dlg has already been
				// created when this runs.
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String eer = jsonObject.getString("errorMessage");
					int errorCode = jsonObject.getInt("errorCode");
					switch (errorCode) {
					// Only code 9 shows data, and it shows no toast.
					case 9:
						
						JSONObject datajson = jsonObject.getJSONObject("data");
						
						// JSONObject.get throws when a key is absent, so one missing field skips
						// the rest, is printed by the catch, and setview is never called.
						map.put("id", datajson.get("id"));
						map.put("global_id", datajson.get("global_id"));
						map.put("typeid", datajson.get("typeid"));
						map.put("handle", datajson.get("handle"));
						map.put("attitude", datajson.get("attitude"));
						map.put("materials", datajson.get("materials"));
						map.put("money", datajson.get("money"));
						map.put("visit", datajson.get("visit"));
						map.put("score", datajson.get("score"));
						map.put("opinion", datajson.get("opinion"));
						map.put("time", datajson.get("time"));
						map.put("type", datajson.get("type"));
						map.put("ids", datajson.get("ids"));
						map.put("content", datajson.get("content"));
						// Each string in img becomes one entry; an empty array leaves imglist
						// empty, which makes setview hide the strip.
						JSONArray imgArray = datajson.getJSONArray("img");
						if (imgArray.length() > 0) {
							for (int i = 0; i < imgArray.length(); i++) {
								Map<String, Object> m = new HashMap<String, Object>();
								m.put("url", imgArray.getString(i));
								m.put("alt", "");
								imglist.add(m);
							}
						}
						
						setview();
						
						break;
					default:
						Toast.makeText(PingJiaDetailActivity.this, eer, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 990:
				if (dlg == null) {
					dlg = new ProgressDialog(PingJiaDetailActivity.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();
				break;
			case 991:
				dlg.dismiss();
				break;

			default:
				break;
			}
			// The base handler is called after the switch here.
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive the activity's window.
		if (dlg != null) {
			dlg.dismiss();
		}
		super.onDestroy();
	}

	protected void setview() {
		
		// Only the exact string "1" selects the first caption set; any other value selects the
		// second.
		if(type.equals("1")){
			tv_bianhao.setText("报修编号：");
			tv_range.setText("报修类型：");
			tv_content.setText("报修内容：");
		}else{
			tv_bianhao.setText("投诉编号：");
			tv_range.setText("投诉类型：");
			tv_content.setText("投诉内容：");
		}
		
		// The number shown is the typeid extra, not a field from the reply.
		bianhao.setText(typeid);
		range.setText(map.get("type").toString());
		content.setText(map.get("content").toString());
		
		// For each of these five flags only the exact string "0" chooses the first text; "1" or
		// any other value chooses the second.
		if(map.get("handle").toString().equals("0")){
			js.setText("处理不及时");
		}else{
			js.setText("处理及时");
		}
		
		if(map.get("attitude").toString().equals("0")){
			my.setText("处理态度不满意");
		}else{
			my.setText("处理态度满意");
		}
		
		if(map.get("materials").toString().equals("0")){
			cl.setText("未提供材料");
		}else{
			cl.setText("提供材料");
		}
		
		if(map.get("money").toString().equals("0")){
			fy.setText("未收取费用");
		}else{
			fy.setText("已收取费用");
		}
		
		if(map.get("visit").toString().equals("0")){
			hf.setText("未回访");
		}else{
			hf.setText("已回访");
		}
		
		time.setText(map.get("time").toString());
		pjcontent.setText(map.get("opinion").toString());
		
		// A score of "1" to "5" picks the matching star drawable, a JSON number 4 reading as "4";
		// anything else, such as "0" or "4.5", falls back to R.drawable.star.
		if(map.get("score").toString().equals("1")){
			startimg.setBackgroundResource(R.drawable.starone);
		}else if(map.get("score").toString().equals("2")){
			startimg.setBackgroundResource(R.drawable.startwo);
		}else if(map.get("score").toString().equals("3")){
			startimg.setBackgroundResource(R.drawable.starthree);
		}else if(map.get("score").toString().equals("4")){
			startimg.setBackgroundResource(R.drawable.stafour);
		}else if(map.get("score").toString().equals("5")){
			startimg.setBackgroundResource(R.drawable.starfive);
		}else{
			startimg.setBackgroundResource(R.drawable.star);
		}
		
		
		// The strip is filled only when images exist, with its count taken from imglist's size.
		if(imglist.size()!=0){
			adapter = new HorizontalScrollViewAdapter(PingJiaDetailActivity.this, imglist,1);
		    id_horizontalScrollView.setCount(imglist.size());
		    id_horizontalScrollView.initDatas(adapter);

		    id_horizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
				
				@Override
				public void onClick(View view, int position) {
					// The tapped position indexes imglist, and that entry's url is passed to
					// Act_showimg as the "img" extra.
					Intent intent = new Intent(PingJiaDetailActivity.this, Act_showimg.class);
					intent.putExtra("img", imglist.get(position).get("url").toString());
					startActivity(intent);
				}
			});
		}else{
			// GONE hides the empty strip and frees its space in the layout.
			id_horizontalScrollView.setVisibility(View.GONE);
		}
	    
	}

}
