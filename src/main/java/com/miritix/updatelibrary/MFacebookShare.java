/*
 * Shares links, photos and local videos through the Facebook share dialog and reports the outcome
 * to an MShareCallback. The SDK is configured once with initInApplication, and init binds the
 * dialog to an activity. Each share method stores its callback in the shared shareCallback field
 * before showing the dialog. Results arrive only if the activity forwards onActivityResult, which
 * hands them to the callback manager and then to the listener registered in init.
 */
package com.miritix.updatelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.miritix.sharelibrary.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class MFacebookShare {
    /**
     * Single instance created lazily by get(); every caller shares the same dialog and pending
     * callback.
     */
    private static MFacebookShare mFacebookShare;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    /**
     * Holds the callback of the latest share call; a result goes to whichever callback was stored
     * last.
     */
    private MShareCallback shareCallback;

    public static MFacebookShare get() {
        if (mFacebookShare == null) {
            mFacebookShare = new MFacebookShare();
        }
        return mFacebookShare;
    }

    /**
     * Call once, before init, with the app id the SDK should use.
     */
    public void initInApplication(Context context, String appId) {
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(context);
    }

    /**
     * Must run before any share method, since each one calls show on the dialog created here.
     * Calling it again replaces both the dialog and the callback manager.
     */
    public void init(final Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                shareCallback.onShareSuccess();
            }

            @Override
            public void onCancel() {
                // Cancel and error map to codes -3 and -4, the same values MWeiboShare uses for
                // share cancel and share failure. The error text takes the SDK message as a format
                // argument.
                shareCallback.onShareFail(MShareCallback.SHARE_CANCEL, activity.getString(R.string.cancel_share));
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("spm", "error:" + e.getMessage());
                shareCallback.onShareFail(MShareCallback.SHARE_FAIL, activity.getString(R.string.share_fail, e.getMessage()));
            }
        });
    }

    /**
     * The hosting activity must forward its results here, otherwise the callbacks registered in
     * init are not reached. init must have run first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void shareUrl(String url, MShareCallback callback) {
        // A null callback aborts the share before the dialog is shown, so every shown dialog has a
        // listener to report to.
        if (callback == null) {
            return;
        }
        this.shareCallback = callback;

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }

    public void shareImg(Bitmap bitmap, MShareCallback callback) {
        if (callback == null) {
            return;
        }
        this.shareCallback = callback;
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        shareDialog.show(content);
    }

    public void shareImgs(List<Bitmap> bitmaps, MShareCallback callback) {
        if (callback == null) {
            return;
        }
        this.shareCallback = callback;
        List<SharePhoto> photoList = new ArrayList<>();
        // One SharePhoto is built per bitmap, kept in list order.
        for (Bitmap bitmap : bitmaps) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            photoList.add(photo);
        }
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhotos(photoList)
                .build();
        shareDialog.show(content);
    }

    public void shareVideo(Uri videoUri, MShareCallback callback) {
        if (callback == null) {
            return;
        }

        this.shareCallback = callback;

        // The video is passed to the SDK as a local URI.
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(videoUri)
                .build();
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .build();
        shareDialog.show(content);
    }

    public interface MShareCallback {
        int SHARE_CANCEL = -3;
        int SHARE_FAIL = -4;

        void onShareSuccess();//分享成功

        void onShareFail(int code, String msg);//分享失败
    }
}
