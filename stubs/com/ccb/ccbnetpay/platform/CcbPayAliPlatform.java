/*
 * Stand-in for the CCB pay SDK's Alipay-through-CCB channel, built with its Builder. Like every Platform
 * stand-in, pay() ends unpaid (onFailed on the main thread).
 */
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public class CcbPayAliPlatform extends Platform {

    private CcbPayAliPlatform(CcbPayResultListener listener) {
        super(listener);
    }

    public static class Builder {

        private CcbPayResultListener listener;

        /**
         * Nothing is opened, so the activity is not kept.
         */
        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No payment is made, so the order parameters are not kept.
         */
        public Builder setParams(String params) {
            return this;
        }

        public CcbPayAliPlatform build() {
            return new CcbPayAliPlatform(listener);
        }
    }
}
