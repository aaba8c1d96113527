/*
 * Stand-in for the CCB pay SDK's helper. The stand-in SDK shows no loading dialog, so
 * dismissLoadingDialog has nothing to close.
 */
package com.ccb.ccbnetpay.util;

public class CcbPayUtil {

    private static final CcbPayUtil INSTANCE = new CcbPayUtil();

    private CcbPayUtil() {
    }

    public static CcbPayUtil getInstance() {
        return INSTANCE;
    }

    public void dismissLoadingDialog() {
    }
}
