/*
 * Holds a list of ComplainListBean entries in resultInfo beside the BaseResponse fields; the list
 * is null unless assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.ComplainListBean;

import java.util.List;

/**
 *投诉记录列表
 */
public class ComplainListResponse extends BaseResponse {
	private List<ComplainListBean> resultInfo;

	public List<ComplainListBean> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(List<ComplainListBean> resultInfo) {
		this.resultInfo = resultInfo;
	}
}
