package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券列表 (/appuser/promotions)
 */
public class GetBalanceRollResponse extends BaseResponse {
    /**
     * Null until set, so check for null before iterating.
     */
    private List<ResultInfosd> resultInfo;

    public List<ResultInfosd> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<ResultInfosd> resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * One coupon. Passed between screens in Intents, so it is Serializable.
     */
    public static class ResultInfosd implements Serializable {
        private String id;
        /** Only "1" coupons are offered. */
        private String type;
        private String title;
        private String money;
        private String time_start;
        private String time_end;
        /** Local selection mark, not sent by the server. */
        private boolean changed;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public String getTime_start() {
            return time_start;
        }

        public String getTime_end() {
            return time_end;
        }

        public boolean isChanged() {
            return changed;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }
    }
}
