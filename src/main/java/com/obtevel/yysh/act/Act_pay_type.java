package com.obtevel.yysh.act;

import android.app.Activity;
import android.os.Bundle;

import com.obtevel.yysh.R;

public class Act_pay_type extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_type);
	}
}
