package com.solletor.user.bean;

/**
 * 积分记录 (/appuser/pointlist). type "1" is shown as 充值, anything else as 消费.
 */
public class PointListBean {
    private String time_list;
    private String type;
    private String point;

    public String getTime_list() {
        return time_list;
    }

    public String getType() {
        return type;
    }

    public String getPoint() {
        return point;
    }
}
