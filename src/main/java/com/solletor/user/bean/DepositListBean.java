package com.solletor.user.bean;

/**
 * 押金记录 (/appuser/depositlist). type "1" is a deposit taken, anything else a refund.
 */
public class DepositListBean {
    private String type;
    private String order_sn;
    private String time_list;
    private String money;

    public String getType() {
        return type;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getTime_list() {
        return time_list;
    }

    public String getMoney() {
        return money;
    }
}
