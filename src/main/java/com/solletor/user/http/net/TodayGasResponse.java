package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;

import java.util.List;

/**
 * 今日气价 (/apptype/bottletype, the same list the order screen reads as BottleTypeBean)
 */
public class TodayGasResponse extends BaseResponse {
    /**
     * Null until set, so check for null before iterating.
     */
    private List<TodayGasResultInfo> resultInfo;

    public List<TodayGasResultInfo> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<TodayGasResultInfo> resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * One priced item: name, spec name and price text.
     */
    public static class TodayGasResultInfo {
        private String name;
        private String typename;
        private String price;

        public String getName() {
            return name;
        }

        public String getTypename() {
            return typename;
        }

        public String getPrice() {
            return price;
        }
    }
}
