/*
 * Shows the about screen with its title and the version name that the package manager reports for
 * this app's own package; tapping the back area closes it.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtevel.yysh.R;

/** 关于：应用名称与版本 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.title)).setText("关于");
		findViewById(R.id.backlayout).setOnClickListener(this);
		// On NameNotFoundException the version line keeps the text the layout gives it.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about)).setText("版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
