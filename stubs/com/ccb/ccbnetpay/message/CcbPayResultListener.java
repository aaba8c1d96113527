/*
 * Stand-in for the CCB pay SDK's result listener: told on the main thread whether a payment went
 * through (onSuccess with the bank's fields) or not (onFailed with a message).
 */
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {
    void onSuccess(Map<String, String> resultData);

    void onFailed(String message);
}
