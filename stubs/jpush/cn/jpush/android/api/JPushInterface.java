/*
 * Stand-in for JPush's Android client (not served; io.github.jpush:jiguang-sdk is its server-side API):
 * there is no push service, so this device never gets a registration id.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}
