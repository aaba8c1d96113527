/*
 * Stand-in for the CCB pay SDK's CCB app/H5 channel, built with its Builder. Like every Platform
 * stand-in, pay() ends unpaid (onFailed on the main thread).
 */
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public class CcbPayPlatform extends Platform {

    private CcbPayPlatform(CcbPayResultListener listener) {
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

        /**
         * The stand-in answers unpaid whatever the style.
         */
        public Builder setPayStyle(PayStyle payStyle) {
            return this;
        }

        public CcbPayPlatform build() {
            return new CcbPayPlatform(listener);
        }
    }
}
