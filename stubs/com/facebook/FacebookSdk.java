// Stand-in for the Facebook SDK's setup: the stand-in shares through the Facebook app, so there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void setApplicationId(String appId) {
    }

    public static void sdkInitialize(Context context) {
    }
}
