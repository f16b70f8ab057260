/*
 * One shared instance reads and writes two flags; every call looks the preferences up again
 * through MyApplication, so nothing is cached here.
 */
package com.miritix.otgcamera.pub.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.miritix.otgcamera.MyApplication;

/**
 * The user's answers to the disclaimer and the protocol, kept in the private "CONFIG" preferences.
 */
public class Config {
    private static final Config INSTANCE = new Config();

    public static Config getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getSharedPreferences() {
        return MyApplication.getApplication().getSharedPreferences("CONFIG", Activity.MODE_PRIVATE);
    }

    public boolean isAgreeDisclaimer() {
        // Defaults to false, so on a fresh install the disclaimer counts as not agreed.
        return getSharedPreferences().getBoolean("agreeDisclaimer", false);
    }

    public void setAgreeDisclaimer(boolean agree) {
        // apply() writes to disk in the background, but the new value is visible to the next read
        // at once.
        getSharedPreferences().edit().putBoolean("agreeDisclaimer", agree).apply();
    }

    public boolean isAgreeProtocol() {
        return getSharedPreferences().getBoolean("agreeProtocol", false);
    }

    public void setAgreeProtocol(boolean agree) {
        getSharedPreferences().edit().putBoolean("agreeProtocol", agree).apply();
    }
}
