/*
 * Stand-in for the Alipay SDK's payment task. Billing is Alipay's service and no Alipay app is
 * present, so payV2 ends unpaid at once: it returns resultStatus "6001" (cancelled by the user),
 * an empty result and a memo, the map bean.PayResult reads.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * The order text is not read, since no payment is made.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未安装支付宝，支付未完成");
        return result;
    }
}
