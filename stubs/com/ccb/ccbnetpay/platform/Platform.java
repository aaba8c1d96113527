/*
 * Stand-in for the CCB pay SDK's payment channel base. Billing is the bank's service and no bank
 * app is present, so every pay() ends unpaid: the listener's onFailed is called on the main thread
 * with FAILED_MESSAGE. The order parameters are not read.
 */
package com.ccb.ccbnetpay.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public abstract class Platform {

    private static final String FAILED_MESSAGE = "未安装建行支付，支付未完成";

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

    /**
     * The channels' common builder. Nothing is opened and no payment is made, so only the listener
     * is kept.
     */
    abstract static class Builder<B extends Builder<B>> {

        CcbPayResultListener listener;

        @SuppressWarnings("unchecked")
        public B setActivity(Activity activity) {
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setParams(String params) {
            return (B) this;
        }
    }
}
