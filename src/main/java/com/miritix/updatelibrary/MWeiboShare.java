/*
 * Shares text, images, videos and web links to Weibo, authorising the user before each share.
 * initInApplication installs the SDK once and keeps the context used for resource strings and file
 * URIs. init then creates the authorisation and share handlers for an activity. Each share call
 * authorises through SsoHandler, builds a WeiboMultiMessage in the success callback and sends it.
 * Authorisation failures go straight to the call's own callback, while the share outcome returns
 * later through onNewIntent via the stored shareCallback.
 */
package com.miritix.updatelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.miritix.sharelibrary.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MWeiboShare {
    /**
     * Lazily created by get(); all callers share its handlers, context and pending callback.
     */
    private static MWeiboShare mWeiboShare;
    private WbShareHandler shareHandler;
    private SsoHandler mSsoHandler;
    private Context context;
    /**
     * Callback of the latest share call, read by onNewIntent; it stays null until the first share
     * with a callback.
     */
    private MShareCallback shareCallback;

    public static MWeiboShare get() {
        if (mWeiboShare == null) {
            mWeiboShare = new MWeiboShare();
        }
        return mWeiboShare;
    }

    /**
     * The stored context is later used by onNewIntent, the authorisation callbacks and
     * FileProvider, so this must run before any share.
     */
    public void initInApplication(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        WbSdk.install(context, new AuthInfo(context, appKey, redirectUrl, scope));
    }

    /**
     * Uses the default redirect page and scopes from Constants.
     */
    public void initInApplication(Context context, String appKey) {
        initInApplication(context, appKey, Constants.REDIRECT_URL, Constants.SCOPE);
    }

    /**
     * Must run before any share call or onNewIntent, since both use the handlers created here.
     */
    public void init(Activity activity) {
        mSsoHandler = new SsoHandler(activity);
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
    }

    /**
     * A null callback returns before authorising, so nothing is shared and no result is reported.
     */
    public void share(final String text, final Bitmap bitmap, final String webUrl, final MShareCallback callback) {
        if (callback == null) {
            return;
        }
        this.shareCallback = callback;

        // Each share authorises first, and the message is built only after authorisation succeeds,
        // from the final arguments captured at call time.
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken o) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                // Every part is optional: a null text, bitmap or webUrl leaves that field of the
                // message unset. With all three null, shareMessage is still called with no
                // content.
                if (text != null) {
                    TextObject textObject = new TextObject();
                    textObject.text = text;
                    weiboMessage.textObject = textObject;
                }

                if (bitmap != null) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageObject(bitmap);
                    weiboMessage.imageObject = imageObject;
                }

                if (webUrl != null) {
                    WebpageObject webpageObject = new WebpageObject();
                    webpageObject.actionUrl = webUrl;
                    weiboMessage.mediaObject = webpageObject;
                }
                shareHandler.shareMessage(weiboMessage, false);
            }

            @Override
            public void cancel() {
                // Authorisation outcomes use codes -1 and -2 and go to this call's own callback,
                // not the stored field.
                callback.onShareFail(MShareCallback.AUTHORIZE_CANCEL, context.getString(R.string.cancel_auth));
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                callback.onShareFail(MShareCallback.AUTHORIZE_FAIL, context.getString(R.string.auth_fail, errorMessage.getErrorMessage()));
            }
        });
    }

    /**
     * Follows the same flow as the bitmap variant, but images come as local file paths turned into
     * content URIs.
     */
    public void share(final String text, final List<String> localPaths, final String webUrl, final MShareCallback callback) {
        if (callback == null) {
            return;
        }
        this.shareCallback = callback;

        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken o) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                if (text != null) {
                    TextObject textObject = new TextObject();
                    textObject.text = text;
                    weiboMessage.textObject = textObject;
                }

                // A null or empty path list adds no image object.
                if (localPaths != null && localPaths.size() > 0) {
                    MultiImageObject multiImageObject = new MultiImageObject();
                    ArrayList<Uri> uriList = new ArrayList<>();
                    for (String local : localPaths) {
                        // The authority is the package name plus ".fileprovider", e.g.
                        // com.example.app.fileprovider. FileProvider throws
                        // IllegalArgumentException if no matching provider covers the file's
                        // directory, and nothing here catches it.
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(local));//Android 7.0+操作
                        uriList.add(uri);
                    }
                    multiImageObject.setImageList(uriList);
                    weiboMessage.multiImageObject = multiImageObject;
                }

                if (webUrl != null) {
                    WebpageObject webpageObject = new WebpageObject();
                    webpageObject.actionUrl = webUrl;
                    weiboMessage.mediaObject = webpageObject;
                }
                shareHandler.shareMessage(weiboMessage, false);
            }

            @Override
            public void cancel() {
                callback.onShareFail(MShareCallback.AUTHORIZE_CANCEL, context.getString(R.string.cancel_auth));
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                callback.onShareFail(MShareCallback.AUTHORIZE_FAIL, context.getString(R.string.auth_fail, errorMessage.getErrorMessage()));
            }
        });
    }

    public void shareLocalVideo(final String text, final String localPath, final String webUrl, final MShareCallback callback) {
        if (callback == null) {
            return;
        }
        this.shareCallback = callback;

        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken o) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                if (text != null) {
                    TextObject textObject = new TextObject();
                    textObject.text = text;
                    weiboMessage.textObject = textObject;
                }

                if (localPath != null) {
                    VideoSourceObject videoObject = new VideoSourceObject();
                    videoObject.videoPath = Uri.fromFile(new File(localPath));
                    weiboMessage.videoSourceObject = videoObject;
                }

                if (webUrl != null) {
                    WebpageObject webpageObject = new WebpageObject();
                    webpageObject.actionUrl = webUrl;
                    weiboMessage.mediaObject = webpageObject;
                }
                shareHandler.shareMessage(weiboMessage, false);
            }

            @Override
            public void cancel() {
                callback.onShareFail(MShareCallback.AUTHORIZE_CANCEL, context.getString(R.string.cancel_auth));
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                callback.onShareFail(MShareCallback.AUTHORIZE_FAIL, context.getString(R.string.auth_fail, errorMessage.getErrorMessage()));
            }
        });

    }

    /**
     * The activity must forward the intent it receives when Weibo returns, and the result goes to
     * the callback of the latest share. Returns early if no share has stored a callback yet.
     */
    public void onNewIntent(Intent intent) {
        if (shareCallback == null) {
            return;
        }
        shareHandler.doResultIntent(intent, new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                shareCallback.onShareSuccess();
            }

            @Override
            public void onWbShareCancel() {
                // Share cancel and failure use codes -3 and -4.
                shareCallback.onShareFail(MShareCallback.SHARE_CANCEL, context.getString(R.string.cancel_share));
            }

            @Override
            public void onWbShareFail() {
                shareCallback.onShareFail(MShareCallback.SHARE_FAIL, context.getString(R.string.share_fail));
            }
        });
    }

    /**
     * Forwards authorisation results to the SSO handler; they are ignored until init has created
     * it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Codes -1 and -2 come from authorisation, and -3 and -4 from the share itself.
     */
    public interface MShareCallback {
        int AUTHORIZE_CANCEL = -1;
        int AUTHORIZE_FAIL = -2;
        int SHARE_CANCEL = -3;
        int SHARE_FAIL = -4;

        public void onShareSuccess();//分享成功

        public void onShareFail(int code, String msg);//分享失败
    }

}
