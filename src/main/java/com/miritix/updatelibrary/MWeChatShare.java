/*
 * Each call builds its request from scratch; the only state is the Activity used to reach the SDK
 * and to start WeChat's screen. shareImg goes through the SDK and reports a refusal with a toast,
 * while shareToFriendCircle sends an explicit intent to WeChat's timeline screen.
 */
package com.miritix.updatelibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.miritix.sharelibrary.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Shares to WeChat: one picture through the WeChat OpenSDK, several pictures to moments through
 * WeChat's own share screen.
 */
public class MWeChatShare {
    private static final int THUMB_SIZE = 150;
    private Activity activity;

    public MWeChatShare(Activity activity) {
        this.activity = activity;
    }

    /**
     * scene 0 sends to a chat, 1 to moments.
     */
    public void shareImg(String appId, Bitmap bitmap, int scene) {
        // The app id is registered again on every call, before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = new WXImageObject(bitmap);
        // Scaled to exactly 150×150 whatever the aspect ratio, so a 1920×1080 picture is squeezed
        // into a square thumbnail.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the current millisecond, so two shares made in the same
        // millisecond get the same transaction.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 1, including 0, goes to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The SDK refuses when WeChat is missing or not genuine; the user is told, as for the other services.
        if (!api.sendReq(req)) {
            Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToFriendCircle(String text, ArrayList<Uri> images) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The explicit component means only that WeChat screen can take the intent; if it is
        // absent, the ActivityNotFoundException below is only logged and the user gets no message.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        intent.putExtra("Kdescription", text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("spm", "shareToFriendCircle:" + e.toString());
        }
    }
}
