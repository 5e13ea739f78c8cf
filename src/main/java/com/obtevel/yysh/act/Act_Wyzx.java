/*
 * Lists the property-service entries built from three parallel arrays, so list position i maps to
 * names[i], notes[i] and imgs[i], and the case numbers in onItemClick follow the same order.
 * Payment, repair and complaint need a login and otherwise toast and go to LoginActivity. Notices
 * open for everyone. Parcel collection goes to login, to MyExpressageActivity once the agreement
 * is accepted, or to ExpressageActivity to accept it first.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 物业中心：物业服务入口列表，登录规则与首页相同 */
public class Act_Wyzx extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Adding or reordering an entry needs the same change in notes, imgs and the onItemClick
	 * switch; a shorter notes or imgs array throws in onCreate.
	 */
	private static final String[] names = { "物业缴费", "报修", "投诉", "社区公告", "快递代收" };
	private static final String[] notes = { "在线缴纳物业费", "室内外设施报修", "意见与投诉", "小区通知与公告", "快递代收与取件" };
	private static final int[] imgs = { R.drawable.home_btn2, R.drawable.home_baoxiu, R.drawable.home_tousu,
			R.drawable.home_btn1, R.drawable.home_btn6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After the layout is set its back area is hidden, since this screen is shown as a tab of
		// MainActivity (see MainActivityTest).
		setContentView(R.layout.act_wyzx);
		((RelativeLayout) findViewById(R.id.backlayout)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title)).setText("物业中心");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("img", imgs[i]);
			row.put("name", names[i]);
			row.put("note", notes[i]);
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.list_wyzx);
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.act_wyzx_list_item,
				new String[] { "img", "name", "note" }, new int[] { R.id.img_wyzx, R.id.txt_wyzx, R.id.txt_2_wyzx }));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Login is checked once per tap, so the state is current after returning from
		// LoginActivity.
		boolean login = Tools_user_info.isLogin(this);
		switch (position) {
		case 0:
			open(WuYeJFActivity.class, login);
			break;
		case 1:
			open(Act_Baoxiu.class, login);
			break;
		case 2:
			open(Act_Tousu.class, login);
			break;
		case 3:
			startActivity(new Intent(this, NoticeActivity.class));
			break;
		case 4:
			if (!login) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (Tools_user_info.isAgreement(this)) {
				startActivity(new Intent(this, MyExpressageActivity.class));
			} else {
				startActivity(new Intent(this, ExpressageActivity.class));
			}
			break;
		}
	}

	private void open(Class<?> screen, boolean login) {
		if (login) {
			startActivity(new Intent(this, screen));
		} else {
			Toast.makeText(this, "您还没有登陆，请登陆!", Toast.LENGTH_SHORT).show();
			startActivityForResult(new Intent(this, LoginActivity.class), 100);
		}
	}
}
