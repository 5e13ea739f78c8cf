/*
 * Shows the static help page with its title; tapping the back area, the only view given a
 * listener, closes it.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtevel.yysh.R;

/** 帮助 */
public class HelpActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		((TextView) findViewById(R.id.title)).setText("帮助");
		findViewById(R.id.backlayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
