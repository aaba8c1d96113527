/*
 * Holds one OnlineGasInfoBean, not a list, in resultInfo beside the BaseResponse fields; null
 * unless assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.OnlineGasInfoBean;

//在线气价信息
public class OnlineGasInfoResponse extends BaseResponse {
	private OnlineGasInfoBean resultInfo;

	public OnlineGasInfoBean getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(OnlineGasInfoBean resultInfo) {
		this.resultInfo = resultInfo;
	}

}
