/*
 * Carries a list of PointListBean in resultInfo beside the BaseResponse fields; the accessors
 * store and return the list reference itself.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.PointListBean;

import java.util.List;

public class PointListResponse extends BaseResponse {
    private List<PointListBean> resultInfo;

    public List<PointListBean> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<PointListBean> resultInfo) {
        this.resultInfo = resultInfo;
    }
}
