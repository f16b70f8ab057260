// Stand-in for the Weibo SDK's WbShareHandler: hands the message to the Weibo app in a share Intent; the app answers with a new Intent that goes to doResultIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WbShareHandler {
    public static final int REQUEST_CODE = 0x5EB0;
    public static final String PACKAGE = "com.sina.weibo";
    /** int extra of the answer: Activity.RESULT_OK, RESULT_CANCELED, or any other code for a failure. */
    public static final String EXTRA_RESULT = "com.sina.weibo.sdk.result";
    /** String extra of the answer telling why the share failed. */
    public static final String EXTRA_ERROR = "error";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    /**
     * clientOnly is ignored here, so the share only ever goes to the Weibo app; the Weibo SDK,
     * given false, can share through its web page when the app is not installed.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String text = message.textObject == null ? null : message.textObject.text;
        if (message.mediaObject != null) {
            text = text == null ? message.mediaObject.actionUrl : text + " " + message.mediaObject.actionUrl;
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (message.imageObject != null) {
            File file = new File(activity.getExternalCacheDir(), "weibo_share.jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    message.imageObject.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                fail(e.getMessage());
                return;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        if (message.multiImageObject != null) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, message.multiImageObject.imageList);
        }
        if (message.videoSourceObject != null) {
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, message.videoSourceObject.videoPath);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(PACKAGE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            fail(e.getMessage());
        }
    }

    private void fail(String error) {
        // Answered as the Weibo app would answer, so the failure reaches the callback of doResultIntent.
        Intent answer = new Intent().putExtra(EXTRA_RESULT, Activity.RESULT_FIRST_USER).putExtra(EXTRA_ERROR, error);
        new Instrumentation().callActivityOnNewIntent(activity, answer);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        int result = intent.getIntExtra(EXTRA_RESULT, Activity.RESULT_FIRST_USER);
        String error = intent.getStringExtra(EXTRA_ERROR);
        if (error == null && result == Activity.RESULT_OK) {
            callback.onWbShareSuccess();
        } else if (error == null && result == Activity.RESULT_CANCELED) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
