// Stub backend server replacing the station's server for tests and tries: ordering, addresses and geocoding paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Product details, the user's addresses, coupons, placing orders (money computed from the
 * catalogue), order lists, the delivery worker's position, evaluations, and /stub/geocode.
 */
class OrderApi extends Api {

    OrderApi(Store s) {
        super(s);
    }

    @Override
    Object handle(String path, Req r) {
        switch (path) {
            case "/apptype/bottletypeinfo":
                return goodInfo(r);
            case "/appuser/addresslist":
                return addressList(r);
            case "/appuser/addaddress":
                return addAddress(r);
            case "/appuser/deladdress":
                return deleteAddress(r);
            case "/appuser/isdefaultaddress":
                return defaultAddress(r);
            case "/appuser/promotions":
                return coupons(r);
            case "/appuser/createorder":
                return createOrder(r);
            case "/appuser/orderlist":
                return orderList(r);
            case "/appuser/latestorder": {
                Store.Order o = s.latestOrder(s.user(r).kid);
                return o == null ? null : s.orderJson(o);
            }
            case "/appuser/position":
                return position(r);
            case "/appuser/evaluation":
                return evaluate(r);
            case "/appuser/getevaluation":
                return evaluation(r);
            case "/stub/geocode":
                return geocode(r);
            default:
                return UNHANDLED;
        }
    }

    // ---------------------------------------------------------------- goods

    /** OnlineGasInfoBean of one product (field commdity_id). */
    private Object goodInfo(Req r) {
        Store.Good g = s.goods.get(r.need("commdity_id", "商品不存在"));
        if (g == null) {
            throw new Fail("商品不存在");
        }
        List<String> areas = new ArrayList<String>();
        for (Store.Region d : s.regions.values()) {
            if (d.level == 3) {
                areas.add(s.regionName(d.pid) + d.name);
            }
        }
        StringBuilder text = new StringBuilder("配送范围：");
        for (int i = 0; i < areas.size(); i++) {
            text.append(i == 0 ? "" : "、").append(areas.get(i));
        }
        List<JsonObject> params = new ArrayList<JsonObject>();
        params.add(Store.o("name", "商品名称", "title", g.name));
        params.add(Store.o("name", "规格", "title", g.typename));
        params.add(Store.o("name", "介质", "title", g.medium));
        if ("8".equals(g.type)) {
            params.add(Store.o("name", "单价", "title", "￥" + Store.fmt(g.price) + "/KG"));
        } else {
            params.add(Store.o("name", "单价", "title", "￥" + Store.fmt(g.price)));
        }
        if (Store.isBottle(g.type)) {
            params.add(Store.o("name", "充装重量", "title", Store.plain(g.weight) + "kg"));
            params.add(Store.o("name", "钢瓶押金", "title", "￥" + Store.fmt(g.deposit)));
            params.add(Store.o("name", "公称工作压力", "title", "2.1MPa"));
        }
        params.add(Store.o("name", "供应站", "title", s.shopName));
        return Store.o("delivery_area_text", text.toString(), "delivery_area_list", areas,
                "commission", "委托充装单位：济南泉城液化气充装站", "commission_image", s.url(g.image),
                "qualification", "燃气经营许可证：鲁202401370102001", "qualification_image", s.url(g.image),
                "parameter_text_list", params);
    }

    // ---------------------------------------------------------------- addresses

