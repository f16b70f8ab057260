/*
 * Sets up process-wide services when the app starts and keeps a static reference to the running
 * Application so other code can reach it through getApplication(). onCreate starts an update check
 * whose result is relayed to whichever listener was last registered with setNewVersionListener. It
 * also initialises screen adaptation and the Weibo, Facebook and QQ share helpers with keys from
 * Constant.
 */
package com.miritix.otgcamera;

import android.app.Application;
import android.os.Handler;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.otgcamera.pub.Constant;
import com.miritix.updatelibrary.CheckUpdateUtil;
import com.miritix.updatelibrary.MFacebookShare;
import com.miritix.updatelibrary.MQQShare;
import com.miritix.updatelibrary.MWeiboShare;
import com.licheedev.adaptscreen.AdaptScreenEx;

public class MyApplication extends Application {
    /**
     * Created while the Application is constructed, so it posts to the main looper; it is handed
     * to the update check.
     */
    private Handler handler = new Handler();

    /**
     * Assigned at the start of onCreate; callers before that point get null.
     */
    private static MyApplication application;

    public static boolean isForGoogle = true;

    public static MyApplication getApplication() {
        return application;
    }

    private CheckUpdateUtil.NewVersionListener newVersionListener;

    @Override
    public void onCreate() {
        application = this;

        UsualTools.isShowPrintMsg = true;
        CheckUpdateUtil.checkUpdate(this, handler, new CheckUpdateUtil.NewVersionListener() {
            @Override
            public void onGetNewVersion(String versionName) {
                // The update check may finish before any screen has registered a listener, and in
                // that case the version name is dropped.
                if (newVersionListener != null) {
                    newVersionListener.onGetNewVersion(versionName);
                }
            }
        });
        AdaptScreenEx.init(this);

        MWeiboShare.get().initInApplication(this, Constant.WEIBO_APP_KEY);
        MFacebookShare.get().initInApplication(this, Constant.FACEBOOK_ID);
        MQQShare.get().init(this, Constant.QQ);

        super.onCreate();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null stops the
     * relay.
     */
    public void setNewVersionListener(CheckUpdateUtil.NewVersionListener newVersionListener) {
        this.newVersionListener = newVersionListener;
    }
}
