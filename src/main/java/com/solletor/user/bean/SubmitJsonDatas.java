package com.solletor.user.bean;

import java.io.Serializable;

/**
 * One goods line. The order screen sends a list of these with Gson as the "data" form field of
 * /appuser/createorder, so the field names are what the server reads. The discount offers of
 * /apptype/promotions carry their goods in the same shape. Serializable because those offers
 * travel in Intents.
 */
public class SubmitJsonDatas implements Serializable {
    private String good_id;
    private String good_name;
    /** Unit price text; per KG for type "8". */
    private String good_price;
    private String good_num;
    /** Bottle kind id (norm_id). */
    private String good_kind;
    /** Weight in KG; 0 when not sold by weight. */
    private double good_weight;
    private String good_type;

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public void setGood_price(String good_price) {
        this.good_price = good_price;
    }

    public void setGood_num(String good_num) {
        this.good_num = good_num;
    }

    public String getGood_kind() {
        return good_kind;
    }

    public void setGood_kind(String good_kind) {
        this.good_kind = good_kind;
    }

    public void setGood_weight(double good_weight) {
        this.good_weight = good_weight;
    }

    public String getGood_type() {
        return good_type;
    }

    public void setGood_type(String good_type) {
        this.good_type = good_type;
    }
}
