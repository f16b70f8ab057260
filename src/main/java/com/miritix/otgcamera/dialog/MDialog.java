/*
 * Shows a standard confirm/cancel AlertDialog titled with the tips string, and passes both
 * listeners straight to its buttons.
 */
package com.miritix.otgcamera.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.miritix.otgcamera.R;

public class MDialog {

    /**
     * A null listener is allowed, since AlertDialog buttons dismiss the dialog on click either
     * way.
     */
    public static void showBooleanDialog(Context context, String message, DialogInterface.OnClickListener yesListener,
                                         DialogInterface.OnClickListener noListener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.tips)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, yesListener)
                .setNegativeButton(R.string.cancel, noListener)
                .show();
    }
}
