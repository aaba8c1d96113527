/*
 * Stand-in for the CCB pay SDK's payment channel base. Billing is the bank's service and no bank
 * app is present, so every pay() ends unpaid: the listener's onFailed is called on the main thread
 * with FAILED_MESSAGE. The order parameters are not read.
 */
package com.ccb.ccbnetpay.platform;

import android.os.Handler;
import android.os.Looper;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public abstract class Platform {

    public static final String FAILED_MESSAGE = "未安装建行支付，支付未完成";

    public enum PayStyle {
        APP_PAY,
        H5_PAY,
        APP_OR_H5_PAY,
        UNION_PAY
    }

    private final CcbPayResultListener listener;

    Platform(CcbPayResultListener listener) {
        this.listener = listener;
    }

    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(FAILED_MESSAGE);
                }
            }
        });
    }
}
