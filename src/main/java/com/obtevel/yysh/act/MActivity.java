package com.obtevel.yysh.act;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/** 页面基类：子类在setContentView之后自己调用getView() */
public abstract class MActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 查找控件 */
	protected abstract void getView();

	/** 设置监听 */
	protected abstract void addListener();
}
