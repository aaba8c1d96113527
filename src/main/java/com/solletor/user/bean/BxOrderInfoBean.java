package com.solletor.user.bean;

import java.util.List;

/**
 * 报修详情 (/apptype/orderinfo). status "0" 未处理, "1" 处理中, "2" 已处理. The treatment and
 * order fields are filled once the station has handled the repair.
 */
public class BxOrderInfoBean {
    private String bxsn;
    private String status;
    /** Visit date. */
    private String good_time;
    private String comment;
    private String time;
    /** Names of the ticked repair categories. */
    private List<String> bxlist;
    private String treatment;
    private String treatment_typename;
    private String treatment_user;
    private String treatment_time;
    /** Image URLs of the handled repair. */
    private List<String> imagelist;
    private String order_sn;
    private String money;
    private String pay_money;
    /** Points used; parsed as a number when not empty. */
    private String orderpoint;
    private String orderpaytype;
    /** Parts sold with the repair. */
    private List<Orderinfo> orderinfo;

    public String getBxsn() {
        return bxsn;
    }

    public String getStatus() {
        return status;
    }

    public String getGood_time() {
        return good_time;
    }

    public String getComment() {
        return comment;
    }

    public String getTime() {
        return time;
    }

    public List<String> getBxlist() {
        return bxlist;
    }

    public String getTreatment() {
        return treatment;
    }

    public String getTreatment_typename() {
        return treatment_typename;
    }

    public String getTreatment_user() {
        return treatment_user;
    }

    public String getTreatment_time() {
        return treatment_time;
    }

    public List<String> getImagelist() {
        return imagelist;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getMoney() {
        return money;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getOrderpoint() {
        return orderpoint;
    }

    public String getOrderpaytype() {
        return orderpaytype;
    }

    public List<Orderinfo> getOrderinfo() {
        return orderinfo;
    }

    /**
     * One part line.
     */
    public static class Orderinfo {
        private String goods_name;
        private String goods_num;
        private String goods_price;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getGoods_price() {
            return goods_price;
        }
    }
}
