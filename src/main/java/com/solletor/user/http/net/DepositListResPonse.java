/*
 * Holds a list of DepositListBean entries in resultInfo beside the BaseResponse fields; the list
 * is null unless assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.DepositListBean;

import java.util.List;

/***
 * 押金记录
 */
public class DepositListResPonse extends BaseResponse{
	private List<DepositListBean> resultInfo;

	public List<DepositListBean> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(List<DepositListBean> resultInfo) {
		this.resultInfo = resultInfo;
	}
	
}
