/*
 * Polls a remote version file on a timer and tells the listener when the server's version is newer
 * than the installed app's. checkUpdate sets up the HTTP wrapper, then schedules a task that
 * fetches the file through getUpdateImf and parses it into a CommonResult via MCommonCallback. The
 * task compares the dotted versions part by part and passes the response's upgrade URL to the
 * listener.
 */
package com.miritix.updatelibrary;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.miritix.kira.kiralibrary.okgo.OkGoWrapper;
import com.miritix.kira.kiralibrary.tools.UsualTools;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

public class CheckUpdateUtil {
    public static void checkUpdate(Application app, Handler handler, final NewVersionListener newVersionListener) {
        // The HTTP wrapper is set up before the timer starts, because each scheduled fetch goes
        // through OkGoWrapper.instance().
        OkGoWrapper.initOkGo(app, new OkHttpClient());

        // The first check runs 10 seconds after the call (10 * 1000 ms), then repeats every hour
        // (60 * 60 * 1000 ms) on the timer's thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                getUpdateImf(new MCommonCallback<CommonResult>() {
                    @Override
                    public void onSuccess(final CommonResult result) {
                        try {
                            // Both versions are split on literal dots, so "1.2.3" becomes
                            // ["1","2","3"]. A null version, a non-numeric part, or a missing part
                            // that the comparison reaches throws, and the catch below logs it.
                            String[] remoteVersion = result.getVerison().split("\\.");
                            String[] localVersion = UsualTools.getAppVerson(app).split("\\.");
                            // Major, then minor, then patch decide. Remote 1.3.0 against local
                            // 1.2.9 fails the first test, passes the second (1 >= 1, 3 > 2) and
                            // notifies. Equal versions match no branch.
                            if (Integer.parseInt(remoteVersion[0]) > Integer.parseInt(localVersion[0])) {
                                if (newVersionListener != null) {
                                    newVersionListener.onGetNewVersion(result.getUpgradeUrl());
                                }
                            } else if (Integer.parseInt(remoteVersion[0]) >= Integer.parseInt(localVersion[0]) &&
                                    Integer.parseInt(remoteVersion[1]) > Integer.parseInt(localVersion[1])) {
                                if (newVersionListener != null) {
                                    newVersionListener.onGetNewVersion(result.getUpgradeUrl());
                                }
                            } else if (Integer.parseInt(remoteVersion[0]) >= Integer.parseInt(localVersion[0]) &&
                                    Integer.parseInt(remoteVersion[1]) >= Integer.parseInt(localVersion[1]) &&
                                    Integer.parseInt(remoteVersion[2]) > Integer.parseInt(localVersion[2])) {
                                if (newVersionListener != null) {
                                    newVersionListener.onGetNewVersion(result.getUpgradeUrl());
                                }
                            }
                        } catch (Exception e) {
                            Log.e("spm", "update e:" + e.toString());
                        }
                    }

                    @Override
                    public void onFailure(String message, Throwable t) {

                    }
                });
            }

        }, 10 * 1000, 60 * 60 * 1000);
    }

    /**
     * Issues the GET for the version file with null request parameters and asks the wrapper to
     * deliver a CommonResult to the callback.
     */
    private static void getUpdateImf(MCommonCallback<CommonResult> callBack) {
        OkGoWrapper.instance().get(BaseUrls.UPDATE_IMF, null, CommonResult.class, callBack);
    }

    /**
     * Receives the upgrade URL each time an hourly check finds a newer remote version.
     */
    public interface NewVersionListener {
        void onGetNewVersion(String url);
    }
}
