/*
 * Pays one order whose name, price and order number arrive as intent extras. With the wallet radio
 * button checked, the pay button sends the order, the user's global_id and the price through
 * Wyjf_subcard on a worker thread. The reply is parked in result and read by the main-thread
 * handler, which toasts its errorMessage and closes the screen on errorCode 9. Otherwise payment
 * goes synchronously through Act_pay_type.pay, and the screen closes only when that returns true.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.allaria.new_yysh_inter_face.Wyjf_subcard;
import com.allaria.new_yysh_inter_face.Wyjf_subcard_impl;
import com.allaria.tloos.Tools_user_info;

import org.json.JSONObject;

/** 支付订单：钱包余额支付走 wydes/subcard，其他方式走支付平台 */
public class Act_Wyjf_pay extends Activity implements View.OnClickListener {
	private String price, order_no, result;
	private RadioButton money_radiobutton;
	private Wyjf_subcard subcard = new Wyjf_subcard_impl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wyjf_pay);
		price = getIntent().getStringExtra("price");
		order_no = getIntent().getStringExtra("order_no");
		((TextView) findViewById(R.id.title_value_txt)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.wyjf_txt_yuan_value)).setText(price + "元");
		((TextView) findViewById(R.id.chongzhi_txt)).setText("钱包余额：" + Tools_user_info.get_uid(this).get("money") + "元");
		money_radiobutton = (RadioButton) findViewById(R.id.money_radiobutton);
		findViewById(R.id.btn_title_rel).setOnClickListener(this);
		findViewById(R.id.wyjfpay_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_rel:
			finish();
			break;
		case R.id.wyjfpay_btn:
			if (money_radiobutton.isChecked()) {
				// Read here on the main thread and captured as final for the worker.
				final String global_id = (String) Tools_user_info.get_uid(this).get("global_id");
				new Thread(new Runnable() {
					@Override
					public void run() {
						result = subcard.pay(order_no, global_id, price);
						// A null or empty reply posts nothing, so the user sees no message for it.
						if (result != null && !result.equals("")) {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
			} else {
				if (Act_pay_type.pay(this, order_no, price)) {
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				Toast.makeText(Act_Wyjf_pay.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
				// Any other code leaves the screen open for another try.
				if (jsonObject.getInt("errorCode") == 9) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
