/*
 * Holds a list of AddressResultInfo entries in resultInfo beside the BaseResponse fields; the list
 * is null unless assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.AddressResultInfo;

import java.util.List;

/**
 *地址列表
 */
public class AddressListResponse extends BaseResponse {
	private List<AddressResultInfo> resultInfo;

	public List<AddressResultInfo> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(List<AddressResultInfo> resultInfo) {
		this.resultInfo = resultInfo;
	}
}
