/*
 * Shows one vote's details, taking the vote id from the launching intent, letting the user pick
 * options and submitting the pick. Network calls run on background threads and store their replies
 * in the result or json fields. They then post numbered messages to a main-thread Handler, which
 * parses the JSON and updates the views. Loading runs as a chain of messages: 0 parses the fields,
 * 1 sets the header and button, 2 builds option rows, 3 binds them, and 5 then 4 build and bind
 * the result rows. Submitting runs send_Info, then 10, then 6, which replaces the option list with
 * the results. Image votes also start an image download through messages 11 and xiazai2.
 */
package com.obtevel.yysh.act;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.obtevel.yysh.sharedpreference.Act_vote_info_sharedperference;
import com.obtevel.yysh.sharedpreference.Address_shared;
import com.allaria.new_yysh.adaper.Act_vote_info_list_jg;
import com.allaria.new_yysh.adaper.Act_vote_info_list_xz_adaper;
import com.allaria.new_yysh.view.AsynImageLoader;
import com.allaria.new_yysh_inter_face.Act_Vote_inf_impl;
import com.allaria.new_yysh_inter_face.Act_Vote_inf_inter;
import com.allaria.new_yysh_inter_face.Vote_send_impl;
import com.allaria.new_yysh_inter_face.Vote_send_inter;
import com.allaria.tloos.SDCardTools;
import com.allaria.tloos.Tools_user_info;
import com.allaria.tloos.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the getView and addListener hooks of MActivity; onCreate calls getView, which ends in
 * addListener and so starts the first network request.
 */
