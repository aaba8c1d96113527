/*
 * Stand-in for the CCB pay SDK's logger: writes the message to the Android debug log.
 */
package com.ccb.ccbnetpay.util;

import android.util.Log;

public class CcbSdkLogUtil {

    private static final String TAG = "CcbSdkLogUtil";

    private CcbSdkLogUtil() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
