/*
 * Holds a list of OpenUserListBean entries in resultInfo beside the BaseResponse fields; the list
 * is null unless assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.OpenUserListBean;

import java.util.List;

/**
 *开户列表
 */
public class OpenUserListResponse extends BaseResponse {
	private List<OpenUserListBean> resultInfo;

	public List<OpenUserListBean> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(List<OpenUserListBean> resultInfo) {
		this.resultInfo = resultInfo;
	}
    

}
