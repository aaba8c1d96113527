/*
 * Holds a list of MyDebateDataBean entries in resultInfo beside the BaseResponse fields; the list
 * is null unless assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.MyDebateDataBean;

import java.util.List;

/***
 * 我的欠债
 */
public class MyDebateRespones extends BaseResponse{
	private List<MyDebateDataBean> resultInfo;

	public List<MyDebateDataBean> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(List<MyDebateDataBean> resultInfo) {
		this.resultInfo = resultInfo;
	}
}
