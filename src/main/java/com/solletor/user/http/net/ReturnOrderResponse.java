package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 退瓶 / 置换订单列表 (/appuser/deposit)
 */
public class ReturnOrderResponse extends BaseResponse {
    /**
     * One page of orders (at most 15). Null until set.
     */
    private List<ReturnOrderResultInfo> resultInfo;

    public List<ReturnOrderResultInfo> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<ReturnOrderResultInfo> resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * One return ("1") or exchange ("2") order. Passed to the detail screens in an Intent, so it
     * and its bottles are Serializable. Every value is a String; money and deposit must parse as
     * numbers on the return detail screen, and doormoney too unless it is empty.
     */
    public static class ReturnOrderResultInfo implements Serializable {
        private String depositsn;
        private String type;
        private String status;
        private String username;
        private String mobile;
        private String address;
        private String money;
        private String deposit;
        private String doormoney;
        private String shipper_name;
        private String shop_name;
        private String time_created;
        private String time;
        private String ctime;
        /** Bottles returned. */
        private List<ReturnOrderBottle> data;
        /** Bottles handed out in an exchange. */
        private List<ReturnOrderBottle> change_data;

        public String getDepositsn() {
            return depositsn;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getMoney() {
            return money;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getDoormoney() {
            return doormoney;
        }

        public String getShipper_name() {
            return shipper_name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getTime_created() {
            return time_created;
        }

        public String getTime() {
            return time;
        }

        public String getCtime() {
            return ctime;
        }

        public List<ReturnOrderBottle> getData() {
            return data;
        }

        public List<ReturnOrderBottle> getChange_data() {
            return change_data;
        }
    }

    /**
     * One bottle line of a return or exchange order.
     */
    public static class ReturnOrderBottle implements Serializable {
        private String number;
        private String good_name;
        private String deposit;
        private String weight;
        private String price;

        public String getNumber() {
            return number;
        }

        public String getGood_name() {
            return good_name;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getWeight() {
            return weight;
        }

        public String getPrice() {
            return price;
        }
    }
}
