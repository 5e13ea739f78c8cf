/*
 * Shows the page at the url extra with JavaScript on, puts each page's title into the header, and
 * offers back and reload buttons.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obtevel.yysh.R;

/** 网页：显示传入的 url */
public class WebViewActivity extends Activity implements View.OnClickListener {
	private WebView webview;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		title = (TextView) findViewById(R.id.bianmin_title_txt);
		findViewById(R.id.bianming_left).setOnClickListener(this);
		findViewById(R.id.web_btn_reload).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, clicked links would leave the app for a browser; this keeps
		// navigation inside the view.
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String text) {
				// Called as each loaded page reports its title, so the header follows navigation.
				title.setText(text);
			}
		});
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bianming_left:
			finish();
			break;
		case R.id.web_btn_reload:
			// Reloads the current page, which may differ from the url extra after link clicks.
			webview.reload();
			break;
		default:
			break;
		}
	}
}
