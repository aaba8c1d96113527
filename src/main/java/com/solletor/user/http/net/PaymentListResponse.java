/*
 * Carries a list of PaymentListBean in resultInfo beside the BaseResponse fields; the accessors
 * store and return the list reference itself.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.PaymentListBean;

import java.util.List;

public class PaymentListResponse extends BaseResponse {
    private List<PaymentListBean> resultInfo;

    public List<PaymentListBean> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<PaymentListBean> resultInfo) {
        this.resultInfo = resultInfo;
    }

}
