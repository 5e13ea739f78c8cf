/*
 * Shows one repair request, chosen by the "id" extra, with its progress stages and photos. getinfo
 * fetches it on a worker thread using the stored user's phone and is_yezhu values. It signals the
 * handler with 990 to show a progress dialog, then with 0 on a non-empty reply or with 991 on an
 * empty one. On errorCode 9 the handler fills map, list and imglist, and setview binds them to the
 * views. The pj button opens PingJiaActivity, and a RESULT_CANCELED return reloads everything.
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
import com.allaria.new_yysh_inter_face.RepairsDetailActivity_inter;
import com.allaria.new_yysh_inter_face.ReparisDetailActivity_impl;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairsDetailActivity extends Activity implements View.OnClickListener{

	private RelativeLayout backlayout;
	private TextView title;
	private ProgressDialog dlg;
	private RepairsDetailActivity_inter inter;
	private String id;
	private String result;
	private List<Map<String, Object>> imglist;
	private RepairsdetailAdapter repairsdetailAdapter;
	private NoScrollListview listview;
	/**
	 * Reused across reloads; each successful load overwrites the same keys.
	 */
	private Map<String, Object>map=null;
	private TextView tijiaotime,status,bianhao,yytime,range,content;
	private TextView bxname,address,phone;
	/**
	 * Progress stages shown by repairsdetailAdapter, one entry per stage with a non-empty
	 * timestamp.
	 */
	private List<Map<String, Object>>list;
	private Button btn_cl,pj;
	/**
	 * True means the next btn_cl click shows the stage layout and switches the button image to
	 * bx_shut.
	 */
	private  boolean isvisible =true;
	private LinearLayout layout;
	private MyHorizontalScrollView id_horizontalScrollView;
	private LinearLayout id_gallery;
	private HorizontalScrollViewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repairsdetail);
		initview();
	}
	private void initview() {
		backlayout=(RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title);
		title.setText("报修详情");
		inter=new ReparisDetailActivity_impl();
		id=getIntent().getStringExtra("id");
		imglist=new ArrayList<Map<String,Object>>();
		map=new HashMap<String, Object>();
		tijiaotime=(TextView) findViewById(R.id.tijiaotime);
		status=(TextView) findViewById(R.id.status);
		bianhao=(TextView) findViewById(R.id.bianhao);
		yytime=(TextView) findViewById(R.id.yytime);
		range=(TextView) findViewById(R.id.range);
		content=(TextView) findViewById(R.id.content);
		bxname=(TextView) findViewById(R.id.bxname);
		address=(TextView) findViewById(R.id.address);
		phone=(TextView) findViewById(R.id.phone);
		list=new ArrayList<Map<String,Object>>();
		listview=(NoScrollListview) findViewById(R.id.listview);
		repairsdetailAdapter=new RepairsdetailAdapter(this);
		repairsdetailAdapter.setList(list);
		listview.setAdapter(repairsdetailAdapter);
		btn_cl=(Button) findViewById(R.id.btn_cl);
		btn_cl.setOnClickListener(this);
		layout=(LinearLayout) findViewById(R.id.jdlayout);
		id_horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		id_gallery = (LinearLayout) findViewById(R.id.id_gallery);
		pj=(Button) findViewById(R.id.pj);
		pj.setOnClickListener(this);
		// Called last so every view the handler touches is already bound.
		getinfo();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.btn_cl:
			if (isvisible) {
				isvisible=false;
				btn_cl.setBackgroundResource(R.drawable.bx_shut);
				layout.setVisibility(View.VISIBLE);
			}else {
				isvisible=true;
				btn_cl.setBackgroundResource(R.drawable.bx_open);
				layout.setVisibility(View.GONE);
			}
			break;
		case R.id.pj:
			Intent intent=new Intent(this, PingJiaActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", "1");
			// The "type" extra "1" goes with the repair id; the result of this launch is handled
			// in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	private void getinfo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The worker sends 990 before the reply message, so the main thread creates and
				// shows the dialog first.
				handler.sendEmptyMessage(990);
				HashMap<String , Object>users=Tools_user_info.get_uid(RepairsDetailActivity.this);
				// The reply goes into the shared result field, which the handler reads once
				// message 0 arrives.
				result=inter.get_repairs_detail(users.get("phone").toString(), id,users.get("is_yezhu").toString());
				if(result!=null&&!result.equals("")){
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(991);
				}
			}
		}).start();
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0 :
				// The dialog exists here because message 990, sent earlier by the same thread, is
				// handled before this one.
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
				try {
					JSONObject jsonObject=new JSONObject(result);
					String eer = jsonObject.getString("errorMessage");
					int errorCode=jsonObject.getInt("errorCode");
					switch (errorCode) {
					case 9:
						// 重新加载时清空旧的进度和图片
						list.clear();
						imglist.clear();
						JSONObject datajson=jsonObject.getJSONObject("data");
						map.put("id", datajson.get("id"));
						map.put("address", datajson.get("address"));
						map.put("content", datajson.get("content"));
						map.put("person", datajson.get("person"));
						map.put("phone", datajson.get("phone"));
						map.put("range", datajson.get("range"));
						map.put("repairtype", datajson.get("repairtype"));
						map.put("status", datajson.get("status"));
						map.put("makedate", datajson.get("makedate"));
						map.put("tijiaotime", datajson.get("time"));
						Map<String, Object>map1=new HashMap<String, Object>();
						map1.put("name", "派单");
						// A stage is added only when its timestamp is non-empty. The date is the
						// first 10 characters and the time is the rest from index 10, so
						// "YYYY-MM-DD hh:mm" gives "YYYY-MM-DD" and " hh:mm" with its leading
						// space.
						if (!datajson.get("senddate").equals("")) {
							map1.put("date", datajson.get("senddate").toString().substring(0, 10));
							map1.put("time", datajson.get("senddate").toString().substring(10));
							list.add(map1);
						}
						Map<String, Object>map2=new HashMap<String, Object>();
						map2.put("name", "接单");
						if (!datajson.get("pickdate").equals("")) {
							map2.put("date", datajson.get("pickdate").toString().substring(0, 10));
							map2.put("time", datajson.get("pickdate").toString().substring(10));
							list.add(map2);
						}
						Map<String, Object>map3=new HashMap<String, Object>();
						map3.put("name", "预计维修");
						if (!datajson.get("yuji").equals("")) {
							map3.put("date", datajson.get("yuji").toString().substring(0, 10));
							map3.put("time", datajson.get("yuji").toString().substring(10));
							list.add(map3);
						}
						Map<String, Object>map4=new HashMap<String, Object>();
						map4.put("name", "维修完成");
						if (!datajson.get("complete").equals("")) {
							map4.put("date", datajson.get("complete").toString().substring(0, 10));
							map4.put("time", datajson.get("complete").toString().substring(10));
							list.add(map4);
						}
						// The stages are appended in fixed order, so list order is dispatch,
						// pickup, estimated repair, completion, then awaiting evaluation, with
						// absent ones skipped.
						Map<String, Object>map5=new HashMap<String, Object>();
						map5.put("name", "等待业主评价");
						if (!datajson.get("visit").equals("")) {
							map5.put("date", datajson.get("visit").toString().substring(0, 10));
							map5.put("time", datajson.get("visit").toString().substring(10));
							list.add(map5);
						}
						JSONArray imgArray=datajson.getJSONArray("img");
						if(imgArray.length()>0){
							for(int i=0;i<imgArray.length();i++){
								Map<String, Object>map6=new HashMap<String, Object>();
								// Each image becomes a map with its URL and an empty alt, the
								// shape passed to HorizontalScrollViewAdapter.
								map6.put("url", imgArray.getString(i));
								map6.put("alt", "");
								imglist.add(map6);
							}
						}
						setview();
						break;

					default:
						// Any other errorCode only shows the server message and leaves the views
						// as they were.
						Toast.makeText(RepairsDetailActivity.this, eer, Toast.LENGTH_SHORT).show();
						break;
					}
					
				} catch (Exception e) {
					// Parse failures are only printed; the dialog has already been dismissed
					// above.
					e.printStackTrace();
				}
				break;
			case 990:
				if (dlg==null) {
					dlg=new ProgressDialog(RepairsDetailActivity.this);
					dlg.setMessage("加载中...");
				}
				dlg.show();
				break;
			case 991:
				// Message 991 means the reply was null or empty, so only the dialog is closed.
				dlg.dismiss();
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
		// The evaluate button is shown only when the status text is exactly the
		// awaiting-evaluation value.
		if (map.get("status").toString().equals("等待业主评价")) {
			pj.setVisibility(View.VISIBLE);
		}else {
			pj.setVisibility(View.GONE);
		}
		bianhao.setText(map.get("id").toString());
		yytime.setText(map.get("makedate").toString());
		// Shows the range and repair type joined as "range > type".
		range.setText(map.get("range").toString()+" > "+map.get("repairtype").toString());
		content.setText(map.get("content").toString());
		bxname.setText("姓名："+map.get("person").toString());
		address.setText("地址："+map.get("address").toString());
		phone.setText("电话："+map.get("phone").toString());
		repairsdetailAdapter.setList(list);
		repairsdetailAdapter.notifyDataSetChanged();
		
		
		if (imglist.size()!=0) {
			// A fresh adapter is built on every load with an image, sized to imglist's count.
			adapter = new HorizontalScrollViewAdapter(this, imglist,1);
			id_horizontalScrollView.setCount(imglist.size());
			id_horizontalScrollView.initDatas(adapter);
			id_horizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

				@Override
				public void onClick(View view, int position) {
					Intent intent=new Intent(RepairsDetailActivity.this, Act_showimg.class);
					// position indexes imglist, so each tapped photo opens Act_showimg with its
					// own URL.
					intent.putExtra("img", imglist.get(position).get("url").toString());
					startActivity(intent);
				}
			});
		}else {
			// Without images the photo strip is hidden instead of showing an empty row.
			id_horizontalScrollView.setVisibility(View.GONE);
		}
		
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload depends only on resultCode; requestCode is not checked, and pj is the only
		// launch that expects a result.
		if (resultCode==RESULT_CANCELED) {
			getinfo();
		}
	}
	
}
