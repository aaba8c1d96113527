/*
 * One payment record: its time, the payment type's display name and the amount, all strings with
 * getters only.
 */
package com.solletor.user.bean;

/**
 * 缴费记录 (/appuser/repaymentlist)
 */
public class PaymentListBean {
    private String time_list;
    private String paytype_name;
    private String money;

    public String getTime_list() {
        return time_list;
    }

    public String getPaytype_name() {
        return paytype_name;
    }

    public String getMoney() {
        return money;
    }
}
