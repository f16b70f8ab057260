package com.miritix.otgcamera.dialog;

import android.content.Context;
import android.view.View;

import com.miritix.otgcamera.R;

/**
 * Confirming leaves the app by finishing the activity the dialog was built with.
 */
public class LogoutDialog extends MessageDialog {

    public LogoutDialog(Context context) {
        super(context, R.string.tips, R.string.logout_text, R.string.cancel, R.string.confirm);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getActivity().finish();
            }
        });
    }
}
