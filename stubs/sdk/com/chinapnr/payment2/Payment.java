// Stand-in for ChinaPnR's payment SDK (billing, not served by any registry). It takes no money:
// every payment answers unpaid. Only a test's own call to setPaidForTest may make it answer paid.
package com.chinapnr.payment2;

import android.content.Context;

public class Payment {
	private static boolean paid;

	public Payment(Context context) {
	}

	/** Asks to pay amount for the order; true when the payment went through. */
	public boolean pay(String orderNo, String amount) {
		return paid;
	}

	public static void setPaidForTest(boolean value) {
		paid = value;
	}
}
