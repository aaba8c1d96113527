/*
 * Stand-in for the CCB pay SDK's CCB app/H5 channel, built with its Builder. Like every Platform
 * stand-in, pay() ends unpaid (onFailed on the main thread).
 */
package com.ccb.ccbnetpay.platform;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public class CcbPayPlatform extends Platform {

    private CcbPayPlatform(CcbPayResultListener listener) {
        super(listener);
    }

    public static class Builder extends Platform.Builder<Builder> {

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
