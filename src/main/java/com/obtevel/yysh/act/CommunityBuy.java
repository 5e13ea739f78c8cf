/*
 * Shows the community-shopping tab page, setting only its title and hiding the back area as the
 * other tab pages here do.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtevel.yysh.R;

/** 社区购 */
public class CommunityBuy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communitybuy);
		findViewById(R.id.backlayout).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title)).setText("社区购");
	}
}
