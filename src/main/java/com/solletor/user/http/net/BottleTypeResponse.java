/*
 * Holds a list of BottleTypeBean entries in resultInfo beside the BaseResponse fields; the list is
 * null unless assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.BottleTypeBean;

import java.util.List;

public class BottleTypeResponse extends BaseResponse {
	private List<BottleTypeBean> resultInfo;

	public List<BottleTypeBean> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(List<BottleTypeBean> resultInfo) {
		this.resultInfo = resultInfo;
	}
}
