/*
 * Lets the user change their nickname. The edit box starts with the stored nickname, the confirm
 * button checks the entry, and update() sends the new name on a background thread. That worker
 * stores the decoded server reply in result and sends message 0 to handler, which runs on the main
 * thread. The handler shows the server's errorMessage and, on errorCode 13, saves the nickname
 * locally and closes the screen. The result field is the only state shared between the worker and
 * the handler, and the handler reads it only after that signal.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateNickActivity extends Activity implements View.OnClickListener {

	private Button sign_in;
	private TextView login_title_name;
	private RelativeLayout login_title_back;
	private EditText editnick;
	private String nick;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatenick);
		initview();
	}

	private void initview() {
		sign_in = (Button) findViewById(R.id.sign_in);
		sign_in.setVisibility(View.VISIBLE);
		sign_in.setOnClickListener(this);
		sign_in.setText("确定");
		login_title_name = (TextView) findViewById(R.id.login_title_name);
		login_title_name.setText("修改昵称");
		login_title_back = (RelativeLayout) findViewById(R.id.login_title_back);
		login_title_back.setOnClickListener(this);
		editnick = (EditText) findViewById(R.id.editnick);
		// The check below rejects both an empty string and the literal text "null", so the edit
		// box is only pre-filled with a real stored name.
		nick = Tools_user_info.get_uid(this).get("nick").toString();
		if (nick != null && !nick.equals("") && !nick.equals("null")) {
			editnick.setText(nick);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_title_back:
			finish();
			break;
		case R.id.sign_in:
			// An empty field and an unchanged nickname both show the same prompt, so a request is
			// sent only when the name actually differs from the stored one.
			if (editnick.getText().toString().equals("")
					|| editnick.getText().toString().equals(nick)) {
				Toast.makeText(UpdateNickActivity.this, "请填写昵称!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Tools.validateUserName decides the allowed format; only a name it accepts
				// reaches update().
				boolean flag = Tools.validateUserName(editnick.getText()
						.toString());
				if (!flag) {
					Toast.makeText(UpdateNickActivity.this, "请正确填写昵称!",
							Toast.LENGTH_SHORT).show();
				} else {
					update();
				}
			}
			break;
		}
	}

	public void update() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The request body is a query string of global_id and the trimmed nickname. It is
				// passed through Main.encode with Url.ADCD and sent as the single form field data.
				String JM = "global_id="
						+ Tools_user_info.get_uid(UpdateNickActivity.this).get(
								"global_id") + "&nickname="
						+ editnick.getText().toString().trim();
				try {
					params.add(new BasicNameValuePair("data", Main.encode(
							Url.ADCD, JM)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The blocking send and decode run on the worker thread. The handler is signalled
				// only for a non-null, non-empty decoded reply, so an empty reply gives the user
				// no feedback.
				String json = Tools_send.send(Url.edit_nickname, params);
				result = Main.decodeValue(Url.ADCD, json);
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// The reply is read as JSON with errorMessage and errorCode. Any parse failure
					// is caught and printed, and the screen stays open.
					JSONObject jsonObject = new JSONObject(result);
					String eer = jsonObject.getString("errorMessage");
					int tag = jsonObject.getInt("errorCode");
					Toast.makeText(UpdateNickActivity.this, eer,
							Toast.LENGTH_SHORT).show();
					switch (tag) {
					// errorCode 13 is the only code treated as success: the locally stored
					// nickname is updated and the activity closes. Any other code only shows the
					// toast.
					case 13:
						Tools_user_info.set_nick(UpdateNickActivity.this,
								editnick.getText().toString());
						finish();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
