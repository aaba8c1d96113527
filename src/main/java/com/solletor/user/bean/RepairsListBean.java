package com.solletor.user.bean;

/**
 * 报修记录 (/appuser/baoxiulist). encode_id is the repair number that /apptype/orderinfo takes as bxsn.
 */
public class RepairsListBean {
    private String encode_id;
    private String status;
    private String typelist;
    private String comment;
    private String time;

    public String getEncode_id() {
        return encode_id;
    }

    public String getStatus() {
        return status;
    }

    public String getTypelist() {
        return typelist;
    }

    public String getComment() {
        return comment;
    }

    public String getTime() {
        return time;
    }
}
