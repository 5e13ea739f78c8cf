/*
 * Personal settings screen with one row that opens nickname editing, one that opens password
 * editing with extra "type" set to "xgmm", and a back row that closes the screen.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevel.yysh.R;

public class PersonSet extends Activity implements View.OnClickListener{
	private RelativeLayout backlayout,pwdlayout,nicklayout;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personset);
		initview();
	}
	private void initview() {
		// A single click listener serves all three rows, and onClick tells them apart by view id.
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("个人设置");
		pwdlayout = (RelativeLayout) findViewById(R.id.pwdlayout);
		pwdlayout.setOnClickListener(this);
		nicklayout = (RelativeLayout) findViewById(R.id.nicklayout);
		nicklayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Unknown ids fall to default and are ignored.
		switch (v.getId()) {
		case R.id.nicklayout:
			Intent intent_nick = new Intent(this,UpdateNickActivity.class);
			startActivity(intent_nick);
			break;
		case R.id.pwdlayout:
			Intent intent = new Intent(this,UpdatePwdActivity.class);
			intent.putExtra("type", "xgmm");
			startActivity(intent);
			break;
		case R.id.backlayout:
			this.finish();
			break;
		default:
			break;
		}
	}
}
