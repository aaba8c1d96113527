/*
 * Models a response whose resultInfo holds a list of orders, on top of whatever BaseResponse
 * carries. Each ResultInfoOrder keeps its attributes as Strings, along with four lists: two raw
 * lists, a list of Types entries and a list of BottleDatas entries. Types and BottleDatas are
 * inner classes of ResultInfoOrder, which is itself an inner class of the response. Each instance
 * therefore holds a hidden reference to the object that encloses it and must be created through
 * that object, e.g. order.new Types(). All state is plain fields behind getters and setters with
 * no validation, parsing or defaults, so unset fields read as null.
 */
package com.solletor.user.http.net;

import com.solletor.user.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 订单.
 */
public class OrderDetailsOverListResponse extends BaseResponse implements Serializable {
    /**
     * The field is public as well as reachable through the accessors below, so code may assign it
     * directly and bypass setResultInfo. It stays null until something sets it.
     */
    public List<ResultInfoOrder> resultInfo;

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this response.
     * It is null until set.
     */
    public List<ResultInfoOrder> getResultInfo() {
        return resultInfo;
    }

    /**
     * Stores the reference it is given; passing null clears the orders.
     */
    public void setResultInfo(List<ResultInfoOrder> resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * Declared without static, so constructing one needs an enclosing response, as in response.new
     * ResultInfoOrder(), and each order keeps that response reachable for as long as the order
     * lives. No serialVersionUID is declared, so Java serialization derives one from the class
     * shape, and adding or removing a field changes it.
     */
    public class ResultInfoOrder implements Serializable {
        /**
         * Identifiers such as order_id and ordersn are held as text. Compare them with equals,
         * since == only tests whether both refer to the same String object.
         */
        private String order_id;
        private String ordersn;
        private String status;
        private String mobile;
        private String kid;
        private String username;
        private String ktype;
        private String shop_id;
        private String shop_name;
        /**
         * The fields named with is (isreport, is_urgent, is_more, isevaluation, is_settlement,
         * is_balance, ispayment, isgoods) are Strings, not booleans. No set of values is enforced
         * and a missing one reads as null, so test them null-safely, e.g.
         * "1".equals(getIsreport()) rather than getIsreport().equals("1").
         */
        private String isreport;
        private String selfjson;
        private String is_urgent;
        private String depreciation;
        private String is_more;
        private String isevaluation;
        private String point;
        private String is_settlement;
        private String is_balance;
        /**
         * balance and the other amounts, such as deposit, total and pay_money, are Strings. No
         * arithmetic happens here, so a caller that adds them must parse each one first and handle
         * null or empty text itself.
         */
        private String balance;
        private String ispayment;
        private String isgoods;
        private String order_paytype;
        private String shipment;
        private String raffinat;
        private String raffinat_weight;
        private String residual_gas;
        private String residual_gas_weight;
        private String deposit;
        private String product_pice;
        private String order_tc_type;
        /**
         * time, delivery and ctime are kept as the text received; nothing here parses or orders
         * them.
         */
        private String time;
        private String delivery;
        private String ctime;
        /**
         * Each of sheng, shi, qu and cun is paired with a _name field. The two are set
         * independently, so changing a code through its setter leaves the matching name as it was.
         */
        private String sheng;
        private String sheng_name;
        private String shi;
        private String shi_name;
        private String qu;
        private String qu_name;
        private String cun;
        private String cun_name;
        private String address;
        private String total;
        private String pay_money;
        private String yh_money;
        private String yhq_money;
        private String shipper_money;
        /**
         * workersid, workersname and workersmobile are three independent strings; setting one does
         * not look up or change the others.
         */
        private String workersid;
        private String workersname;
        private String workersmobile;
        private String comment;
        private String is_settlement_money;
        /**
         * zpbottle and kpbottle are raw List types. Their elements come back as Object and must be
         * cast, and the compiler does not check what is added to them.
         */
        private List zpbottle;
        private List kpbottle;
        /**
         * bottle_data and type are typed lists of the two inner classes defined at the end of this
         * class.
         */
        private List<BottleDatas> bottle_data;
        private List<Types> type;
        /**
         * These last four fields are declared after the list fields and, unlike the fields above
         * them, are not included in toString.
         */
        private String wx_paymoney;
        private String settlement_money;
        private String settlement_deposit;
        private String orderpoint;

        public String getOrderpoint() {
            return orderpoint;
        }

        public void setOrderpoint(String orderpoint) {
            this.orderpoint = orderpoint;
        }

        public String getWx_paymoney() {
            return wx_paymoney;
        }

        public void setWx_paymoney(String wx_paymoney) {
            this.wx_paymoney = wx_paymoney;
        }

        public String getOrder_id() {
            return order_id;
        }

        /**
         * Concatenates the field values in declaration order from order_id through type. A null
         * field prints as null, and each list prints through its own toString, which for a
         * standard list such as ArrayList calls Types.toString or BottleDatas.toString on each
         * entry. For an order with only order_id "7" set, the result starts "ResultInfoOrder
         * [order_id=7, ordersn=null, status=null" and ends "bottle_data=null, type=null]".
         * wx_paymoney, settlement_money, settlement_deposit and orderpoint never appear in it.
         */
        @Override
        public String toString() {
            return "ResultInfoOrder [order_id=" + order_id + ", ordersn="
                    + ordersn + ", status=" + status + ", mobile=" + mobile
                    + ", kid=" + kid + ", username=" + username + ", ktype="
                    + ktype + ", shop_id=" + shop_id + ", shop_name="
                    + shop_name + ", isreport=" + isreport + ", selfjson="
                    + selfjson + ", is_urgent=" + is_urgent + ", depreciation="
                    + depreciation + ", is_more=" + is_more + ", isevaluation="
                    + isevaluation + ", point=" + point + ", is_settlement="
                    + is_settlement + ", is_balance=" + is_balance
                    + ", balance=" + balance + ", ispayment=" + ispayment
                    + ", isgoods=" + isgoods + ", order_paytype="
                    + order_paytype + ", shipment=" + shipment + ", raffinat="
                    + raffinat + ", raffinat_weight=" + raffinat_weight
                    + ", residual_gas=" + residual_gas
                    + ", residual_gas_weight=" + residual_gas_weight
                    + ", deposit=" + deposit + ", product_pice=" + product_pice
                    + ", order_tc_type=" + order_tc_type + ", time=" + time
                    + ", delivery=" + delivery + ", ctime=" + ctime
                    + ", sheng=" + sheng + ", sheng_name=" + sheng_name
                    + ", shi=" + shi + ", shi_name=" + shi_name + ", qu=" + qu
                    + ", qu_name=" + qu_name + ", cun=" + cun + ", cun_name="
                    + cun_name + ", address=" + address + ", total=" + total
                    + ", pay_money=" + pay_money + ", yh_money=" + yh_money
                    + ", yhq_money=" + yhq_money + ", shipper_money="
                    + shipper_money + ", workersid=" + workersid
                    + ", workersname=" + workersname + ", workersmobile="
                    + workersmobile + ", comment=" + comment
                    + ", is_settlement_money=" + is_settlement_money
                    + ", zpbottle=" + zpbottle + ", kpbottle=" + kpbottle
                    + ", bottle_data=" + bottle_data + ", type=" + type + "]";
        }

        /**
         * settlement_money, settlement_deposit and is_settlement_money are separate fields, and
         * nothing here keeps them consistent with each other.
         */
        public String getSettlement_money() {
            return settlement_money;
        }

        public void setSettlement_money(String settlement_money) {
            this.settlement_money = settlement_money;
        }

        public String getSettlement_deposit() {
            return settlement_deposit;
        }

        public void setSettlement_deposit(String settlement_deposit) {
            this.settlement_deposit = settlement_deposit;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrdersn() {
            return ordersn;
        }

        public void setOrdersn(String ordersn) {
            this.ordersn = ordersn;
        }

        /**
         * status is free text; no allowed values are checked when it is stored.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getKid() {
            return kid;
        }

        public void setKid(String kid) {
            this.kid = kid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getKtype() {
            return ktype;
        }

        public void setKtype(String ktype) {
            this.ktype = ktype;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getIsreport() {
            return isreport;
        }

        public void setIsreport(String isreport) {
            this.isreport = isreport;
        }

        /**
         * selfjson is kept as a single string and is never parsed in this class, so any structure
         * inside it must be read by the caller.
         */
        public String getSelfjson() {
            return selfjson;
        }

        public void setSelfjson(String selfjson) {
            this.selfjson = selfjson;
        }

        public String getIs_urgent() {
            return is_urgent;
        }

        public void setIs_urgent(String is_urgent) {
            this.is_urgent = is_urgent;
        }

        public String getDepreciation() {
            return depreciation;
        }

        public void setDepreciation(String depreciation) {
            this.depreciation = depreciation;
        }

        public String getIs_more() {
            return is_more;
        }

        public void setIs_more(String is_more) {
            this.is_more = is_more;
        }

        public String getIsevaluation() {
            return isevaluation;
        }

        public void setIsevaluation(String isevaluation) {
            this.isevaluation = isevaluation;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getIs_settlement() {
            return is_settlement;
        }

        public void setIs_settlement(String is_settlement) {
            this.is_settlement = is_settlement;
        }

        public String getIs_balance() {
            return is_balance;
        }

        public void setIs_balance(String is_balance) {
            this.is_balance = is_balance;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getIspayment() {
            return ispayment;
        }

        public void setIspayment(String ispayment) {
            this.ispayment = ispayment;
        }

        public String getIsgoods() {
            return isgoods;
        }

        public void setIsgoods(String isgoods) {
            this.isgoods = isgoods;
        }

        public String getOrder_paytype() {
            return order_paytype;
        }

        public void setOrder_paytype(String order_paytype) {
            this.order_paytype = order_paytype;
        }

        public String getShipment() {
            return shipment;
        }

        public void setShipment(String shipment) {
            this.shipment = shipment;
        }

        public String getRaffinat() {
            return raffinat;
        }

        public void setRaffinat(String raffinat) {
            this.raffinat = raffinat;
        }

        public String getRaffinat_weight() {
            return raffinat_weight;
        }

        public void setRaffinat_weight(String raffinat_weight) {
            this.raffinat_weight = raffinat_weight;
        }

        public String getResidual_gas() {
            return residual_gas;
        }

        public void setResidual_gas(String residual_gas) {
            this.residual_gas = residual_gas;
        }

        public String getResidual_gas_weight() {
            return residual_gas_weight;
        }

        public void setResidual_gas_weight(String residual_gas_weight) {
            this.residual_gas_weight = residual_gas_weight;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getProduct_pice() {
            return product_pice;
        }

        public void setProduct_pice(String product_pice) {
            this.product_pice = product_pice;
        }

        public String getOrder_tc_type() {
            return order_tc_type;
        }

        public void setOrder_tc_type(String order_tc_type) {
            this.order_tc_type = order_tc_type;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getDelivery() {
            return delivery;
        }

        public void setDelivery(String delivery) {
            this.delivery = delivery;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getSheng() {
            return sheng;
        }

        public void setSheng(String sheng) {
            this.sheng = sheng;
        }

        public String getSheng_name() {
            return sheng_name;
        }

        public void setSheng_name(String sheng_name) {
            this.sheng_name = sheng_name;
        }

        public String getShi() {
            return shi;
        }

        public void setShi(String shi) {
            this.shi = shi;
        }

        public String getShi_name() {
            return shi_name;
        }

        public void setShi_name(String shi_name) {
            this.shi_name = shi_name;
        }

        public String getQu() {
            return qu;
        }

        public void setQu(String qu) {
            this.qu = qu;
        }

        public String getQu_name() {
            return qu_name;
        }

        public void setQu_name(String qu_name) {
            this.qu_name = qu_name;
        }

        public String getCun() {
            return cun;
        }

        public void setCun(String cun) {
            this.cun = cun;
        }

        public String getCun_name() {
            return cun_name;
        }

        public void setCun_name(String cun_name) {
            this.cun_name = cun_name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getPay_money() {
            return pay_money;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public String getYh_money() {
            return yh_money;
        }

        public void setYh_money(String yh_money) {
            this.yh_money = yh_money;
        }

        public String getYhq_money() {
            return yhq_money;
        }

        public void setYhq_money(String yhq_money) {
            this.yhq_money = yhq_money;
        }

        public String getShipper_money() {
            return shipper_money;
        }

        public void setShipper_money(String shipper_money) {
            this.shipper_money = shipper_money;
        }

        public String getWorkersid() {
            return workersid;
        }

        public void setWorkersid(String workersid) {
            this.workersid = workersid;
        }

        public String getWorkersname() {
            return workersname;
        }

        public void setWorkersname(String workersname) {
            this.workersname = workersname;
        }

        public String getWorkersmobile() {
            return workersmobile;
        }

        public void setWorkersmobile(String workersmobile) {
            this.workersmobile = workersmobile;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getIs_settlement_money() {
            return is_settlement_money;
        }

        public void setIs_settlement_money(String is_settlement_money) {
            this.is_settlement_money = is_settlement_money;
        }

        /**
         * Returns the raw list. Reading an element yields Object, so callers cast it, and a wrong
         * cast fails only at run time with ClassCastException.
         */
        public List getZpbottle() {
            return zpbottle;
        }

        public void setZpbottle(List zpbottle) {
            this.zpbottle = zpbottle;
        }

        public List getKpbottle() {
            return kpbottle;
        }

        public void setKpbottle(List kpbottle) {
            this.kpbottle = kpbottle;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to it changes this order's bottle
         * data.
         */
        public List<BottleDatas> getBottle_data() {
            return bottle_data;
        }

        public void setBottle_data(List<BottleDatas> bottle_data) {
            this.bottle_data = bottle_data;
        }

        public List<Types> getType() {
            return type;
        }

        public void setType(List<Types> type) {
            this.type = type;
        }

        /**
         * Inner class of ResultInfoOrder, so creating one needs an order instance, e.g. order.new
         * Types(), and the entry keeps that order, and through it the response, reachable. Its
         * pay_money is its own field and is independent of the order's pay_money.
         */
        public class Types implements Serializable {
            private String num;
            private String good_zhekou;
            private String pay_money;
            private String good_id;
            private String title;
            private String goods_kind;
            private String norm_id;
            private String goods_price;
            private String goods_type;
            private String goods_weight;
            /**
             * goods_weight and goods_amount are declared last, and they are the only fields
             * toString leaves out.
             */
            private String goods_amount;

            public String getGoods_weight() {
                return goods_weight;
            }

            public void setGoods_weight(String goods_weight) {
                this.goods_weight = goods_weight;
            }

            public String getGoods_amount() {
                return goods_amount;
            }

            public void setGoods_amount(String goods_amount) {
                this.goods_amount = goods_amount;
            }

            public String getGood_id() {
                return good_id;
            }

            public void setGood_id(String good_id) {
                this.good_id = good_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getGoods_kind() {
                return goods_kind;
            }

            public void setGoods_kind(String goods_kind) {
                this.goods_kind = goods_kind;
            }

            public String getNorm_id() {
                return norm_id;
            }

            public void setNorm_id(String norm_id) {
                this.norm_id = norm_id;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getGood_zhekou() {
                return good_zhekou;
            }

            public void setGood_zhekou(String good_zhekou) {
                this.good_zhekou = good_zhekou;
            }

            public String getPay_money() {
                return pay_money;
            }

            public void setPay_money(String pay_money) {
                this.pay_money = pay_money;
            }

            public String getGoods_type() {
                return goods_type;
            }

            public void setGoods_type(String goods_type) {
                this.goods_type = goods_type;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            /**
             * Lists the fields in a different order from their declaration, starting with good_id
             * and ending with num. With only good_id "3" and title "A" set, the result begins
             * "Types [good_id=3, title=A, goods_kind=null".
             */
            @Override
            public String toString() {
                return "Types [good_id=" + good_id + ", title=" + title
                        + ", goods_kind=" + goods_kind + ", norm_id=" + norm_id
                        + ", goods_price=" + goods_price + ", good_zhekou="
                        + good_zhekou + ", pay_money=" + pay_money
                        + ", goods_type=" + goods_type + ", num=" + num + "]";
            }

        }

        /**
         * Also an inner class of ResultInfoOrder, created as order.new BottleDatas(). All seven of
         * its fields are Strings.
         */
        public class BottleDatas implements Serializable {
            private String good_num;
            private String good_name;
            private String good_deposit;
            private String good_price;
            private String good_type;
            private String good_kind;
            private String good_id;

            /**
             * good_num is text, so parse it before doing arithmetic. For example,
             * Integer.parseInt("2") gives 2, while a null good_num makes parseInt throw
             * NumberFormatException.
             */
            public String getGood_num() {
                return good_num;
            }

            public void setGood_num(String good_num) {
                this.good_num = good_num;
            }

            public String getGood_name() {
                return good_name;
            }

            public void setGood_name(String good_name) {
                this.good_name = good_name;
            }

            public String getGood_deposit() {
                return good_deposit;
            }

            public void setGood_deposit(String good_deposit) {
                this.good_deposit = good_deposit;
            }

            public String getGood_price() {
                return good_price;
            }

            public void setGood_price(String good_price) {
                this.good_price = good_price;
            }

            public String getGood_type() {
                return good_type;
            }

            public void setGood_type(String good_type) {
                this.good_type = good_type;
            }

            public String getGood_kind() {
                return good_kind;
            }

            public void setGood_kind(String good_kind) {
                this.good_kind = good_kind;
            }

            public String getGood_id() {
                return good_id;
            }

            public void setGood_id(String good_id) {
                this.good_id = good_id;
            }

            /**
             * Prints all seven fields in declaration order. This is the text shown for each entry
             * when ResultInfoOrder.toString prints bottle_data held in a standard list.
             */
            @Override
            public String toString() {
                return "BottleDatas [good_num=" + good_num + ", good_name="
                        + good_name + ", good_deposit=" + good_deposit
                        + ", good_price=" + good_price + ", good_type="
                        + good_type + ", good_kind=" + good_kind
                        + ", good_id=" + good_id + "]";
            }

        }
    }
}
