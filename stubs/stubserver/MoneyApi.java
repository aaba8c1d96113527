// Stub backend server replacing the station's server for tests and tries: money paths (records, arrears, repayment, account opening, online pay).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The user's money records (consumption, recharge, deposit, points, arrears, repayments),
 * repaying arrears from the balance, accounts opened by this user and their sales, and the CCB
 * online-pay parameters.
 */
class MoneyApi extends Api {

    /** The addrepayment type meaning "from the balance" (Constants.TYPE_BALANCE in the app). */
    static final String PAY_BALANCE = "1";

    MoneyApi(Store s) {
        super(s);
    }

    @Override
    Object handle(String path, Req r) {
        switch (path) {
            case "/appuser/arrearslist":
                return arrears(r);
            case "/appuser/repaymentlist":
                return Store.array(Store.page(s.user(r).repayments, r));
            case "/appuser/addrepayment":
                return repay(r);
            case "/appuser/consume":
                return Store.array(Store.page(s.user(r).consume, r));
            case "/appuser/balance":
                return Store.array(Store.page(s.user(r).recharge, r));
            case "/appuser/depositlist":
                return Store.array(Store.page(s.user(r).deposits, r));
            case "/appuser/pointlist":
                return Store.array(Store.page(s.user(r).pointLog, r));
            case "/appuser/salesrevenuelist":
                return sales(r);
            case "/apptype/createkehu":
                return openAccount(r);
            case "/appuser/createordersuppay":
                return payInfo(r);
            case "/appuser/getsuppaystatus":
                return payStatus(r);
            default:
                return UNHANDLED;
        }
    }

    /** Unpaid arrears (MyDebateDataBean), newest first. */
    private Object arrears(Req r) {
        Store.Account a = s.user(r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Store.Arrear x : s.arrears) {
            if (x.kid.equals(a.kid) && !x.paid) {
                out.add(Store.o("id", x.id, "contractno", x.contractno, "arrears_type", x.type, "typename", x.typename,
                        "order_sn", x.orderSn, "time_list", x.time, "money", Store.fmt(x.money)));
            }
        }
        return Store.array(Store.page(out, r));
    }

