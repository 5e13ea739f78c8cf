/*
 * Shows a property-fee billing screen. On creation it fetches the user's rooms on a background
 * thread, picks the first room, then fetches that room's bills and shows them as groups of items
 * in an expandable list on the only page of a ViewPager. Each network call runs on a plain thread,
 * stores the raw JSON string in a field and posts a message code to the main-thread handler, which
 * parses it: 6 for rooms, 0 for bills, 2 for the charge check. The select-all checkbox and
 * setValue_title share the check flags, the lists and zongjia, and the pay button reads them. The
 * pay button gathers the checked ids and fees and asks the server whether the charge may go ahead,
 * and only then opens the payment screen.
 */
package com.obtevel.yysh.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.obtevel.yysh.sharedpreference.Address_shared;
import com.allaria.new_yysh.adaper.Home_title_adaper;
import com.allaria.new_yysh.adaper.MyPagerAdapter;
import com.allaria.new_yysh.adaper.Wutejiaofei_adaper;
import com.allaria.new_yysh_inter_face.If_allow_charge_impl;
import com.allaria.new_yysh_inter_face.If_allow_charge_inter;
import com.allaria.new_yysh_inter_face.User_mycity;
import com.allaria.new_yysh_inter_face.User_mycity_impl;
import com.allaria.new_yysh_inter_face.User_mycommunity_impl;
import com.allaria.new_yysh_inter_face.User_mycommunity_inter;
import com.allaria.new_yysh_inter_face.User_myroom_sn_impl;
import com.allaria.new_yysh_inter_face.User_myroom_sn_inter;
import com.allaria.new_yysh_inter_face.Wy_wy_jf_list_impl;
import com.allaria.new_yysh_inter_face.Wy_wy_jf_list_inter;
import com.allaria.tloos.Tools_user_info;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WuYeJFActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	//账单列表
	private ExpandableListView expandableList;
	/**
	 * Group headers for the expandable list. Each map has "name", the JSON key of one bill group,
	 * and "time", which is empty or, after select-all, that group's fee sum.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();//title
	/**
	 * Child rows of the group being parsed. It is reassigned for each group, so after parsing it
	 * points at the last group's rows.
	 */
	private List<Map<String, Object>> list_view=new ArrayList<Map<String,Object>>();//input
	
	private Button m_jf_btn_1,m_jf_btn_2,m_jf_btn_3,m_jf_btn_4,m_jf_btn_5,m_jf_btn_6;
	private RelativeLayout relativeLayout;
	private TextView textView;
	private Wutejiaofei_adaper wuyejiaofei_adaper;
	private User_mycity user_mycity;
	private TextView heji_value;
	private CheckBox checkBox;//全选
	//小区的选择
	 private PopupWindow popupWindow;
	 private User_mycommunity_inter user_mycommunity_inter;
	  private ListView listView;
	   private Button button_city;
     //房间号选择
	     private User_myroom_sn_inter user_myroom_sn_inter;
	     private Button jiaofei_roomid;
	   //结算栏
	     private RelativeLayout bottom;
	     private List<Map<String, Object>> list_city=new ArrayList<Map<String,Object>>();//city
		 private List<Map<String, Object>> list_xiaoqu=new ArrayList<Map<String,Object>>();//xiaoqu
		 private List<Map<String, Object>> list_rooms=new ArrayList<Map<String,Object>>();//rooms
		 private String room_sn="";
		 private String leixing_id="";
		 View second;
		 private   Wy_wy_jf_list_inter wy_wy_jf_list_inter;
		 private   If_allow_charge_inter if_allow_charge_inter;
		 private   Button jiaofei;
		 private   String community_sn="";
		 private   String community_sn_2="";
		 private   String room_sn_2="";
		 /**
		  * Select-all state toggled by the checkbox. It starts true and each click flips it, so
		  * false means every bill has been marked checked.
		  */
		 private boolean check=true;
		 /**
		  * Total of the checked fees. It is set by select-all and by setValue_title, passed to the
		  * adapter, and sent to the server as the total money.
		  */
		 private double zongjia=0.0;
		 
		 private String city_id="";
		 /**
		  * Room code whose bills are shown. It is set to the first room on load and then by the
		  * popup choice, and get_Info reads it.
		  */
		 private String roomcode = "";
		 private String qm = "";
		 private ArrayList<String> listdata_xiaoqu;
		 private String xiaoqu_name = "";
		 private String result;
		 private String result_xiaoqu;
		 private String result_city;
		 private String result_rooms;
		 private String room_id = "";
		 private String room_name = "";
		 
		 /**
		  * Checked ids and fees joined by commas without the trailing comma. They are built only
		  * when at least one bill is checked.
		  */
		 StringBuffer sb,sb2;
		 String order_idString = "";
		 String order_prices = "";
			 private Home_title_adaper home_title_adaper;
		 
	     /**
	      * The top-up amount in hundredths of value. The starting 5000 matches the starting value
	      * of 50.00.
	      */
	     private String number_yuan=String.valueOf(5000);
	     private double value = 50.00;
	     
	     /**
	      * The header and child lists the pay button walks. Select-all and setValue_title replace
	      * them, so they stay empty until one of those runs.
	      */
	     List<Map<String, Object>> list2=new ArrayList<Map<String,Object>>();
		    List<List<Map<String, Object>>> list_value2=new ArrayList<List<Map<String,Object>>>();
		 /**
		  * One child list per header in list, kept in the same order, so index i here belongs to
		  * header i.
		  */
		 private   List<List<Map<String, Object>>> list_value=new ArrayList<List<Map<String,Object>>>();//title and input
			
			ViewPager viewPager;////页卡内容
			List<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
			/**动画效果*/
			private ImageView cursor;//
			LayoutInflater inflater;//
			TextView textView1;//
			TextView textView2;//
			View three;
			int index ;//
			int width;// 
			int moveX;
		
			private Button jiaofei_xiaoqu;
			private Button wyjf_btn_3;
			private EditText edit_phone;
			private Button chongzhi;
			private String result_if;
			private TextView appTitle;
			/**
			 * The handler is built with the activity on the main thread, so worker threads only
			 * post codes and all parsing and view changes happen here.
			 */
			Handler handler = new Handler() {
				
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						//账单加载
						try {
							// Each clear is wrapped on its own, so a failure in one does not skip
							// the others.
							list.clear();
						} catch (Exception e) {
						}
						
						
						try {
							list_view.clear();
						} catch (Exception e) {
						}
						try {
							list_value.clear();
						} catch (Exception e) {
						}

						try {
							// The expected shape is a "data" object whose keys name bill groups,
							// each mapping to an array of objects with time, fee, id and roomcode.
							// The key iterator is advanced once per pass, and the pass count comes
							// from length(), which keeps the two in step.
							JSONObject spec_name_list = new JSONObject(result).getJSONObject("data");
							Iterator<String> spec_name_list_it = spec_name_list.keys();//第二层的key可能是很多种
							for ( int j = 0; j < spec_name_list.length(); j++) {
								// A fresh list for each group, so every entry in list_value keeps
								// its own rows.
								list_view=new ArrayList<Map<String,Object>>();
								Map<String, Object> title_map=new HashMap<String, Object>();
								String key1=spec_name_list_it.next();
								title_map.put("name", key1);
								title_map.put("time", "");
								list.add(title_map);
								JSONArray jsonArray=new JSONObject(result).getJSONObject("data").getJSONArray(key1);
								for (int i = 0; i < jsonArray.length(); i++) {
									//0位的map
									Map<String, Object> map=new HashMap<String, Object>();
									// The bill's time becomes the row label (name_view) and its
									// fee is stored as "yuan", the value the totals and the pay
									// button read.
									map.put("name_view", jsonArray.getJSONObject(i).get("time").toString());
									map.put("yuan", jsonArray.getJSONObject(i).get("fee").toString());
									map.put("id", jsonArray.getJSONObject(i).get("id").toString());
									/*不选中复选框*/map.put("check", "0");
									map.put("roomcode", jsonArray.getJSONObject(i).get("roomcode").toString());
									list_view.add(map);
								}
								//0位key对应的list
								list_value.add(list_view);
								}
						} catch (Exception e) {
							// A parse failure stops filling part-way, and the groups added before
							// it are still shown.
							e.printStackTrace();
						}
						// The last argument is the starting total of 0 because nothing is checked
						// yet. Rebuilding the adapter and then expanding every group shows all the
						// bills open.
						wuyejiaofei_adaper=new Wutejiaofei_adaper(WuYeJFActivity.this, list, list_value,0);
						expandableList.setAdapter(wuyejiaofei_adaper);
						// Right after setAdapter every group is collapsed, so the count equals the
						// number of groups.
						int groupCount = expandableList.getCount();
						for (int i = 0; i < groupCount; i++) {
							expandableList.expandGroup(i);
						}
					// The bill list and the total bar stay hidden until a room code is known.
					if (roomcode!=null&&!roomcode.equals("")) {
						expandableList.setVisibility(View.VISIBLE);
						bottom.setVisibility(View.VISIBLE);
					}
						break;
					case 2:
						//加载缴费是否
						try {
							order_idString="";
							JSONObject jsonObject = new JSONObject(result_if);
							// Only errorCode "13" goes on to payment. Any other code shows the
							// server's errorMessage, and a missing or unparsable reply is ignored
							// by the empty catch.
							if (jsonObject.get("errorCode").toString().equals("13")) {
								String order_no = jsonObject.get("order_no").toString();
								Intent intent = new Intent(WuYeJFActivity.this,Act_Wyjf_pay.class);
								// The double total is shown as text through float, so 12.3 becomes
								// "12.3".
								intent.putExtra("price",String.valueOf(Float.parseFloat(String.valueOf(zongjia))));
								intent.putExtra("name", "物业缴费");
								// The checked ids get a "wy_" prefix, so ids 101 and 102 are sent
								// as "wy_101,102".
								intent.putExtra("ids","wy_"+sb.toString().trim());
								intent.putExtra("order_no", order_no);
								intent.putExtra("type", 0);
								startActivity(intent);
				     			finish();
							}else{
								order_idString="";
								String errorMessage = jsonObject.get("errorMessage").toString();
								Toast.makeText(WuYeJFActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
							}
							
						} catch (Exception e) {
						}
						break;
					case 6:
						//加载所有房间号
						try {
							JSONObject jsonObject = new JSONObject(result_rooms);
							// Only errorCode 9 fills the room list. Rooms are appended to
							// list_rooms, which also backs the popup.
							if (jsonObject.getInt("errorCode") == 9) {
								JSONArray jsonArray = new JSONObject(result_rooms).getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									Map<String, Object> map=new HashMap<String, Object>();
									map.put("roomcode", jsonArray.getJSONObject(i).get("roomcode").toString());
									map.put("qm", jsonArray.getJSONObject(i).get("qm").toString());
									list_rooms.add(map);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						//rooms
						if (list_rooms.size()>0) {
							// The first room becomes the default and its bills are loaded. With no
							// rooms, nothing is fetched and the bill list stays hidden.
							jiaofei_roomid.setText(list_rooms.get(0).get("qm").toString());
							roomcode = list_rooms.get(0).get("roomcode").toString();
							get_Info();
						}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_jiaofei);
		initView();
	}
	/**
	 * The worker's reply is handled only after initView returns, because both run on the main
	 * thread. So the views found below are set before message 6 arrives, even though get_room
	 * starts early.
	 */
	private void initView() {
		 if_allow_charge_inter = new If_allow_charge_impl();
		 wy_wy_jf_list_inter = new Wy_wy_jf_list_impl();
		 viewPager = (ViewPager) findViewById(R.id.viewpager);
		 inflater = LayoutInflater.from(WuYeJFActivity.this);
		 // Inflated without a parent. Every bill view is looked up on it, and it becomes the only
		 // ViewPager page.
		 second = inflater.inflate(R.layout.act_wyjf, null);
		 
		 user_mycity = new User_mycity_impl();
		 user_mycommunity_inter = new User_mycommunity_impl();
		 user_myroom_sn_inter = new User_myroom_sn_impl();
		//获取所有房间号		
		 get_room();
		 
		//选择房间号
		jiaofei_roomid = (Button) second.findViewById(R.id.jiaofei_roomid);
		jiaofei_roomid.setOnClickListener(this);
		//结算
		bottom = (RelativeLayout) second.findViewById(R.id.bottom);
		// Hidden until bills for a room arrive in message 0.
		bottom.setVisibility(View.GONE);
		handler.sendEmptyMessage(2);
		
		//全选
		checkBox = (CheckBox) second.findViewById(R.id.check_count);
		checkBox.setOnClickListener(this);
		
		jiaofei = (Button) second.findViewById(R.id.btn_count);
		jiaofei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only owners may pay. Everyone else gets a toast and nothing is sent.
				if (!Tools_user_info.isYeZu(WuYeJFActivity.this)) {
					Toast.makeText(WuYeJFActivity.this, "非业主!", Toast.LENGTH_SHORT).show();
					return;
				}
				order_idString="";
				order_prices="";
				// Walks the shared header and child lists and collects the rows whose check flag
				// is "1".
				for (int i = 0; i < list2.size(); i++) {
					for (int j = 0; j < list_value2.get(i).size(); j++) {
						String check = list_value2.get(i).get(j).get("check").toString();
						String id = list_value2.get(i).get(j).get("id").toString();
						String yuan = list_value2.get(i).get(j).get("yuan").toString();
						if (check.equals("1")) {
							//check
							order_idString += id+",";
							// sb and sb2 are rebuilt after each checked row, each with its last
							// comma cut off. For example, ids 101 and 102 give order_idString
							// "101,102," and sb "101,102".
							sb = new StringBuffer(order_idString);
							sb.delete(order_idString.length()-1, order_idString.length());
							//check值
							order_prices += yuan+",";
							sb2 = new StringBuffer(order_prices);
							sb2.delete(order_prices.length()-1, order_prices.length());
						}
					}
				}
				// When nothing is checked, no request is made.
				if (order_idString != null&& !order_idString.equals("")) {
					// The request carries the ids, the owner flag, the total, the room code and
					// the fees, in that order.
					String is_yezhu  = (String) Tools_user_info.get_uid(WuYeJFActivity.this).get("is_yezhu");
					//缴费参数:  id字符串,是否业主,总计的价格,房间号,各项价格
					get_charge(sb.toString().trim(),is_yezhu,String.valueOf(zongjia),roomcode,sb2.toString().trim());
				}
			}
		});
		appTitle = (TextView) findViewById(R.id.title_value_txt);
		appTitle.setText("物业缴费");
		
		heji_value = (TextView) second.findViewById(R.id.heji_value);
		//返回
		relativeLayout = (RelativeLayout) findViewById(R.id.btn_title_rel);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView = (TextView) second.findViewById(R.id.wyjf_txt_title);
		textView.setText("物业费是小区治安秩序环境绿化及卫生，房屋公共设施配套管理的根本保证，如果物业费不能按时缴纳，将会对物业管理和服务造成致命的影响。"); 
		
		//物业费账单
		expandableList = (ExpandableListView) second.findViewById(R.id.ExpandableListView01);
		expandableList.setVisibility(View.GONE);
		//取消默认的
		expandableList.setGroupIndicator(getResources().getDrawable(R.drawable.expandablelistview_bg));
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition, int childPosition, long arg4) {
				// Returning false leaves child clicks to the default handling, so the rows' own
				// views deal with taps.
				return false;
			}
		});
		
		//头部
		 textView1 = (TextView) findViewById(R.id.jiaofei_text1);
		 textView2 = (TextView) findViewById(R.id.jiaofei_text2);
		 
		 // The tab headers, like the cursor below, are hidden because only one page is added.
		 textView1.setVisibility(View.GONE);
		 textView2.setVisibility(View.GONE);
		
		 viewList.add(second);
		
		// The single "second" page is the only entry in viewList.
		viewPager.setAdapter(new MyPagerAdapter(viewList));//添加适配器
		viewPager.setOnPageChangeListener(new MyPageListener());//页面变化时的监听器
		cursor = (ImageView) findViewById(R.id.cursor);	
		cursor.setVisibility(View.GONE);
		// 获取分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		
		width = BitmapFactory.decodeResource(getResources(), R.drawable.mm)
				.getWidth();// 获取图片宽度
		// Centres the cursor image within half the screen width. With a 720 px screen and a 100 px
		// image, moveX is (360 − 100) / 2 = 130.
		moveX = (screenW / 2 - width) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(moveX, 0);// 将滑动图标移到对应位置
		cursor.setImageMatrix(matrix);
		
		
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiaofei_text1:
			viewPager.setCurrentItem(1);
			textView2.setTextColor(Color.WHITE);
			textView1.setTextColor(Color.BLACK);
			textView2.setBackgroundResource(R.drawable.bj_black_binamin);
			textView1.setBackgroundResource(R.drawable.bj_white_bianmin);
			if (!Tools_user_info.isYeZu(WuYeJFActivity.this)) {
    			Toast.makeText(WuYeJFActivity.this, "非业主不能享受此项服务!", Toast.LENGTH_SHORT).show();
    			break;
    		}
		case R.id.jiaofei_text2:
			viewPager.setCurrentItem(0);
			textView2.setTextColor(Color.BLACK);
			textView1.setTextColor(Color.WHITE);
			textView2.setBackgroundResource(R.drawable.bj_white_bianmin);
			textView1.setBackgroundResource(R.drawable.bj_black_binamin);
			break;
		case R.id.m_jf_btn_1:  // 1

				// The selected amount is turned into hundredths with half-up rounding. value * 100
				// for 10.20 is not exactly 1020 as a double, and the rounding brings it back to
				// 1020.
				value=10.20;
				//BigDecimal.ROUND_HALF_UP表示四舍五入
				number_yuan=String.valueOf((new BigDecimal(value*100)).setScale(0, BigDecimal.ROUND_HALF_UP));
				
				m_jf_btn_1.setBackgroundResource(R.drawable.bg_money_per);
				m_jf_btn_2.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_3.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_4.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_5.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_6.setBackgroundResource(R.drawable.bg_money);
			break;
		case R.id.m_jf_btn_2:  // 2

				value=20.05;
				number_yuan=String.valueOf((new BigDecimal(value*100)).setScale(0, BigDecimal.ROUND_HALF_UP));
				m_jf_btn_2.setBackgroundResource(R.drawable.bg_money_per);
				m_jf_btn_1.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_3.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_4.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_5.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_6.setBackgroundResource(R.drawable.bg_money);
			break;
		case R.id.m_jf_btn_3:  // 3

				value=30;
				number_yuan=String.valueOf(30*100);
				m_jf_btn_3.setBackgroundResource(R.drawable.bg_money_per);
				m_jf_btn_2.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_1.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_4.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_5.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_6.setBackgroundResource(R.drawable.bg_money);
			break;
		case R.id.m_jf_btn_4:  // 4

				value=50;
				number_yuan=String.valueOf(50*100);
				m_jf_btn_4.setBackgroundResource(R.drawable.bg_money_per);
				m_jf_btn_3.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_2.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_1.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_5.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_6.setBackgroundResource(R.drawable.bg_money);
			break;
		case R.id.m_jf_btn_5:  // 5
				value=100;
				number_yuan=String.valueOf(100*100);
				m_jf_btn_5.setBackgroundResource(R.drawable.bg_money_per);
				m_jf_btn_3.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_2.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_1.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_4.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_6.setBackgroundResource(R.drawable.bg_money);
			break;
		case R.id.m_jf_btn_6:  // 6

				value=200;
				number_yuan=String.valueOf(200*100);
				m_jf_btn_6.setBackgroundResource(R.drawable.bg_money_per);
				m_jf_btn_3.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_2.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_1.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_5.setBackgroundResource(R.drawable.bg_money);
				m_jf_btn_4.setBackgroundResource(R.drawable.bg_money);
			break;
		case R.id.chongzhi:

				String phone = edit_phone.getText().toString().trim();
				// Only an 11-character number opens the top-up payment. It gets both the decimal
				// price and the amount in hundredths.
				if (phone.length()==11) {
					Intent intent = new Intent(WuYeJFActivity.this,Act_pay_type.class);
					intent.putExtra("TAG","phone");
					intent.putExtra("type", "2");//充值话费
					intent.putExtra("name", "话费充值:"+phone);
					intent.putExtra("price",String.valueOf(value));
					intent.putExtra("number_yuan", number_yuan);
					intent.putExtra("phone", phone);
					startActivity(intent);
				}else{
					Toast.makeText(WuYeJFActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			break;
		case R.id.check_count:
			//改变check状态,如果点击，check改变
			
			if (check==false) {
				check=true;
			}else {
				check=false;
			}
			zongjia=0.00;
			
			//list转换是否展开问题
			list.clear();
			list_view.clear();
			list_value.clear();
			
			try {
				JSONObject spec_name_list = new JSONObject(result).getJSONObject("data");
				Iterator<String> spec_name_list_it = spec_name_list.keys();//第二层的key可能是很多种
				for ( int j = 0; j < spec_name_list.length(); j++) {
					list_view=new ArrayList<Map<String,Object>>();
					Map<String, Object> title_map=new HashMap<String, Object>();
					String key1=spec_name_list_it.next();
					title_map.put("name", key1);
					title_map.put("time", "");
					list.add(title_map);
					
					// list2 and list_value2 point at the same lists, so the pay button sees the
					// flags set here.
					list2=list;
					JSONArray jsonArray=new JSONObject(result).getJSONObject("data").getJSONArray(key1);
					for (int i = 0; i < jsonArray.length(); i++) {
						//0位的map
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("name_view", jsonArray.getJSONObject(i).get("time").toString());
						map.put("yuan", jsonArray.getJSONObject(i).get("fee").toString());
						map.put("roomcode", jsonArray.getJSONObject(i).get("roomcode").toString());
						map.put("id", jsonArray.getJSONObject(i).get("id").toString());
						// With select-all on, every row is checked and its fee added to the total.
						// Otherwise every row is unchecked.
						if (check==false) {
							map.put("check", "1");
							zongjia=zongjia+jsonArray.getJSONObject(i).getDouble("fee");
						}else {
							// The total is reset for every row, so deselecting leaves a total of
							// 0.
							zongjia=0.00;
							map.put("check", "0");
						}
						list_view.add(map);
					}
					
					//0位key对应的list
					float jiage = Float.parseFloat(String.valueOf(zongjia));
					if (jiage < 0) {
						jiage = 0;
					}
					heji_value.setText(jiage+"");
					
					list_value.add(list_view);
					list_value2=list_value;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// With all rows selected, each header's "time" shows its group's sum; rows of 30 and
			// 45.5 give 75.5. Otherwise it is blank. Removing and re-adding at the same index
			// keeps the header order.
			if (check==false) {
				//改时间
				for (int i = 0; i < list.size(); i++) {
					 
					Map<String, Object> title_map=new HashMap<String, Object>();
					
					double yuan = 0;
					for (int j = 0; j < list_value.get(i).size(); j++) {
						double yuan2 = Double.valueOf(list_value.get(i).get(j).get("yuan").toString());
						yuan=yuan+yuan2;
					}
					
					title_map.put("name", list.get(i).get("name"));
					title_map.put("time", Float.parseFloat(String.valueOf(yuan)));
					list.remove(i);
					list.add(i,title_map);
				}
			}else {
				for (int i = 0; i < list.size(); i++) {
					 
					Map<String, Object> title_map=new HashMap<String, Object>();
					double yuan = 0;
					for (int j = 0; j < list_value.get(i).size(); j++) {
						double yuan2 = Double.valueOf(list_value.get(i).get(j).get("yuan").toString());
						yuan=yuan+yuan2;
					}
					title_map.put("name", list.get(i).get("name"));
					title_map.put("time", "");
					list.remove(i);
					
					list.add(i,title_map);
				}
			}
			// The adapter is rebuilt with the new total, and every group is expanded again because
			// setAdapter collapses them.
			wuyejiaofei_adaper=new Wutejiaofei_adaper(WuYeJFActivity.this, list, list_value,zongjia);
			expandableList.setAdapter(wuyejiaofei_adaper);
			wuyejiaofei_adaper.notifyDataSetChanged();
			expandableList.setAdapter(wuyejiaofei_adaper);
			int groupCount = expandableList.getCount();
			for (int i = 0; i < groupCount; i++) {
				expandableList.expandGroup(i);
			}
			
			break;
			
		case R.id.jiaofei_roomid:
			//切换房间号
			 getPopupWindow();
		     popupWindow.showAsDropDown(v);
			break;

		default:
			break;
		}
	}

	
	//获取当前用户所有房间号和业主名称
	private void get_room() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> user_accounts  = Tools_user_info.get_uid(WuYeJFActivity.this);
			    	String uid  = (String) user_accounts.get("uid");
			    	String phone  = (String) user_accounts.get("phone");
			    	String is_yezhu  = (String) user_accounts.get("is_yezhu");
			    	String projectcode  = (String) Address_shared.get_user_address(WuYeJFActivity.this).get("projectcode");
				result_rooms = user_myroom_sn_inter.get_myroom_sn(uid,phone,is_yezhu,projectcode);
				if (result_rooms!=null&&!result_rooms.equals("")) {
					handler.sendEmptyMessage(6);
				}
				}
		}).start();
	}
	
	/**
	 * Posts the charge check to a worker thread. It adds the account's global_id, stores the reply
	 * in result_if, and posts message 2 only when the reply is non-empty.
	 */
	private void get_charge(final String ids,final String is_yezhu,final String totalmoney,final String roomcode,final String sn_prices){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String global_id  = (String) Tools_user_info.get_uid(WuYeJFActivity.this).get("global_id");
				result_if = if_allow_charge_inter.if_allow_charge(ids,is_yezhu,totalmoney,roomcode,sn_prices,global_id);
				if (result_if!=null&&!result_if.equals("")) {
					handler.sendEmptyMessage(2);
				}
				}
		}).start();
		
	}
	//获取当前房间所有账单
	private void get_Info() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String is_yezhu = (String) Tools_user_info.get_uid(WuYeJFActivity.this).get("is_yezhu");
				result = wy_wy_jf_list_inter.get_wy_jf_list(roomcode.trim(),is_yezhu);
				if (result!=null&&!result.equals("")) {
					handler.sendEmptyMessage(0);
				}
				}
		}).start();
	}
	//算总价
	public  void setValue(double zongjia){
    	float jiage = Float.parseFloat(String.valueOf(zongjia));
		if (jiage < 0) {
			jiage = 0;
		}
		heji_value.setText(jiage+"");
	}
	/**
	 * Takes the given lists as the ones the pay button reads, stores the total and clears the
	 * collected ids. It then rebuilds the adapter and re-expands only group num, since setAdapter
	 * collapses every group.
	 */
	public  void setValue_title(List<Map<String, Object>> list2,List<List<Map<String, Object>>> list_value2,double zongjia,int num){
		this.list2=list2;
		this.list_value2=list_value2;
		this.zongjia=zongjia;
		order_idString="";
		wuyejiaofei_adaper=new Wutejiaofei_adaper(WuYeJFActivity.this, list2, list_value2,zongjia);
		expandableList.setAdapter(wuyejiaofei_adaper);
		wuyejiaofei_adaper.notifyDataSetChanged();
		expandableList.setAdapter(wuyejiaofei_adaper);
		expandableList.expandGroup(num);//保持展开状态
	
	}
	//房间号选择
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 jiaofei_roomid.setText(list_rooms.get(position).get("qm").toString());
		//重置roomcode
	     roomcode = list_rooms.get(position).get("roomcode").toString();
	     qm = list_rooms.get(position).get("qm").toString();
	    //关闭弹出
	     popupWindow.dismiss();
		//重新加载账单
	     get_Info();
	}
	 //构造弹出列表
    protected void initPopuptWindow() {
     	View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindow_layout, null,
 				false);
 		popupWindow = new PopupWindow(popupWindow_view,
 				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
 		// 获取popupwindow中的ListView
 		 listView = (ListView) popupWindow_view.findViewById(R.id.pop_list);
 		// 设置ListView点击事件监听
 		 listView.setOnItemClickListener(this);
 		if (list_rooms.size()>0) {
 			//list
 		     SimpleAdapter simpleAdapter = new SimpleAdapter(this, list_rooms,R.layout.popwindow_latout_list_item,new String[] {"qm"},
 		    		      new int[] {R.id.pop_txt });
 		     listView.setAdapter(simpleAdapter);
		}
 		// 触摸时关闭
 		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				// A touch dismisses the window and clears the field, so the next open rebuilds it
 				// from the current list_rooms.
 				if (popupWindow != null && popupWindow.isShowing()) {
 					popupWindow.dismiss();
 					popupWindow = null;
 				}
 				return false;
 			}
 		});

 	}    
	 private void getPopupWindow() { 
	     if (popupWindow != null) {
	    	 
	    	 popupWindow.dismiss(); 
	        
	        
	     }else { 
	            initPopuptWindow(); 
	     } 
	     }
	 /**
	  * Keeps the hidden tab headers and cursor in step with the selected page.
	  */
	 class MyPageListener implements ViewPager.OnPageChangeListener {
		// 滑动中
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 滑动后
		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {//
				textView1.setTextColor(Color.BLACK);//
				textView2.setTextColor(Color.WHITE);//
				textView1.setBackgroundResource(R.drawable.bj_white_bianmin);
				textView2.setBackgroundResource(R.drawable.bj_black_binamin);
			} else if (arg0 == 1) {//
				textView1.setTextColor(Color.WHITE);//
				textView2.setTextColor(Color.BLACK);//
				textView2.setBackgroundResource(R.drawable.bj_white_bianmin);
				textView1.setBackgroundResource(R.drawable.bj_black_binamin);
			}
			// one is the width of one tab slot. For example, 2 × 130 + 100 = 360, half of a 720 px
			// screen. The cursor slides from the previous page's slot to the new one, and index is
			// updated after the animation is built so that it starts from the old slot.
			int one = moveX * 2 + width;
			Animation animation = new TranslateAnimation(one * index, one * arg0,
					0, 0);
			index = arg0;
			animation.setFillAfter(true); // 当view结束动画不会回到起点的位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		// 滑动时状态改变
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
	
	
}
