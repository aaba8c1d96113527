/*
 * Read-only record of one complaint, held as the strings the reply carries: encode_id, status,
 * typelist, the comment text, time, the treatment and three names (shop_name, kname,
 * admin_user_name). The fields have getters only, so nothing on the device changes a record once
 * it is built.
 */
package com.solletor.user.bean;

import java.io.Serializable;

/**
 * 投诉记录 (/appuser/tousulist). Passed to the detail screen in an Intent, so it is Serializable.
 */
public class ComplainListBean implements Serializable {
    private String encode_id;
    private String status;
    private String typelist;
    private String comment;
    private String time;
    private String treatment;
    private String shop_name;
    private String kname;
    private String admin_user_name;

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

    public String getTreatment() {
        return treatment;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getKname() {
        return kname;
    }

    public String getAdmin_user_name() {
        return admin_user_name;
    }
}
