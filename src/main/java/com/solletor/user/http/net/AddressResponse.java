/*
 * Holds a list of AddressBean entries in resultInfo beside the BaseResponse fields; it is null
 * unless assigned.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;
import com.solletor.user.bean.AddressBean;

import java.util.List;

//选择地址和默认地址 
public class AddressResponse extends BaseResponse {
	private List<AddressBean> resultInfo;

	public List<AddressBean> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(List<AddressBean> resultInfo) {
		this.resultInfo = resultInfo;
	}
}
