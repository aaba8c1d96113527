/*
 * Holds a list of BottleListBean entries in resultInfo beside the BaseResponse fields; the list is
 * null unless assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.BottleListBean;

import java.util.List;

/**
 *气瓶记录列表
 */
public class BottleListResponse extends BaseResponse {
	private List<BottleListBean> resultInfo;
	public List<BottleListBean> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(List<BottleListBean> resultInfo) {
		this.resultInfo = resultInfo;
	}
    
}
