// Stand-in for the QQ SDK's Tencent: hands the content to the QQ app in a share Intent and reports what the app returns.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class Tencent {
    public static final int REQUEST_CODE = 0x1010;
    public static final String PACKAGE = "com.tencent.mobileqq";
    /** A String extra the QQ app may return to tell why the share failed. */
    public static final String EXTRA_ERROR = "error";

    private IUiListener listener;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, Bundle params, IUiListener listener) {
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Any req_type but 3, 4 and 5 is sent as a title and link, so the QQ SDK's audio and app
        // share types are shared as plain links in this stub.
        switch (params.getInt("req_type")) {
            case 3: // local pictures
                ArrayList<Uri> uris = new ArrayList<>();
                for (String path : params.getStringArrayList("imageUrl")) {
                    uris.add(Uri.fromFile(new File(path)));
                }
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                break;
            case 4: // local video
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getString("videoPath"))));
                break;
            case 5: // local picture
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getString("imageLocalUrl"))));
                break;
            default: // a link
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
                intent.putExtra(Intent.EXTRA_TEXT, params.getString("targetUrl"));
                break;
        }
        intent.setPackage(PACKAGE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, e.getMessage(), e.getMessage()));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error == null && resultCode == Activity.RESULT_OK) {
            // The listener gets the answer Intent, which may be null, unlike the QQ SDK, which
            // hands onComplete a JSONObject response.
            listener.onComplete(data);
        } else if (error == null && resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed", error));
        }
    }
}
