/*
 * One account-opening record: order number, user name, amount and time, all kept as the reply's
 * strings and read through getters only.
 */
package com.solletor.user.bean;

/**
 * 开户记录 (/appuser/salesrevenuelist)
 */
public class OpenUserListBean {
    private String order_sn;
    private String user_name;
    private String money;
    private String time;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}
