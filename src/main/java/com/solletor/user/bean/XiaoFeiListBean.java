/*
 * One consume or top-up record held as reply strings with getters only: the paytype code with the
 * pay_typename beside it, balance_sn, time_list and money.
 */
package com.solletor.user.bean;

/**
 * 消费 / 充值记录 (/appuser/consume, /appuser/balance). paytype is "1" cash, "2" Alipay, "3" WeChat.
 */
public class XiaoFeiListBean {
    private String pay_typename;
    private String paytype;
    private String balance_sn;
    private String time_list;
    private String money;

    public String getPay_typename() {
        return pay_typename;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getBalance_sn() {
        return balance_sn;
    }

    public String getTime_list() {
        return time_list;
    }

    public String getMoney() {
        return money;
    }
}