    private Object addressList(Req r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Store.Address a : s.addressesOf(s.user(r).kid)) {
            out.add(s.addressJson(a));
        }
        return Store.array(out);
    }

    private Store.Address ownAddress(Store.Account a, String id) {
        for (Store.Address x : s.addressesOf(a.kid)) {
            if (x.id.equals(id)) {
                return x;
            }
        }
        throw new Fail("地址不存在");
    }

    /** Adds (empty id) or updates an address; isdefault "1" moves the default flag to it. */
    private Object addAddress(Req r) {
        Store.Account a = s.user(r);
        String receiver = r.need("receiver", "姓名不能为空");
        String tel = r.need("receiver_tel", "电话不能为空");
        if (!tel.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        String text = r.need("address", "详细地址不能为空");
        if (!s.regions.containsKey(r.get("sheng")) || !s.regions.containsKey(r.get("shi"))
                || !s.regions.containsKey(r.get("qu"))) {
            throw new Fail("请选择地址");
        }
        if (r.has("cun") && !s.regions.containsKey(r.get("cun"))) {
            throw new Fail("该地址不在配送范围内");
        }
        boolean created = !r.has("id");
        Store.Address x;
        if (created) {
            x = new Store.Address();
            x.id = String.valueOf(s.next("address"));
            x.kid = a.kid;
        } else {
            x = ownAddress(a, r.get("id"));
        }
        boolean moved = created || !r.get("cun").equals(x.cun) || !r.get("qu").equals(x.qu);
        x.receiver = receiver;
        x.tel = tel;
        x.sheng = r.get("sheng");
        x.shi = r.get("shi");
        x.qu = r.get("qu");
        x.cun = r.get("cun");
        x.address = text;
        if (r.has("idcard")) {
            x.idcard = r.get("idcard");
        }
        if (r.has("idcard_image")) {
            x.idcardImages = images(r.get("idcard_image"));
        }
        double lat = r.num("lat"), lng = r.num("lon");
        if (lat != 0 || lng != 0) {
            x.lat = lat;
            x.lng = lng;
        } else if (moved) {
            Store.Region p = s.place(x.sheng, x.shi, x.qu, x.cun);
            x.lat = p.lat;
            x.lng = p.lng;
        }
        if (created) {
            s.addresses.add(x);
        }
        boolean noDefault = true;
        for (Store.Address y : s.addressesOf(a.kid)) {
            noDefault &= !"1".equals(y.isdefault);
        }
        if ("1".equals(r.get("isdefault")) || noDefault) {
            s.makeDefault(x);
        }
        return created ? "添加成功" : "修改成功";
    }

    /** The uploaded-image field: a JSON array of URLs as /apptype/uplodeimagelist answered, or one URL. */
    static List<String> images(String text) {
        List<String> out = new ArrayList<String>();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    out.add(x.getAsString());
                }
                return out;
            }
        } catch (RuntimeException ignored) {
            // not JSON: a single URL
        }
        out.add(text);
        return out;
    }

    private Object deleteAddress(Req r) {
        Store.Account a = s.user(r);
        Store.Address x = ownAddress(a, r.need("id", "地址不存在"));
        if ("1".equals(x.isdefault)) {
            throw new Fail("默认地址不可删除");
        }
        s.addresses.remove(x);
        return "删除成功";
    }

    private Object defaultAddress(Req r) {
        Store.Account a = s.user(r);
        s.makeDefault(ownAddress(a, r.need("id", "地址不存在")));
        return "设置成功";
    }

    // ---------------------------------------------------------------- coupons

    /** The user's coupons as GetBalanceRollResponse.ResultInfosd: type "1" usable, "2" used, "3" expired. */
    private Object coupons(Req r) {
        Store.Account a = s.user(r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Store.Coupon c : s.coupons) {
            if (c.kid.equals(a.kid)) {
                out.add(Store.o("id", c.id, "type", couponType(c), "title", c.title, "money", Store.fmt(c.money),
                        "time_start", c.start, "time_end", c.end));
            }
        }
        return Store.array(out);
    }

    private static String couponType(Store.Coupon c) {
        return "1".equals(c.type) && Store.day(0).compareTo(c.end) > 0 ? "3" : c.type;
    }

    // ---------------------------------------------------------------- orders

    private static boolean same(double a, double b) {
        return Math.abs(a - b) < 0.005;
    }

    private static double number(JsonObject item, String key) {
        JsonElement e = item.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            throw new Fail("商品数据格式错误");
        }
    }

    private static String text(JsonObject item, String key) {
        JsonElement e = item.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private boolean running(Store.Offer o) {
        String today = Store.day(0);
        return today.compareTo(o.start) >= 0 && today.compareTo(o.end) <= 0;
    }

    /**
     * Places an order. Prices come from the catalogue (type "8" by weight); a type "2" offer is
     * recognised by its goods sent at the offer's money, a type "1" discount by yhq_money, coupons
     * by the ids in youhuijson.
     */
    private Object createOrder(Req r) {
        Store.Account a = s.user(r);
        if (!"0".equals(a.status)) {
            throw new Fail("此用户被禁用");
        }
        Store.Address addr = ownAddress(a, r.need("address_id", "请选择地址"));
        String goodTime = r.need("good_time", "请选择配送时间");
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            f.setLenient(false);
            if (f.format(f.parse(goodTime)).compareTo(Store.day(0)) < 0) {
                throw new Fail("配送时间不能早于今天");
            }
        } catch (ParseException e) {
            throw new Fail("配送时间格式错误");
        }
        if (!s.regions.containsKey(addr.qu)) {
            throw new Fail("该地址不在配送范围内");
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        try {
            for (JsonElement e : JsonParser.parseString(r.need("data", "请选择商品")).getAsJsonArray()) {
                items.add(e.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            if (e instanceof Fail) {
                throw e;
            }
            throw new Fail("商品数据格式错误");
        }
        if (items.isEmpty()) {
            throw new Fail("请选择商品");
        }
        // a type "2" offer: each of its goods sent once at the offer's money
        Store.Offer swap = null;
        for (Store.Offer of : s.offers) {
            if (!"2".equals(of.type) || !running(of)) {
                continue;
            }
            List<JsonObject> matched = new ArrayList<JsonObject>();
            for (String id : of.goodIds) {
                for (JsonObject it : items) {
                    if (!matched.contains(it) && id.equals(text(it, "good_id"))
                            && same(number(it, "good_price"), of.money) && same(number(it, "good_num"), 1)) {
                        matched.add(it);
                        break;
                    }
                }
            }
            if (!of.goodIds.isEmpty() && matched.size() == of.goodIds.size()) {
                swap = of;
                for (Iterator<JsonObject> i = items.iterator(); i.hasNext(); ) {
                    if (matched.contains(i.next())) {
                        i.remove();
                    }
                }
                break;
            }
        }
        Store.Order o = new Store.Order();
        double subtotal = 0;
        for (JsonObject it : items) {
            Store.Good g = s.goods.get(text(it, "good_id"));
            if (g == null) {
                throw new Fail("商品不存在");
            }
            double n = number(it, "good_num");
            if (n < 1 || n != Math.floor(n)) {
                throw new Fail("商品数量错误");
            }
            Store.Line l = line(g, (int) n);
            if ("8".equals(g.type)) {
                l.weight = number(it, "good_weight");
                if (l.weight <= 0) {
                    throw new Fail("请填写购买重量");
                }
                l.amount = Store.round(g.price * l.weight * l.num);
            }
            subtotal += l.amount;
            o.lines.add(l);
        }
        subtotal = Store.round(subtotal);
        double total = subtotal;
        if (swap != null) {
            if (subtotal + 0.005 < swap.price) {
                throw new Fail("订单金额满" + Store.fmt(swap.price) + "元才可换购");
            }
            for (String id : swap.goodIds) {
                Store.Line l = line(s.goods.get(id), 1);
                l.unitPrice = swap.money;
                l.amount = swap.money;
                l.offer = true;
                o.lines.add(l);
            }
            total = Store.round(total + swap.money);
        }
        double yhq = r.num("yhq_money");
        if (yhq > 0 && swap != null) {
            throw new Fail("优惠活动不能同时使用");
        }
        if (yhq > 0) {
            boolean ok = false;
            for (Store.Offer of : s.offers) {
                ok |= "1".equals(of.type) && running(of) && same(of.money, yhq) && subtotal + 0.005 >= of.price;
            }
            if (!ok) {
                throw new Fail("该优惠活动不可用");
            }
        }
        List<Store.Coupon> used = new ArrayList<Store.Coupon>();
        double yh = 0;
        if (r.has("youhuijson")) {
            JsonArray ids;
            try {
                ids = JsonParser.parseString(r.get("youhuijson")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Fail("优惠券数据格式错误");
            }
            for (JsonElement id : ids) {
                Store.Coupon c = null;
                for (Store.Coupon x : s.coupons) {
                    if (x.id.equals(id.getAsString()) && x.kid.equals(a.kid) && "1".equals(couponType(x))) {
                        c = x;
                    }
                }
                if (c == null || used.contains(c)) {
                    throw new Fail("优惠券不可用");
                }
                used.add(c);
                yh += c.money;
            }
        }
        for (Store.Coupon c : used) {
            c.type = "2";
        }
        o.id = String.valueOf(s.next("order"));
        o.ordersn = s.serial("DD");
        o.kid = a.kid;
        o.name = r.has("name") ? r.get("name") : addr.receiver;
        o.phone = r.has("phone") ? r.get("phone") : addr.tel;
        o.sheng = addr.sheng;
        o.shi = addr.shi;
        o.qu = addr.qu;
        o.cun = addr.cun;
        o.address = addr.address;
        o.goodTime = goodTime;
        o.ctime = Store.now();
        o.isUrgent = "1".equals(r.get("is_urgent")) ? "1" : "0";
        o.total = total;
        o.yhq = Store.round(yhq);
        o.yh = Store.round(yh);
        s.orders.add(0, o);
        return Store.o("order_id", o.id, "ordersn", o.ordersn, "total", Store.fmt(o.total),
                "pay_money", Store.fmt(Store.due(o)), "deposit", Store.fmt(s.depositFor(a.kid, o.lines)));
    }

    private static Store.Line line(Store.Good g, int num) {
        Store.Line l = new Store.Line();
        l.goodId = g.id;
        l.title = g.name;
        l.kind = g.typename;
        l.normId = g.normId;
        l.type = g.type;
        l.num = num;
        l.unitPrice = g.price;
        l.weight = g.weight;
        l.deposit = g.deposit;
        l.amount = Store.round(g.price * num);
        return l;
    }

    /** The user's orders, newest first (optionally only one status). */
    private Object orderList(Req r) {
        Store.Account a = s.user(r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Store.Order o : s.orders) {
            if (o.kid.equals(a.kid) && (!r.has("status") || r.get("status").equals(o.status))) {
                out.add(s.orderJson(o));
            }
        }
        return Store.array(Store.page(out, r));
    }

    /** Where the delivery worker (shipper_id = the order's workersid) is: {"position": "{\"lon\":..,\"lat\":..}"}. */
    private Object position(Req r) {
        Store.Worker w = s.workerById(r.get("shipper_id"));
        if (w == null) {
            throw new Fail("未获取到送气工位置");
        }
        String position = "{\"lon\":\"" + w.lng + "\",\"lat\":\"" + w.lat + "\"}";
        return Store.o("position", position, "shipper_id", w.id, "name", w.name);
    }

    private Store.Order ownOrder(Store.Account a, String sn) {
        Store.Order o = s.order(sn);
        if (o == null || !o.kid.equals(a.kid)) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    /** type: the three ratings [efficiency, quality, attitude] as a JSON array. */
    private Object evaluate(Req r) {
        Store.Order o = ownOrder(s.user(r), r.need("ordersn", "订单不存在"));
        if (!"4".equals(o.status)) {
            throw new Fail("订单未完成，不能评价");
        }
        if (o.evalNum != null) {
            throw new Fail("该订单已评价");
        }
        double sum = 0;
        int n = 0;
        try {
            for (JsonElement e : JsonParser.parseString(r.need("type", "请选择评分")).getAsJsonArray()) {
                double v = e.getAsDouble();
                if (v < 0 || v > 5) {
                    throw new Fail("评分无效");
                }
                sum += v;
                n++;
            }
        } catch (Fail f) {
            throw f;
        } catch (RuntimeException e) {
            throw new Fail("评分格式错误");
        }
        if (n == 0 || sum == 0) {
            throw new Fail("请选择评分");
        }
        o.evalNum = String.valueOf(Math.round(sum / n));
        o.evalType = r.get("type");
        o.evalComment = r.get("comment");
        return "评价成功";
    }

    private Object evaluation(Req r) {
        Store.Order o = s.order(r.need("order_sn", "订单不存在"));
        if (o == null) {
            throw new Fail("订单不存在");
        }
        if (o.evalNum == null) {
            throw new Fail("该订单暂无评价");
        }
        return Store.o("ordersn", o.ordersn, "num", o.evalNum, "comment", o.evalComment, "type", o.evalType);
    }

    // ---------------------------------------------------------------- geocoding

    /**
     * Finds the place named in city + address among the regions: the most specific region whose
     * name is in the text (villages / streets first), preferring one whose parents are named too.
     */
    private Object geocode(Req r) {
        String text = r.get("city") + r.get("address");
        Store.Region best = null;
        int bestScore = 0;
        for (Store.Region g : s.regions.values()) {
            if (g.level < 2 || !text.contains(g.name)) {
                continue;
            }
            int score = g.level * 10;
            for (Store.Region p = s.regions.get(g.pid); p != null; p = s.regions.get(p.pid)) {
                if (text.contains(p.name)) {
                    score++;
                }
            }
            if (score > bestScore) {
                best = g;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new Fail("未找到该地址");
        }
        return Store.o("lat", best.lat, "lng", best.lng, "name", best.name, "code", best.code);
    }
}
