/*
 * Stores and reads the app's user settings as typed values in one private SharedPreferences file
 * named MCONFIG. Each setting has a save method that writes one key and a get method that returns
 * the stored value, or a fixed default when the key is absent.
 */
package com.miritix.otgcamera.pub;

import android.app.Activity;
import android.content.SharedPreferences;

import com.miritix.otgcamera.MyApplication;

public class MConfig {
    /**
     * Name of the preferences file; every setting lives under this one file.
     */
    private static final String MCONFIG = "MCONFIG";
    public static void saveVoiceType(int type){
        // apply commits to memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putInt("voiceType", type);
        edit.apply();
    }
    public static int getVoiceType(){
        // Returns 2 until a voice type has been saved.
        return getSharedPreferences().getInt("voiceType", 2);
    }
    public static void saveScreenType(int type){
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putInt("screenType", type);
        edit.apply();
    }

    public static int getScreenType(){
        return getSharedPreferences().getInt("screenType", 0);
    }

    /**
     * Uses the application context, so settings can be read without an activity; the file is
     * private to this app.
     */
    public static SharedPreferences getSharedPreferences() {
        return MyApplication.getApplication().getSharedPreferences(MCONFIG, Activity.MODE_PRIVATE);
    }
    public static void saveResolutionRatio(String resolutionRatio){
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putString("resolutionRatio", resolutionRatio);
        edit.apply();
    }
    public static String getResolutionRatio(){
        // Returns null until a resolution has been saved, so callers must handle null.
        return getSharedPreferences().getString("resolutionRatio", null);
    }
    public static void saveFileLengthLimit(int minute){
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putInt("fileLengthLimit", minute);
        edit.apply();
    }
    public static int getFileLengthLimit(){
        // Returns 10 until a limit has been saved; the save method names the value in minutes.
        return getSharedPreferences().getInt("fileLengthLimit", 10);
    }
    public static void saveScreenOrientation(int type){
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putInt("screenOrientation", type);
        edit.apply();
    }
    public static int getScreenOrientation(){
        // Returns 1 until an orientation has been saved.
        return getSharedPreferences().getInt("screenOrientation", 1);
    }

}
