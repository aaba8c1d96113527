/*
 * Holds the Alipay order parameters that a repayment reply carries next to the status fields it
 * inherits from BaseResponse. Every field is a String filled only by deserialization, since the
 * class has getters and no setters, so a key missing from the reply reads as null.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;

/**
 * 支付宝缴费参数 (/appuser/addrepayment with type 2). The caller reads the Alipay order
 * parameters from the top level of the reply, not from resultInfo.
 */
public class BalanceAndZFBResponse extends BaseResponse {
    /**
     * Each field name must match its JSON key exactly, leading underscore included; renaming a
     * field stops that value from being filled.
     */
    private String _input_charset;
    private String body;
    private String notify_url;
    private String out_trade_no;
    private String partner;
    private String payment_type;
    private String return_url;
    private String seller_id;
    private String show_url;
    private String subject;
    private String total_fee;
    private String sign;
    private String sign_type;

    public String get_input_charset() {
        return _input_charset;
    }

    public String getBody() {
        return body;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPartner() {
        return partner;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getReturn_url() {
        return return_url;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getShow_url() {
        return show_url;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }
}
