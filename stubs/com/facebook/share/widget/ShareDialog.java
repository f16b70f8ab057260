// Stand-in for the Facebook SDK's ShareDialog: hands the content to the Facebook app in a share Intent and reports what the app returns.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xFACE;
    public static final String PACKAGE = "com.facebook.katana";
    /** A String extra the Facebook app may return to tell why the share failed. */
    public static final String EXTRA_ERROR = "error";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                if (error == null && resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else if (error == null && resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException(error != null ? error : "result " + resultCode));
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        start(intent);
    }

    /**
     * Each photo is written as a JPEG into the external cache folder and passed to the app as a
     * file Uri; the SDK's dialog hands bitmaps over through its own content provider.
     */
    public void show(SharePhotoContent content) {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (SharePhoto photo : content.getPhotos()) {
                File file = new File(activity.getExternalCacheDir(), "facebook_share_" + uris.size() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    photo.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
                uris.add(Uri.fromFile(file));
            }
        } catch (IOException e) {
            callback.onError(new FacebookException(e.getMessage()));
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        start(intent);
    }

    public void show(ShareVideoContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, content.getVideo().getLocalUrl());
        start(intent);
    }

    /**
     * The Intent goes only to the Facebook app, so without it installed this stub reports onError,
     * where the SDK's dialog can fall back to a web dialog for link content.
     */
    private void start(Intent intent) {
        intent.setPackage(PACKAGE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            callback.onError(new FacebookException(e.getMessage()));
        }
    }
}
