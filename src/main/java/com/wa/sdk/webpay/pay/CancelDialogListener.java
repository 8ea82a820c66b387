package com.wa.sdk.webpay.pay;

import android.content.DialogInterface;

/**
 * The class CancelDialogListener. This is an empty dialog listener.
 * 
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

    CancelDialogListener(WebPayActivity activity){

    }

    /**
     * Does nothing. The dialog closes and the payment page stays open.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
