// Stand-in for the Weibo SDK's link part.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String actionUrl;
}
