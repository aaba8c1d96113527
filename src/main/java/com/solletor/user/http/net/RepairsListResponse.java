/*
 * Carries a list of RepairsListBean in resultInfo beside the BaseResponse fields; the accessors
 * store and return the list reference itself.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.RepairsListBean;

import java.util.List;

public class RepairsListResponse extends BaseResponse {
    private List<RepairsListBean> resultInfo;

    public List<RepairsListBean> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<RepairsListBean> resultInfo) {
        this.resultInfo = resultInfo;
    }
}
