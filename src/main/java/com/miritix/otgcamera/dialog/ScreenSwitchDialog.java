/*
 * Only the confirm action can be replaced; cancel keeps MessageDialog's default dismiss.
 */
package com.miritix.otgcamera.dialog;

import android.content.Context;
import android.view.View;

import com.miritix.otgcamera.R;

/**
 * Asks before rotating the screen during a recording.
 */
public class ScreenSwitchDialog extends MessageDialog {

    public ScreenSwitchDialog(Context context) {
        super(context, R.string.tips, R.string.screen_switch_text, R.string.cancel, R.string.confirm);
    }

    /**
     * Replaces the dismiss on confirm, so listener must close the dialog itself.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        tvYes.setOnClickListener(listener);
    }
}
