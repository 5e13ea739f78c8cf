package com.obtevel.yysh.act;

import android.app.Activity;
import android.os.Bundle;

import com.obtevel.yysh.R;

public class FindPwdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_findpwd);
	}
}
