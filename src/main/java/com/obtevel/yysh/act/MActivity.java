package com.obtevel.yysh.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/** 页面基类：子类在setContentView之后自己调用getView() */
public abstract class MActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/** 查找控件 */
	protected abstract void getView();

	/** 设置监听 */
	protected abstract void addListener();
}
