package com.solletor.user.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 商品 (/apptype/bottletype), and a row of the local shopping cart table. The cart is queried by
 * the columns "id", "type" and "isChanged". Passed between screens in Intents, so it is
 * Serializable.
 */
@Table(name = "BottleTypeBean")
public class BottleTypeBean implements Serializable {
    /** Goods id from the server, one cart row per goods; never generated. */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;

    @Column(name = "name")
    private String name;

    /** "1" bottle, "2" shop item, "7", "8" gas sold by weight (price per KG). */
    @Column(name = "type")
    private String type;

    /** Spec name. */
    @Column(name = "typename")
    private String typename;

    /** Price text; for a weighed type "8" cart row, the line total. */
    @Column(name = "price")
    private String price;

    /** Deposit. */
    @Column(name = "yj_price")
    private String yj_price;

    @Column(name = "lowest_price")
    private String lowest_price;

    @Column(name = "image")
    private String image;

    /** Bottle kind id. */
    @Column(name = "norm_id")
    private String norm_id;

    /** Weight in KG. */
    @Column(name = "good_weight")
    private double good_weight;

    /** Count in the cart or on the order screen. */
    @Column(name = "num")
    private int num;

    /** Selected in the cart; stored as 1 / 0. */
    @Column(name = "isChanged")
    private boolean changed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getYj_price() {
        return yj_price;
    }

    public void setYj_price(String yj_price) {
        this.yj_price = yj_price;
    }

    public String getLowest_price() {
        return lowest_price;
    }

    public void setLowest_price(String lowest_price) {
        this.lowest_price = lowest_price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNorm_id() {
        return norm_id;
    }

    public void setNorm_id(String norm_id) {
        this.norm_id = norm_id;
    }

    public double getGood_weight() {
        return good_weight;
    }

    public void setGood_weight(double good_weight) {
        this.good_weight = good_weight;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
