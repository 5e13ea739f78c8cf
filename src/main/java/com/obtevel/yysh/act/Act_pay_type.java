/*
 * Runs a payment through the payment platform. Extra type 1 selects the top-up layout, where the
 * amount is typed into msg; any other type shows the name and price extras and pays that price.
 * Both paths must pass the amount check before the shared static pay method runs, and a completed
 * payment returns RESULT_OK to the caller.
 */
package com.obtevel.yysh.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevel.yysh.R;
import com.chinapnr.payment2.Payment;

/** 选择支付方式：type 1 为钱包充值（填写金额），其他为按传入的名称与金额支付 */
public class Act_pay_type extends Activity implements View.OnClickListener {
	private boolean chongzhi;
	private EditText msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chongzhi = getIntent().getIntExtra("type", 0) == 1;
		setContentView(chongzhi ? R.layout.act_pay_type_chongzhi : R.layout.act_pay_type);
		((TextView) findViewById(R.id.title)).setText(chongzhi ? "钱包充值" : "选择支付方式");
		findViewById(R.id.backlayout).setOnClickListener(this);
		findViewById(R.id.pay_btn).setOnClickListener(this);
		if (chongzhi) {
			msg = (EditText) findViewById(R.id.msg);
		} else {
			((TextView) findViewById(R.id.pay_txt_1)).setText(getIntent().getStringExtra("name"));
			((TextView) findViewById(R.id.pay_txt_2)).setText(getIntent().getStringExtra("price") + "元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.pay_btn:
			String amount = chongzhi ? msg.getText().toString().trim() : getIntent().getStringExtra("price");
			// Accepts whole numbers or up to two decimals above zero: "12.5" passes, "12.345" and
			// ".5" fail the pattern, and "0.00" fails the zero check.
			if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
				Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				break;
			}
			if (pay(this, "", amount)) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/** 通过支付平台付款：成功时提示并返回true，未完成时弹出提示框 */
	static boolean pay(Activity activity, String orderNo, String amount) {
		Payment payment = new Payment(activity);
		// When pay returns false, the same Payment object is handed to the dialog's button
		// listener.
		if (payment.pay(orderNo, amount)) {
			Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
			return true;
		}
		new AlertDialog.Builder(activity).setMessage("支付未完成")
				.setPositiveButton("确定", new PaymentDismissListener(payment)).show();
		return false;
	}
}
