/*
 * Runs the owner-verification form: the user enters the owner's name and phone and, when the
 * relation spinner is past its first entry, their own name, phone, sex and birth date. onClick
 * validates the fields in order and stops at the first failure with a toast. sendinfo builds a
 * query string, encodes it and posts it on a worker thread. The decoded reply goes into the shared
 * result field, and a message to handler parses it on the main thread. Reply code 135 stores the
 * owner flag and closes the screen.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.new_yysh.view.DateTimePickDialogUtil;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class IdentificationActvity extends Activity implements OnClickListener {

	private TextView datetime;
	private RelativeLayout backlayout;
	private TextView title;
	private RadioButton radioMale, radioFemale;
	private LinearLayout infolayout;
	private Spinner spinner;
	private ArrayAdapter<CharSequence> relations = null;
	private Button ok;
	private EditText name, phone;
	/**
	 * Stored user map from Tools_user_info.get_uid; this screen reads its "phone" and "global_id"
	 * entries.
	 */
	private HashMap<String, Object> users;
	/**
	 * Sent as the sex parameter; starts at "1" and only changes when a relation other than
	 * position 0 is chosen and a radio button is checked.
	 */
	private String sex = "1";
	private EditText yzname;
	private EditText yzphone;
	/**
	 * Written by the worker thread in sendinfo and read by handler after message 0 is posted.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identification);
		initview();
	}

	private void initview() {
		infolayout = (LinearLayout) findViewById(R.id.infolayout);
		datetime = (TextView) findViewById(R.id.datatime);
		datetime.setOnClickListener(this);
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我要认证");
		yzname = (EditText) findViewById(R.id.yzname);
		yzphone = (EditText) findViewById(R.id.yzphone);

		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		users = Tools_user_info.get_uid(IdentificationActvity.this);
		// Prefills the owner phone with the stored user phone, so the map must hold a "phone"
		// entry or toString throws here.
		yzphone.setText(users.get("phone").toString());
		spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setPrompt("与业主关系:");
		// Apply the adapter to the spinner
		relations = ArrayAdapter.createFromResource(this, R.array.relation, android.R.layout.simple_spinner_item);
		spinner.setAdapter(relations);

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 hides the extra section, locks the owner phone to the stored number
				// and unlocks the applicant phone. Any other position shows the section, clears
				// the owner phone for typing and moves the stored number into the locked applicant
				// phone.
				if (position != 0) {
					infolayout.setVisibility(View.VISIBLE);
					yzphone.setText("");
					phone.setText(users.get("phone").toString());
					phone.setEnabled(false);
					yzphone.setEnabled(true);
				} else {
					infolayout.setVisibility(View.GONE);
					yzphone.setText(users.get("phone").toString());
					yzphone.setEnabled(false);
					phone.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Checks run top to bottom and the first failure toasts and returns, so only one
			// message is shown per tap.
			if (yzname.getText().toString().equals("")) {
				Toast.makeText(IdentificationActvity.this, "请输入业主姓名!", Toast.LENGTH_SHORT).show();
				return;
			}
			// The phone must be exactly 11 characters; for example a 10-digit entry fails the
			// length test even though it is not empty.
			if (yzphone.getText().toString().equals("") || yzphone.getText().toString().length() != 11) {
				Toast.makeText(IdentificationActvity.this, "请正确输入业主电话!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (spinner.getSelectedItemPosition() != 0) {
				if (name.getText().toString().equals("")) {
					Toast.makeText(IdentificationActvity.this, "请输入您姓名!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (phone.getText().toString().equals("") || phone.getText().toString().length() != 11) {
					Toast.makeText(IdentificationActvity.this, "请正确输入您的电话!", Toast.LENGTH_SHORT).show();
					return;
				}
				// If neither radio button is checked, sex keeps whatever value it last had.
				if (radioMale.isChecked()) {
					sex = "1";
				}
				if (radioFemale.isChecked()) {
					sex = "2";
				}

				// The date text is only filled by the picker dialog opened from the datatime click
				// below.
				if (datetime.getText().toString().equals("")) {
					Toast.makeText(IdentificationActvity.this, "请选择出生日期!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Reached only when every check for the current spinner position has passed.
			sendinfo();
			break;
		case R.id.datatime:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(IdentificationActvity.this, "", 0);
			dateTimePicKDialog.dateTimePicKDialog(datetime);
			break;
		case R.id.backlayout:
			finish();
			break;
		}
	}

	private void sendinfo() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				// Position 0 still sends every key, so type=0, sex=1 and possibly an empty
				// birthday, fmobile and fname are included, e.g.
				// "mobile=…&name=…&type=0&sex=1&birthday=&fmobile=…".
				String JM = "mobile=" + yzphone.getText().toString() + "&name=" + yzname.getText().toString() + "&type="
						+ spinner.getSelectedItemPosition() + "&sex=" + sex + "&birthday="
						+ datetime.getText().toString() + "&fmobile=" + phone.getText().toString() + "&fname="
						+ name.getText().toString() + "&id=" + users.get("global_id");
				Log.e("JM", JM + "");
				try {
					// If encoding throws, data stays empty and the request below is still sent
					// with no parameters.
					data.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				String json2 = Tools_send.send(Url.renzheng, data);
				// The reply is decoded with the same Url.ADCD value used to encode the request.
				result = Main.decodeValue(Url.ADCD, json2);
				Log.e("result", result);
				// A null or empty reply posts no message, so the user gets no feedback in that
				// case.
				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();

	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs on the main
	 * thread where toasts and finish are allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// A reply without errorCode or errorMessage throws here; the catch only prints
					// it, so no toast appears.
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					String errorMessage = jsonObject.get("errorMessage").toString();
					Toast.makeText(IdentificationActvity.this, errorMessage, Toast.LENGTH_SHORT).show();
					switch (errorCode) {
					// Only code 135 marks the user as owner ("1") and closes the screen; any other
					// code leaves the form open after the toast.
					case 135:
						Tools_user_info.set_Yezhu(IdentificationActvity.this, "1");
						finish();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

}
