/*
 * Builds a two-button message dialog from string resource ids and lets callers replace the button
 * actions; until they do, both buttons only dismiss it.
 */
package com.miritix.otgcamera.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.base.BaseDialog;

/**
 * A title, a text and two buttons: the left one declines or cancels, the right one agrees or
 * confirms.
 */
public class MessageDialog extends BaseDialog {
    TextView tvContent;
    TextView tvNo;
    TextView tvYes;

    /**
     * All four ints are string resource ids passed to setText(int), not literal numbers or text.
     */
    public MessageDialog(Context context, int title, int text, int no, int yes) {
        super(context, R.style.my_style_message_dialog);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        tvContent = findViewById(R.id.tv_content);
        tvContent.setText(text);
        tvNo = findViewById(R.id.tv_no);
        tvNo.setText(no);
        tvYes = findViewById(R.id.tv_yes);
        tvYes.setText(yes);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // Both buttons start out as a plain dismiss; setClickListener replaces this, so a
        // replacement listener must call dismiss() itself if the dialog should close.
        setClickListener(dismiss, dismiss);
    }

    public void setClickListener(View.OnClickListener no, View.OnClickListener yes) {
        tvNo.setOnClickListener(no);
        tvYes.setOnClickListener(yes);
    }
}