    /**
     * Pays the chosen arrears (contractno: JSON list of {id, contractno, arrears_type, money}) from
     * the balance and records the repayment. Online channels are not offered by this station.
     */
    private Object repay(Req r) {
        Store.Account a = s.user(r);
        List<Store.Arrear> chosen = new ArrayList<Store.Arrear>();
        try {
            for (JsonElement e : JsonParser.parseString(r.need("contractno", "请选择要缴纳的订单")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                String id = item.has("id") && !item.get("id").isJsonNull() ? item.get("id").getAsString() : "";
                Store.Arrear found = null;
                for (Store.Arrear x : s.arrears) {
                    if (x.id.equals(id) && x.kid.equals(a.kid) && !x.paid) {
                        found = x;
                    }
                }
                if (found == null || chosen.contains(found)) {
                    throw new Fail("欠款记录不存在或已缴清");
                }
                chosen.add(found);
            }
        } catch (Fail f) {
            throw f;
        } catch (RuntimeException e) {
            throw new Fail("欠款数据格式错误");
        }
        if (chosen.isEmpty()) {
            throw new Fail("请选择要缴纳的订单");
        }
        double sum = 0;
        for (Store.Arrear x : chosen) {
            sum += x.money;
        }
        sum = Store.round(sum);
        if (r.has("money") && Math.abs(r.num("money") - sum) > 0.005) {
            throw new Fail("缴款金额与欠款不符");
        }
        boolean byBalance = PAY_BALANCE.equals(r.get("type")) || (!r.has("type") && r.num("balance") > 0);
        if (!byBalance) {
            throw new Fail("暂不支持该支付方式");
        }
        if (a.balance + 1e-9 < sum) {
            throw new Fail("余额不足");
        }
        a.balance = Store.round(a.balance - sum);
        for (Store.Arrear x : chosen) {
            x.paid = true;
        }
        a.repayments.add(0, Store.o("time_list", Store.now(), "paytype_name", "余额支付", "money", Store.fmt(sum),
                "repayment_sn", s.serial("HK")));
        return "缴费成功";
    }

    private static String mobile(Req r) {
        String m = r.need("mobile", "手机号不能为空");
        if (!m.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        return m;
    }

    /**
     * Opens an account for a customer on behalf of this user (user_id): the account (no password
     * yet; the customer sets one through 找回密码) and its default address.
     */
    private Object openAccount(Req r) {
        Store.Account opener = s.user(r.get("user_id"));
        String name = r.need("username", "姓名不能为空");
        String mobile = mobile(r);
        if (s.accountByMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        String text = r.need("address", "详细地址不能为空");
        if (!s.regions.containsKey(r.get("sheng")) || !s.regions.containsKey(r.get("shi"))
                || !s.regions.containsKey(r.get("qu"))) {
            throw new Fail("请选择地址");
        }
        if (r.has("idcard") && !r.get("idcard").matches("\\d{15}|\\d{17}[0-9xX]")) {
            throw new Fail("身份证号格式不正确");
        }
        Store.Account a = s.newAccount(mobile, name, null);
        a.userType = r.has("user_type") ? r.get("user_type") : "1";
        a.openedBy = opener.kid;
        a.openSn = s.serial("KH");
        a.openTime = a.time;
        Store.Address x = new Store.Address();
        x.id = String.valueOf(s.next("address"));
        x.kid = a.kid;
        x.receiver = name;
        x.tel = mobile;
        x.sheng = r.get("sheng");
        x.shi = r.get("shi");
        x.qu = r.get("qu");
        x.cun = r.get("cun");
        x.address = text;
        x.isdefault = "1";
        x.idcard = r.get("idcard");
        if (r.has("idcard_image")) {
            x.idcardImages = OrderApi.images(r.get("idcard_image"));
        }
        x.lat = r.num("lat");
        x.lng = r.num("lon");
        if (x.lat == 0 && x.lng == 0) {
            Store.Region p = s.place(x.sheng, x.shi, x.qu, x.cun);
            x.lat = p.lat;
            x.lng = p.lng;
        }
        s.addresses.add(x);
        return "开户成功";
    }

    /** Accounts opened by this user (user_id), newest first, each with its sales so far (OpenUserListBean). */
    private Object sales(Req r) {
        Store.Account opener = s.user(r.get("user_id"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        List<Store.Account> all = new ArrayList<Store.Account>(s.accounts.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Store.Account a = all.get(i);
            if (opener.kid.equals(a.openedBy)) {
                out.add(Store.o("order_sn", a.openSn, "user_name", a.username, "money", Store.fmt(a.spent),
                        "time", a.openTime, "mobile", a.mobile, "kid", a.kid));
            }
        }
        return Store.array(Store.page(out, r));
    }

    /** Starts an online (CCB) payment of an order: the pay number and the merchant parameters, Base64. */
    private Object payInfo(Req r) {
        Store.Account a = s.user(r);
        Store.Order o = s.order(r.need("order_sn", "订单不存在"));
        if (o == null || !o.kid.equals(a.kid)) {
            throw new Fail("订单不存在");
        }
        if ("1".equals(o.ispayment)) {
            throw new Fail("订单已支付");
        }
        Store.Suppay p = new Store.Suppay();
        p.sn = s.serial("ZF");
        p.orderSn = o.ordersn;
        p.kid = a.kid;
        p.money = Store.due(o) + s.depositFor(a.kid, o.lines);
        s.suppays.add(0, p);
        String params = "MERCHANTID=" + s.ccbMerchantId + "&POSID=" + s.ccbPosId + "&BRANCHID=" + s.ccbBranchId
                + "&PUB=" + s.ccbPublicKey;
        String ccb = Base64.getEncoder().encodeToString(params.getBytes(StandardCharsets.UTF_8));
        return Store.o("suppay_sn", p.sn, "order_sn", o.ordersn, "money", Store.fmt(p.money), "ccb", ccb);
    }

    /** State of an online payment (suppay_sn, or the newest of order_sn): status "0" unpaid, "1" paid. */
    private Object payStatus(Req r) {
        for (Store.Suppay p : s.suppays) {
            if (p.sn.equals(r.get("suppay_sn")) || (!r.has("suppay_sn") && p.orderSn.equals(r.get("order_sn")))) {
                return Store.o("suppay_sn", p.sn, "order_sn", p.orderSn, "money", Store.fmt(p.money),
                        "status", p.status, "status_name", "1".equals(p.status) ? "已支付" : "未支付");
            }
        }
        throw new Fail("支付记录不存在");
    }
}
