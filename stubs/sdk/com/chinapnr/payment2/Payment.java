// Stand-in for ChinaPnR's payment SDK (billing, not served by any registry). It takes no money:
// every payment answers unpaid.
package com.chinapnr.payment2;

import android.content.Context;

public class Payment {
	public Payment(Context context) {
	}

	/** Asks to pay amount for the order; true when the payment went through. */
	public boolean pay(String orderNo, String amount) {
		return false;
	}
}