@SuppressLint("ResourceAsColor")
public class Act_Vote_info extends MActivity  {
	private RelativeLayout back;
	private TextView  title_value_txt;
	private TextView title_txt,title_time,title_status,value_txt,jg_txt_znum;
	private Button vote_btn;
	private ListView list_xz,list_jg;
	/**
	 * Option rows with keys url (only for vote_type "2"), alt, id and chack, where "2" marks a
	 * selected row and "1" an unselected one; a single choice replaces the whole list instead of
	 * changing rows in place.
	 */
	public List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	/**
	 * Result rows with keys id, vote_option_num, vote_option_name, support, is_choose and url;
	 * message 5 fills them and message 10 clears and refills them after a submit.
	 */
	public List<Map<String, Object>> list_2=new ArrayList<Map<String, Object>>();
	private Act_vote_info_list_xz_adaper  act_vote_info_list_xz_adaper;
	private Act_vote_info_list_jg  act_vote_info_list_jg;
	private Act_Vote_inf_inter act_Vote_inf_inter;
	private Vote_send_inter vote_send_inter;
	private ProgressBar myProgressBar;
	private ImageView title_img;
	private Bitmap bitmap2;
	private LinearLayout linear;
	/**
	 * Starts at the int default 0 and becomes 1 once set_danxuan runs; message 3 passes it to the
	 * option adapter.
	 */
	int tag;
	private String ALBUM_PATH;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vote_info);
		ALBUM_PATH="/mnt/sdcard/yysh/img/";
		// Has to be set before getView, because getView ends in get_Info, which sends this id; the
		// id from the reply later overwrites it in messages 0 and 6.
		id=getIntent().getStringExtra("id");
		getView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vote_btn:
			send_Info();
			break;
		case R.id.btn_title_rel:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only single-choice votes react to a tap: every row is rebuilt and only the tapped index
		// is marked "2", so tapping position 1 of three rows gives chack values 1, 2, 1.
		if(choice_range.equals("1")){
			List<Map<String, Object>> list_child=new ArrayList<Map<String, Object>>();
			for(int i=0;i<list.size();i++){
				Map<String, Object> map=new HashMap<String, Object>();
				if(vote_type.equals("2")){
					map.put("url", list.get(i).get("url").toString());
				}
				map.put("alt", list.get(i).get("alt").toString());
				map.put("id", list.get(i).get("id").toString());
				if(i==position){
					map.put("chack", "2");
				}else{
					map.put("chack", "1");
				}
				list_child.add(map);
			}
			// Clearing empties the list that the current adapter still holds; message 3 then binds
			// a new adapter to the rebuilt list.
			list.clear();
			list=list_child;
			handler.sendEmptyMessage(3);
		}
	}
	private String ids,alts;
	/**
	 * Records the chosen row's id and alt as the payload for send_Info whatever choice_range is,
	 * then marks that row the same way onItemClick does.
	 */
	public void set_danxuan(int position){
		tag=1;
		ids = list.get(position).get("id").toString();
		alts = list.get(position).get("alt").toString();
		if(choice_range.equals("1")){
			List<Map<String, Object>> list_child=new ArrayList<Map<String, Object>>();
			for(int i=0;i<list.size();i++){
				Map<String, Object> map=new HashMap<String, Object>();
				if(vote_type.equals("2")){
					map.put("url", list.get(i).get("url").toString());
				}
				map.put("alt", list.get(i).get("alt").toString());
				map.put("id", list.get(i).get("id").toString());
				if(i==position){
					map.put("chack", "2");
				}else{
					map.put("chack", "1");
				}
				list_child.add(map);
			}
			list.clear();
			list=list_child;
			handler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Rebinds the option list to list2, then joins the ids of rows marked "2" with commas and
	 * their alts with "##". For checked rows 4 "A" and 7 "B" this builds ",4,7" and "##A##B";
	 * cutting the leading separators gives "4,7" and "A##B". With nothing checked both stay empty,
	 * because StringBuffer.delete limits its end to the length.
	 */
	public void set_duoxuan(List<Map<String, Object>> list2){
		ids="";
		alts="";
		act_vote_info_list_xz_adaper = new Act_vote_info_list_xz_adaper(Act_Vote_info.this,list2,choice_range,vote_type,1,id);
		list_xz.setAdapter(act_vote_info_list_xz_adaper);
		Utility.setListViewHeightBasedOnChildren(list_xz);
		for(int i=0;i<list2.size();i++){
			if(list2.get(i).get("chack").equals("2")){
				ids += ","+list2.get(i).get("id").toString();
				alts += "##"+list2.get(i).get("alt").toString();
			}
		}
		sb = new StringBuffer(ids);
	    sb.delete(0, 1);
	    ids=sb.toString();
	    sb2 = new StringBuffer(alts);
	    sb2.delete(0, 2);
	    alts=sb2.toString();
	}
	/**
	 * Created when the activity is constructed on the main thread, so every case below runs on the
	 * UI thread; the worker threads only post message codes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				// The image download starts only when the id read back from
				// Act_vote_info_sharedperference differs from the current vote id, and the current
				// id is stored first.
				HashMap<String, Object> user_accounts = Act_vote_info_sharedperference.get_vote_info(Act_Vote_info.this,id);
				 String id_cc = (String) user_accounts.get("id");
				 if(!id_cc.equals(id)){
					Act_vote_info_sharedperference.set_vote_info(Act_Vote_info.this,id);
					xiazai2();
				 }
				break;
			// Parse the detail response into fields. Then post 1 (header and button state) before
			// 5 (result counts). Both reuse the same result string. A reply that cannot be parsed
			// posts neither.
			case 0:
				try {
					JSONObject jsonObject=new JSONObject(result);
					JSONObject data=jsonObject.getJSONObject("data") ;
					id = data.get("id").toString();
					title = data.get("title").toString();
					description = data.get("description").toString();
					thumb = data.get("thumb").toString();
					vote_type = data.get("vote_type").toString();
					choice_range = data.get("choice_range").toString();
					vote_start = data.get("vote_start").toString();
					vote_end = data.get("vote_end").toString();
					vote_result = data.get("vote_result").toString();
					 content = data.get("content").toString();
					 exist = data.get("exist").toString();
					 z_num = data.get("z_num").toString();
					 status = data.get("status").toString();
				} catch (Exception e) {
					e.printStackTrace();
					// without the detail there is nothing to show
					break;
				}
                handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(5);
				break;
			case 1:
				jg_txt_znum.setText("已有："+z_num+"人参与投票");
				title_txt.setText(title);
				title_time.setText(vote_start);
				value_txt.setText(content);
				// An empty or null thumb leaves the image view as it is instead of starting a
				// load.
				if(thumb!=null && !thumb.equals("")){
					AsynImageLoader asynImageLoader = new AsynImageLoader();
					asynImageLoader.showImageAsyn(title_img, thumb, R.drawable.ic_chat_def_pic);
				}
				// Status "0" shows not-started and disables the button, "1" after trimming leaves
				// the button active, and any other value counts as ended and disables it.
				if(status.equals("0")){
					title_status.setText(" 未开始 ");
					title_status.setBackgroundResource(R.color.blue);
					vote_btn.setClickable(false);
					vote_btn.setText("未　开　始");
					vote_btn.setBackgroundResource(R.drawable.singn_in_btn2);
				}else if(status.trim().equals("1")){
					title_status.setText(" 投票中 ");
					title_status.setBackgroundResource(R.color.orange);
				}else{
					title_status.setText(" 已结束 ");
					title_status.setBackgroundResource(R.color.dark_grey);
					vote_btn.setClickable(false);
					vote_btn.setText("已　结　束");
					vote_btn.setBackgroundResource(R.drawable.singn_in_btn2);
				}
				// exist "1" means this user has already voted: the results list and total replace
				// the option panel, and the button is hidden.
				if(exist.equals("1")){
					vote_btn.setClickable(false);
					vote_btn.setText("已　投　票");
					vote_btn.setBackgroundResource(R.drawable.singn_in_btn2);
					list_jg.setVisibility(View.VISIBLE);
					jg_txt_znum.setVisibility(View.VISIBLE);
					linear.setVisibility(View.GONE);
					vote_btn.setVisibility(View.GONE);
					ImageView vote_img_o=(ImageView) findViewById(R.id.vote_img_o);
					vote_img_o.setVisibility(View.GONE);
				}
				// Only choice_range "1" or "2" leads to building the option rows; any other value
				// leaves the option list empty.
				if (choice_range.equals("1")) {
					handler.sendEmptyMessage(2);
				} else if(choice_range.equals("2")){
					handler.sendEmptyMessage(2);
				} 
				break;
			case 2:
				try {
					JSONObject jsonObject=new JSONObject(result);
					JSONObject data=jsonObject.getJSONObject("data") ;
					JSONArray choose=data.getJSONArray("choose");
					// Image votes (type "2") keep the option url, text votes (type "1") do not,
					// and any other type adds no rows; every new row starts unselected.
					for(int i=0;i<choose.length();i++){
						if(vote_type.equals("2")){
							Map<String, Object> map=new HashMap<String, Object>();
							map.put("url", choose.getJSONObject(i).getString("url"));
							map.put("alt", choose.getJSONObject(i).getString("alt"));
							map.put("id", choose.getJSONObject(i).getString("id"));
							map.put("chack", "1");
							list.add(map);
						}else if(vote_type.equals("1")){
							Map<String, Object> map=new HashMap<String, Object>();
							map.put("alt", choose.getJSONObject(i).getString("alt"));
							map.put("id", choose.getJSONObject(i).getString("id"));
							map.put("chack", "1");
							list.add(map);
						}
					}
					// Binds the options first; for image votes, message 11 then decides whether
					// the option images still need downloading.
					handler.sendEmptyMessage(3);
					if(vote_type.equals("2")){
						handler.sendEmptyMessage(11);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				  // tag tells the adapter whether set_danxuan has run yet: 0 before, 1 after.
				  act_vote_info_list_xz_adaper = new Act_vote_info_list_xz_adaper(Act_Vote_info.this,list,choice_range,vote_type,tag,id);
				list_xz.setAdapter(act_vote_info_list_xz_adaper);
				Utility.setListViewHeightBasedOnChildren(list_xz);
				break;
			case 4:
				// Binds the result rows together with the total participant count z_num.
				act_vote_info_list_jg = new Act_vote_info_list_jg(Act_Vote_info.this,list_2,z_num,vote_type);
				list_jg.setAdapter(act_vote_info_list_jg);
				Utility.setListViewHeightBasedOnChildren(list_jg);
				break;
			case 5:
				try {
					JSONObject jsonObject=new JSONObject(result);
					JSONObject data=jsonObject.getJSONObject("data") ;
					// A missing key on any item stops the loop and skips message 4, so rows parsed
					// before it stay in list_2 but are not bound.
					JSONArray choose=data.getJSONArray("vote_count");
					for(int i=0;i<choose.length();i++){
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("id", choose.getJSONObject(i).getString("id"));
						map.put("vote_option_num", choose.getJSONObject(i).getString("vote_option_num"));
						map.put("vote_option_name", choose.getJSONObject(i).getString("alt"));
						map.put("support", choose.getJSONObject(i).getString("support"));
						map.put("is_choose", choose.getJSONObject(i).getString("is_choose"));
						map.put("url", choose.getJSONObject(i).getString("url"));
					list_2.add(map);
					}
					handler.sendEmptyMessage(4);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
					try {
						// errorCode 130 shows no toast and any other code shows errorMessage; if
						// the reply cannot be parsed, this step is skipped without a message.
						JSONObject jsonObject=new JSONObject(json);
						int errorCode=jsonObject.getInt("errorCode");
						String errorMessage=jsonObject.getString("errorMessage");
						if(errorCode!=130){
							Toast.makeText(Act_Vote_info.this, errorMessage, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					
					}
				// The results are shown and the options and button hidden whatever the error code
				// was.
				act_vote_info_list_jg = new Act_vote_info_list_jg(Act_Vote_info.this,list_2,z_num,vote_type);
				list_jg.setAdapter(act_vote_info_list_jg);
				Utility.setListViewHeightBasedOnChildren(list_jg);
				list_jg.setVisibility(View.VISIBLE);
				jg_txt_znum.setVisibility(View.VISIBLE);
				list_xz.setVisibility(View.GONE);
				vote_btn.setVisibility(View.GONE);
				try {
					// Refreshes the vote fields from the submit reply; if data is missing, the
					// earlier z_num stays in the total label below.
					JSONObject jsonObject=new JSONObject(json);
					JSONObject data=jsonObject.getJSONObject("data") ;
					id = data.get("id").toString();
					title = data.get("title").toString();
					description = data.get("description").toString();
					thumb = data.get("thumb").toString();
					vote_type = data.get("vote_type").toString();
					choice_range = data.get("choice_range").toString();
					vote_start = data.get("vote_start").toString();
					vote_end = data.get("vote_end").toString();
					vote_result = data.get("vote_result").toString();
					 content = data.get("content").toString();
					 z_num = data.get("z_num").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				jg_txt_znum.setText("已有："+z_num+"人参与投票");
				break;
			case 10:
				try {
				// Clearing first stops the rows loaded by message 5 from appearing twice after the
				// refill.
				list_2.clear();
				} catch (Exception e) {
					
				}
				try {
					JSONObject jsonObject=new JSONObject(json);
					JSONObject data=jsonObject.getJSONObject("data") ;
					JSONArray choose=data.getJSONArray("vote_count");
					for(int i=0;i<choose.length();i++){
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("id", choose.getJSONObject(i).getString("id"));
						map.put("vote_option_num", choose.getJSONObject(i).getString("vote_option_num"));
						map.put("vote_option_name", choose.getJSONObject(i).getString("alt"));
						map.put("support", choose.getJSONObject(i).getString("support"));
						map.put("is_choose", choose.getJSONObject(i).getString("is_choose"));
						map.put("url", choose.getJSONObject(i).getString("url"));
					list_2.add(map);
					}
					// Reached only when the whole vote_count array parses; otherwise the submit
					// leaves the screen unchanged.
					handler.sendEmptyMessage(6);
				} catch (Exception e) {
					e.printStackTrace();
				}
					break;
				}
		}
	};
	private String title;
	private String thumb;
	private String description;
	private String vote_type;
	private String choice_range;
	private String vote_start;
	private String vote_end;
	private String vote_result;
	private String content;
	private String exist;
	private String status;
	private String z_num;
	private String id;
	/**
	 * Fetches the vote for the current id and the stored uid on a new thread; a null or empty
	 * reply posts nothing, so the screen stays blank.
	 */
	public void get_Info() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uid = (String) Tools_user_info.get_uid(Act_Vote_info.this).get("uid");
				result = act_Vote_inf_inter.get_vote_info(id,uid);
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	private String json;
	/**
	 * Sends the saved projectcode, the user's uid and is_yezhu, the ids and alts from the last
	 * selection, and the vote id; only a non-empty reply is kept in json and moves on to message
	 * 10.
	 */
	public void send_Info() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String projectcode = (String) Address_shared.get_user_address(Act_Vote_info.this).get("projectcode");
					HashMap<String, Object> user = Tools_user_info.get_uid(Act_Vote_info.this);
				    String uid = (String) user.get("uid");
				    String is_yezhu = (String) user.get("is_yezhu");
					json = vote_send_inter.send_vote(uid,is_yezhu,projectcode,ids,alts,id);
				if (json != null && !json.equals("")) {
					handler.sendEmptyMessage(10);
				}
			}
		}).start();
	}
	private String result;
	@Override
	protected void getView() {
		this.setProgressBarVisibility(true);
		act_Vote_inf_inter = new Act_Vote_inf_impl();
		vote_send_inter = new Vote_send_impl();
		back = (RelativeLayout) findViewById(R.id.btn_title_rel);
		back.setOnClickListener(this);
		title_value_txt = (TextView) findViewById(R.id.title_value_txt);
		title_value_txt.setText("投票详情");
		title_txt=(TextView) findViewById(R.id.title_txt);
		title_time=(TextView) findViewById(R.id.title_time);
		title_status=(TextView) findViewById(R.id.title_status);
		jg_txt_znum=(TextView) findViewById(R.id.jg_txt_znum);
		value_txt=(TextView) findViewById(R. id.value_txt);
		linear=(LinearLayout) findViewById(R. id.linear);
		title_img=(ImageView) findViewById(R.id. title_img);
		list_xz=(ListView) findViewById(R.id.list_xz);
		// Taps on option rows go to onItemClick; the results list gets no tap listener.
		list_xz.setOnItemClickListener(this);
		list_jg=(ListView) findViewById(R.id. list_jg);
		vote_btn=(Button) findViewById(R.id. vote_btn);
		vote_btn.setOnClickListener(this);
		// Starts the fetch once every view field is bound, since the messages it causes write to
		// those views.
		addListener();
	}
	@Override
	protected void addListener() {
		get_Info();
	}
	/**
	 * Downloads the option images one after another on one thread and saves each as "VOTE_" plus
	 * the vote id plus the option index; vote "12" option 3 becomes "VOTE_123.jpg". A failure on
	 * one option is logged and the loop moves on.
	 */
	public void xiazai2() {
		// The loop reads its own copy, so a choice made meanwhile cannot change it underfoot.
		final List<Map<String, Object>> options = new ArrayList<Map<String, Object>>(list);
		new Thread(new Runnable() {
		    @Override
		    public void run() {
		        for(int i=0;i<options.size();i++){
		            URL myFileUrl =null;
		            bitmap2 = null;
		            try {
		                myFileUrl = new URL(options.get(i).get("url").toString());
		            } catch (MalformedURLException e) {
		                e.printStackTrace();
		            }
		            try{
		                HttpURLConnection conn =(HttpURLConnection) myFileUrl.openConnection();
		                conn.setDoInput(true);
		                conn.connect();
		                InputStream is = conn.getInputStream();
		               
		                bitmap2 = BitmapFactory.decodeStream(is);
		                is.close();
		                SDCardTools.saveBitmap2file(bitmap2,"VOTE_"+id+String.valueOf(i)+".jpg");//缓存投票选项图片
		                // Message 12 is posted only after the last option's image is saved, so a
		                // failure on the last one means it is never posted.
		                if(options.size()==i+1){
		                    handler.sendEmptyMessage(12);
		                }
		            }catch(Exception e){
		                e.printStackTrace();
		            }
		        }
		    }
		}).start();
	}
	StringBuffer sb ;//用于多选时拼接选项id和文字
    StringBuffer sb2;
}
