/*
 * Main tab screen hosting five activities: home, property center, community shopping, community
 * life and personal center. Each tab is added with the same string as tag and indicator, and the
 * first added tab is shown first. A RadioGroup in the layout drives switching: its listener maps
 * each checked button id to a tab tag. Tags there must match the ones added exactly, or
 * setCurrentTabByTag does not switch to the intended tab.
 */
package com.obtevel.yysh.act;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.obtevel.yysh.R;

//tab导航
public class MainActivity extends TabActivity {

	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// TabActivity requires the layout to contain a TabHost with the platform tabhost id for
		// this call to work.
		tabHost = getTabHost();
		Intent intent = new Intent().setClass(this, Act_Index.class);

		// Each tab runs its activity from an Intent, and the tag string here is what the radio
		// listener below selects by.
		TabSpec spec = tabHost.newTabSpec("首页").setIndicator("首页").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, Act_Wyzx.class);
		spec = tabHost.newTabSpec("物业中心").setIndicator("物业中心").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, CommunityBuy.class);
		spec = tabHost.newTabSpec("社区购").setIndicator("社区购").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, CommunityLifeActivity.class);
		spec = tabHost.newTabSpec("社区生活").setIndicator("社区生活").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, PersonalCenter.class);
		spec = tabHost.newTabSpec("我的").setIndicator("我的").setContent(intent);
		tabHost.addTab(spec);

		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.main_tab_group);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids are matched by tag, not by position; a checked id not listed here
				// leaves the current tab unchanged.
				switch (checkedId) {
				case R.id.main_tab_addExam:// 首页
					tabHost.setCurrentTabByTag("首页");
					break;
				case R.id.main_tab_myExam:// 物业中心
					tabHost.setCurrentTabByTag("物业中心");
					break;
				case R.id.main_tab_message:// 社区购
					tabHost.setCurrentTabByTag("社区购");
					break;
				case R.id.main_tab_settings:// 社区生活
					tabHost.setCurrentTabByTag("社区生活");
					break;
				case R.id.main_tab_me:// 我的
					tabHost.setCurrentTabByTag("我的");
					break;

				}
			}
		});

	}

}
