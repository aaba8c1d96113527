package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.XiaoFeiListBean;

import java.util.List;

/**
 * 消费记录 (/appuser/consume) 和 充值记录 (/appuser/balance)
 */
public class XiaoFeiLogResponse extends BaseResponse {
    /**
     * One page of records (at most 15). Null until set.
     */
    private List<XiaoFeiListBean> resultInfo;

    public List<XiaoFeiListBean> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<XiaoFeiListBean> resultInfo) {
        this.resultInfo = resultInfo;
    }
}
