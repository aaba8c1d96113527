/*
 * Holds a single BaoxiuTabBean, not a list, in resultInfo beside the BaseResponse fields; null
 * unless assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.BaoxiuTabBean;

/**
 *报修列表标题
 */
public class BaoxiuTabResponse extends BaseResponse {
	private BaoxiuTabBean resultInfo;

	public BaoxiuTabBean getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(BaoxiuTabBean resultInfo) {
		this.resultInfo = resultInfo;
	}
}
