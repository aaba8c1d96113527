/*
 * Holds one BxOrderInfoBean, not a list, in resultInfo beside the BaseResponse fields; null unless
 * assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.BxOrderInfoBean;

/**
 * 设备报修对象
 */
public class BxOrderInfoRespones extends BaseResponse {
	private BxOrderInfoBean resultInfo;

	public BxOrderInfoBean getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(BxOrderInfoBean resultInfo) {
		this.resultInfo = resultInfo;
	}
}
