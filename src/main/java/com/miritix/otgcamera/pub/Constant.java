/*
 * Holds shared string constants: relative folder paths for pictures, videos and audio recordings,
 * and the identifiers for the app's social-sharing services.
 */
package com.miritix.otgcamera.pub;

public class Constant {
    /**
     * Each path starts with a slash, so it can be appended directly to a base directory path.
     */
    public static final String PICS_PATH = "/microdvrcamera/pics";
    public static final String VIDEOS_PATH = "/microdvrcamera/videos";
    public static final String AUDIOS_PATH = "/microdvrcamera/auidos";

    public static final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * 微信添加AppId
     */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String QQ = "YOUR_QQ_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

}
