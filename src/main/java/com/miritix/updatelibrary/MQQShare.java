/*
 * Wraps the Tencent SDK to share to QQ and Qzone. init must run first, since every share method
 * and onActivityResult call the stored Tencent instance. Each share builds a Bundle of request
 * keys and starts the SDK call with a listener that only logs to the "spm" tag, reporting nothing
 * back to the caller. The hosting activity forwards its results through onActivityResult.
 */
package com.miritix.updatelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class MQQShare {
    private static MQQShare mqqShare;
    private Tencent mTencent;
    private Context context;

    /**
     * Lazily created shared instance; later calls to get() return the same object.
     */
    public static MQQShare get() {
        if (mqqShare == null) {
            mqqShare = new MQQShare();
        }
        return mqqShare;
    }

    /**
     * Keeps the context and creates the Tencent instance for the app id. If creation throws, the
     * error is only logged and mTencent keeps whatever it held before, which is null on the first
     * call.
     */
    public void init(Context context, String appId) {
        this.context = context;
        try {
            mTencent = Tencent.createInstance(appId, context);
        } catch (Exception e) {
            Log.e("spm", "Tencent.createInstance:" + e.toString());
        }
    }

    /**
     * Shares a web link with a title, summary and image to QQ; each argument goes under its own
     * Bundle key.
     */
    public void shareToQQ(Activity activity, String title, String summary, String targetUrl, String imageUrl, String appName) {
        Bundle params = new Bundle();
        // req_type tells the SDK how to read the other keys; this method pairs 1 with the link
        // keys.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", appName);

        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.e("spm", "shareToQQ onComplete");
            }

            @Override
            public void onError(UiError uiError) {
                // Errors log errorDetail here and in shareImage and shareToQzone, while the two
                // publishToQzone paths log errorMessage.
                Log.e("spm", "shareToQQ onError:" + uiError.errorDetail);
            }

            @Override
            public void onCancel() {
                Log.e("spm", "shareToQQ onCancel");

            }
        });
    }

    /**
     * Shares a single image from a local path; only req_type 5 and the path are set, with no title
     * or link.
     */
    public void shareImage(Activity activity, String imageLocalUrl) {
        // 分享的本地图片
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imageLocalUrl);
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.e("spm", "shareToQQ onComplete");
            }

            @Override
            public void onError(UiError uiError) {
                Log.e("spm", "shareToQQ onError:" + uiError.errorDetail);
            }

            @Override
            public void onCancel() {
                Log.e("spm", "shareToQQ onCancel");
            }
        });
    }

    /**
     * Uses the same link keys as shareToQQ, but the images go in as a string list and the request
     * goes to shareToQzone.
     */
    public void shareToQzone(Activity activity, String title, String summary, String targetUrl, ArrayList<String> imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", imageUrl);

        mTencent.shareToQzone(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.e("spm", "shareToQQ onComplete");
            }

            @Override
            public void onError(UiError uiError) {
                Log.e("spm", "shareToQQ onError:" + uiError.errorDetail);
            }

            @Override
            public void onCancel() {
                Log.e("spm", "shareToQQ onCancel");
            }
        });
    }

    /**
     * Publishes a list of images to Qzone through publishToQzone with req_type 3 and no text.
     */
    public void sharePicsToQzone(Activity activity, ArrayList<String> imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putStringArrayList("imageUrl", imageUrl);

        mTencent.publishToQzone(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.e("spm", "shareToQQ onComplete");
            }

            @Override
            public void onError(UiError uiError) {
                Log.e("spm", "shareToQQ onError:" + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                Log.e("spm", "shareToQQ onCancel");
            }
        });
    }

    /**
     * Publishes one video by path to Qzone with req_type 4.
     */
    public void shareVideoToQzone(Activity activity, String videoPath) {
        Bundle params = new Bundle();
        params.putInt("req_type", 4);
        params.putString("videoPath", videoPath);

        mTencent.publishToQzone(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.e("spm", "shareToQQ onComplete");
            }

            @Override
            public void onError(UiError uiError) {
                Log.e("spm", "shareToQQ onError:" + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                Log.e("spm", "shareToQQ onCancel");
            }
        });
    }

    /**
     * The hosting activity must forward its results here so the SDK can route them to the share
     * listeners. init must have run first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mTencent.onActivityResult(requestCode, resultCode, intent);
    }
}
