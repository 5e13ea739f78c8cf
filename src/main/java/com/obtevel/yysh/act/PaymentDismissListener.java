/*
 * Closes the dialog when any of its buttons is clicked, holding the Payment given at construction.
 */
package com.obtevel.yysh.act;

import android.content.DialogInterface;

import com.chinapnr.payment2.Payment;

public class PaymentDismissListener implements DialogInterface.OnClickListener {

    final Payment payment;

    public PaymentDismissListener(Payment payment) {
        this.payment = payment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so every button has the same effect.
        dialog.dismiss();
    }
}
