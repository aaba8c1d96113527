/*
 * Stand-in for the CCB pay SDK's WeChat-through-CCB channel, built with its Builder. Like every Platform
 * stand-in, pay() ends unpaid (onFailed on the main thread).
 */
package com.ccb.ccbnetpay.platform;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public class CcbPayWechatPlatform extends Platform {

    private CcbPayWechatPlatform(CcbPayResultListener listener) {
        super(listener);
    }

    public static class Builder extends Platform.Builder<Builder> {

        public CcbPayWechatPlatform build() {
            return new CcbPayWechatPlatform(listener);
        }
    }
}
