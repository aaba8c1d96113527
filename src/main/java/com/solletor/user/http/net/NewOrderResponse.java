/*
 * Holds one order, typed as the nested ResultInfoOrder of OrderDetailsOverListResponse, in
 * resultInfo; toString prints only that field, not the BaseResponse fields.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;

public class NewOrderResponse extends BaseResponse {
	private OrderDetailsOverListResponse.ResultInfoOrder resultInfo;

	

	public OrderDetailsOverListResponse.ResultInfoOrder getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(OrderDetailsOverListResponse.ResultInfoOrder resultInfo) {
		this.resultInfo = resultInfo;
	}

	@Override
	public String toString() {
		return "NewOrderResponse [resultInfo=" + resultInfo + "]";
	}

	 
	
}
