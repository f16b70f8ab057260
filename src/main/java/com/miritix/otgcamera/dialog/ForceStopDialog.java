/*
 * A dialog with a single button that shows a recording error whose text is given when it is shown.
 */
package com.miritix.otgcamera.dialog;

import android.content.Context;
import android.view.View;

import com.miritix.otgcamera.R;

/**
 * Tells why a running recording had to stop.
 */
public class ForceStopDialog extends MessageDialog {

    public ForceStopDialog(Context context) {
        super(context, R.string.record_error, R.string.record_error, R.string.cancel, R.string.confirm);
        // Hiding tvNo leaves the dialog with only one button.
        tvNo.setVisibility(View.GONE);
    }

    public void show(String error) {
        // The error passed in replaces the content text each time, before the dialog appears.
        tvContent.setText(error);
        show();
    }
}
