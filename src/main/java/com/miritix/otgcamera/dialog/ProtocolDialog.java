package com.miritix.otgcamera.dialog;

import android.content.Context;

import com.miritix.otgcamera.R;

/**
 * Asked on first start: the user must agree or decline, so Back does not close it.
 */
public class ProtocolDialog extends MessageDialog {

    public ProtocolDialog(Context context) {
        super(context, R.string.protocol, R.string.protocol_text, R.string.decline, R.string.agree);
        setCancelable(false);
    }
}
