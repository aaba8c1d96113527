/*
 * One debt row of the arrears list, with every server field as text behind a getter. Only changed
 * can be set, so a screen can tick rows; contractno, arrears_type, money and id carry the same
 * names as the four fields of MyDebateDataSubmit.
 */
package com.solletor.user.bean;

/**
 * 欠款记录 (/appuser/arrearslist). money must parse as a number.
 */
public class MyDebateDataBean {
    private String id;
    private String contractno;
    private String arrears_type;
    private String typename;
    private String order_sn;
    private String time_list;
    private String money;
    /** Local selection mark, not sent by the server. */
    private boolean changed;

    public String getId() {
        return id;
    }

    public String getContractno() {
        return contractno;
    }

    public String getArrears_type() {
        return arrears_type;
    }

    public String getTypename() {
        return typename;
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

    public boolean isChanged() {
        return changed;
    }

    /**
     * Changes only the local mark; the server fields keep the values they came with.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
