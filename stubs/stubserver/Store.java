// Stub backend server replacing the station's server for tests and tries: the in-memory state and the staff actions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Everything the server knows: the station's catalogue (seeded by Catalog) and what users did.
 * Lists of user records are kept newest first. Not thread-safe: callers hold the store's lock.
 */
class Store {

    // ---------------------------------------------------------------- records

    static class Region {
        String code, name, pid;
        int level; // 1 province, 2 city, 3 district, 4 village / street
        double lat, lng;
    }

    static class Good {
        String id, name, type, typename, normId, image, medium;
        double price, deposit, weight, lowest;
    }

    static class Offer {
        String id, type, title, start, end, isShow, image;
        double money, price; // price: the minimum order amount
        List<String> goodIds = new ArrayList<String>();
    }

    static class Coupon {
        String id, kid, type = "1", title, start, end; // type "1" unused, "2" used
        double money;
    }

    static class Cylinder {
        String number, chip, goodId, maker, ctime, cztime, checkTime;
        String holder; // kid of the customer holding it, null when at the station
        String place;
        boolean empty; // an empty taken back, waiting at the station for filling
    }

    static class Account {
        String kid, mobile, username, password, token = "", userType = "1", shopId, status = "0", time;
        double balance, deposit, spent;
        int points;
        String buyTime = "";
        String openedBy, openSn, openTime;
        final List<JsonObject> consume = new ArrayList<JsonObject>();
        final List<JsonObject> recharge = new ArrayList<JsonObject>();
        final List<JsonObject> deposits = new ArrayList<JsonObject>();
        final List<JsonObject> pointLog = new ArrayList<JsonObject>();
        final List<JsonObject> repayments = new ArrayList<JsonObject>();
    }

    static class Address {
        String id, kid, receiver, tel, sheng, shi, qu, cun, address, isdefault = "0", idcard = "";
        double lat, lng;
        List<String> idcardImages = new ArrayList<String>();
    }

    static class Line {
        String goodId, title, kind, normId, type;
        double unitPrice, weight, amount, deposit;
        int num;
        boolean offer;
    }

    static class Order {
        String id, ordersn, kid, status = "1", name, phone, sheng, shi, qu, cun, address, goodTime, ctime;
        String isUrgent = "0", time = "", delivery = "", comment = "";
        String workerId = "", workerName = "", workerPhone = "";
        String paytype = "", ispayment = "0", isSettlement = "0";
        double total, yh, yhq, payMoney, deposit, settlementMoney, settlementDeposit;
        int orderPoint;
        List<Line> lines = new ArrayList<Line>();
        List<String> full = new ArrayList<String>(), empty = new ArrayList<String>();
        String evalNum, evalComment, evalType;
    }

    static class Arrear {
        String id, kid, contractno, type, typename, orderSn, time;
        double money;
        boolean paid;
    }

    static class ReturnOrder {
        String id, depositsn, kid, status = "0", name, phone, address, goodTime, comment, created;
        String time = "", ctime = "", shipper = "", type = "1"; // type "2": an exchange
        double deposit, doorMoney, money;
        List<JsonObject> bottles = new ArrayList<JsonObject>();
        List<JsonObject> changed = new ArrayList<JsonObject>(); // exchange: the new bottles handed over
    }

    static class Repair {
        String bxsn, kid, kname, goodTime, comment, time, status = "0";
        List<String> typeIds = new ArrayList<String>();
        String treatment = "", treatmentType = "", treatmentUser = "", treatmentTime = "";
        String orderSn = "";
        double money;
        List<String> images = new ArrayList<String>();
        List<JsonObject> parts = new ArrayList<JsonObject>();
    }

    static class Complaint {
        String id, kid, kname, typelist, comment, time, status = "0";
        String treatment = "", admin = "";
    }

    static class Worker {
        String id, name, phone;
        double lat, lng;
    }

    static class Sms {
        String code, type;
    }

    static class Suppay {
        String sn, orderSn, kid, status = "0";
        double money;
    }

    static class Blob {
        String contentType;
        byte[] bytes;

        Blob(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    // ---------------------------------------------------------------- state

    final StubServer server;
    final Random random = new Random();

    // catalogue (seeded by Catalog)
    String shopId = "1", shopName, stationPhone, stationAddress;
    int versionCode = 1;
    String versionName = "1.0", versionContent;
    String ccbMerchantId, ccbPosId, ccbBranchId, ccbPublicKey;
    final Map<String, Region> regions = new LinkedHashMap<String, Region>();
    final Map<String, Good> goods = new LinkedHashMap<String, Good>();
    final List<Offer> offers = new ArrayList<Offer>();
    final Map<String, String> repairTypes = new LinkedHashMap<String, String>();
    final List<Cylinder> cylinders = new ArrayList<Cylinder>();
    final Map<String, Blob> blobs = new HashMap<String, Blob>();

    // what users and staff did
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Sms> sms = new HashMap<String, Sms>();
    final List<Address> addresses = new ArrayList<Address>();
    final List<Order> orders = new ArrayList<Order>();
    final List<Coupon> coupons = new ArrayList<Coupon>();
    final List<Arrear> arrears = new ArrayList<Arrear>();
    final List<ReturnOrder> returns = new ArrayList<ReturnOrder>();
    final List<Repair> repairs = new ArrayList<Repair>();
    final List<Complaint> complaints = new ArrayList<Complaint>();
    final Map<String, Worker> workers = new LinkedHashMap<String, Worker>();
    final List<Suppay> suppays = new ArrayList<Suppay>();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();

    Store(StubServer server) {
        this.server = server;
        Catalog.seed(this);
    }

    // ---------------------------------------------------------------- helpers

    String url(String path) {
        return server.baseUrl() + path;
    }

    Blob blob(String path) {
        return blobs.get(path);
    }

    int next(String kind) {
        Integer n = counters.get(kind);
        n = n == null ? 1 : n + 1;
        counters.put(kind, n);
        return n;
    }

    /** A serial number such as DD202405060001: prefix, today's date, a running number. */
    String serial(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                + String.format(Locale.US, "%04d", next("sn-" + prefix));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    static String fmt(double money) {
        return String.format(Locale.US, "%.2f", money + 0.0);
    }

    /** A number without trailing zeros: 15.0 gives "15", 2.5 gives "2.5". */
    static String plain(double v) {
        return new java.math.BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }

    static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    /** A JSON object from key/value pairs; values are Strings, numbers, booleans, JsonElements or lists. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            j.add((String) kv[i], el(kv[i + 1]));
        }
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                a.add(el(x));
            }
            return a;
        }
        if (v instanceof Number) {
            return new com.google.gson.JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new com.google.gson.JsonPrimitive((Boolean) v);
        }
        return new com.google.gson.JsonPrimitive(v.toString());
    }

    /** The page asked for (fields page, pagesize; 15 a page) of a list, or all of it when no page is given. */
    static <T> List<T> page(List<T> all, Req r) {
        if (!r.has("page")) {
            return all;
        }
        int page = Math.max(1, (int) r.num("page"));
        int size = r.has("pagesize") ? Math.max(1, (int) r.num("pagesize")) : 15;
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject j : list) {
            a.add(j);
        }
        return a;
    }

    String regionName(String code) {
        Region r = code == null ? null : regions.get(code);
        return r == null ? "" : r.name;
    }

    /** The most specific known region among the codes, or null. */
    Region place(String sheng, String shi, String qu, String cun) {
        String[] codes = {cun, qu, shi, sheng};
        for (String c : codes) {
            if (c != null && regions.containsKey(c)) {
                return regions.get(c);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    Account accountByMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    /** Station side: the account with the mobile, or IllegalArgumentException. */
    Account account(String mobile) {
        Account a = accountByMobile(mobile);
        if (a == null) {
            throw new IllegalArgumentException("no account with mobile " + mobile);
        }
        return a;
    }

    /** Request side: the account of the kid field, or a refusal. */
    Account user(Req r) {
        return user(r.get("kid"));
    }

    Account user(String kid) {
        Account a = kid == null ? null : accounts.get(kid);
        if (a == null) {
            throw new Fail("用户不存在，请重新登录");
        }
        return a;
    }

    Account newAccount(String mobile, String username, String password) {
        Account a = new Account();
        a.kid = String.valueOf(1000 + next("kid"));
        a.mobile = mobile;
        a.username = username == null || username.isEmpty() ? mobile : username;
        a.password = password;
        a.shopId = shopId;
        a.time = now();
        accounts.put(a.kid, a);
        return a;
    }

    double arrearsOf(String kid) {
        double sum = 0;
        for (Arrear x : arrears) {
            if (x.kid.equals(kid) && !x.paid) {
                sum += x.money;
            }
        }
        return round(sum);
    }

    /** The account as login, register and /appuser/management answer it (LoginResponse.ResultInfo). */
    JsonObject userInfo(Account a) {
        String debt = fmt(arrearsOf(a.kid));
        return o("kid", a.kid, "username", a.username, "mobile", a.mobile, "shop_id", a.shopId,
                "token", a.token, "user_type", a.userType, "arrearage", debt, "paytype", "0",
                "time", a.time, "balance", fmt(a.balance), "point", String.valueOf(a.points), "money", debt,
                "deposit", fmt(a.deposit), "telephone", stationPhone, "status", a.status,
                "pay_money", fmt(a.spent), "buy_time", a.buyTime.isEmpty() ? "暂无" : a.buyTime);
    }

    /** Decodes a password as the app sends it: base64 text, a newline, random digits. */
    static String password(String sent) {
        if (sent == null || sent.isEmpty()) {
            throw new Fail("密码不能为空");
        }
        int nl = sent.lastIndexOf('\n');
        String b64 = nl >= 0 ? sent.substring(0, nl) : sent;
        try {
            String plain = new String(Base64.getMimeDecoder().decode(b64.trim()), "UTF-8");
            if (plain.isEmpty()) {
                throw new Fail("密码不能为空");
            }
            return plain;
        } catch (IllegalArgumentException e) {
            throw new Fail("密码格式错误");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks and uses up the SMS code sent to the mobile. */
    void checkCode(String mobile, String code, String type) {
        Sms s = sms.get(mobile);
        if (code == null || code.isEmpty()) {
            throw new Fail("验证码不能为空");
        }
        if (s == null || !s.code.equals(code) || (type != null && !type.equals(s.type))) {
            throw new Fail("验证码错误");
        }
        sms.remove(mobile);
    }

    // ---------------------------------------------------------------- addresses

    List<Address> addressesOf(String kid) {
        List<Address> out = new ArrayList<Address>();
        for (Address a : addresses) {
            if (a.kid.equals(kid)) {
                out.add(a);
            }
        }
        return out;
    }

    JsonObject addressJson(Address a) {
        return o("id", a.id, "receiver", a.receiver, "receiver_tel", a.tel, "address", a.address,
                "isdefault", a.isdefault, "sheng", a.sheng, "shi", a.shi, "qu", a.qu, "cun", a.cun,
                "sheng_name", regionName(a.sheng), "shi_name", regionName(a.shi),
                "qu_name", regionName(a.qu), "cun_name", regionName(a.cun),
                "idcard", a.idcard, "idcard_image", a.idcardImages,
                "lat", String.valueOf(a.lat), "lon", String.valueOf(a.lng));
    }

    void makeDefault(Address chosen) {
        for (Address a : addressesOf(chosen.kid)) {
            a.isdefault = a == chosen ? "1" : "0";
        }
    }

    // ---------------------------------------------------------------- orders

    Order order(String idOrSn) {
        for (Order o : orders) {
            if (o.id.equals(idOrSn) || o.ordersn.equals(idOrSn)) {
                return o;
            }
        }
        return null;
    }

    Order latestOrder(String kid) {
        for (Order o : orders) {
            if (o.kid.equals(kid)) {
                return o;
            }
        }
        return null;
    }

    /** Bottles the customer holds, of one kind of goods (or all when goodId is null), oldest first. */
    List<Cylinder> heldBy(String kid, String goodId) {
        List<Cylinder> out = new ArrayList<Cylinder>();
        for (Cylinder c : cylinders) {
            if (kid.equals(c.holder) && (goodId == null || goodId.equals(c.goodId))) {
                out.add(c);
            }
        }
        return out;
    }

    static boolean isBottle(String type) {
        return "1".equals(type) || "7".equals(type);
    }

    /** Deposit of the bottles a customer would newly hold after the order (swaps need none). */
    double depositFor(String kid, List<Line> lines) {
        double sum = 0;
        for (Line l : lines) {
            if (isBottle(l.type)) {
                int extra = l.num - heldBy(kid, l.goodId).size();
                if (extra > 0) {
                    sum += extra * l.deposit;
                }
            }
        }
        return round(sum);
    }

    /** What the customer owes for the goods: total less coupons and discount, never below 0. */
    static double due(Order o) {
        return round(Math.max(0, o.total - o.yh - o.yhq));
    }

    /** The order as OrderDetailsOverListResponse.ResultInfoOrder. */
    JsonObject orderJson(Order o) {
        Account a = accounts.get(o.kid);
        List<JsonObject> types = new ArrayList<JsonObject>();
        List<JsonObject> bottles = new ArrayList<JsonObject>();
        for (Line l : o.lines) {
            types.add(o("num", String.valueOf(l.num), "good_zhekou", "0", "pay_money", fmt(l.amount),
                    "good_id", l.goodId, "title", l.title, "goods_kind", l.kind, "norm_id", l.normId,
                    "goods_price", fmt(l.unitPrice), "goods_type", l.type,
                    "goods_weight", plain(l.weight),
                    "goods_amount", String.valueOf(l.num)));
            if (isBottle(l.type)) {
                bottles.add(o("good_num", String.valueOf(l.num), "good_name", l.title, "good_deposit", fmt(l.deposit),
                        "good_price", fmt(l.unitPrice), "good_type", l.type, "good_kind", l.kind, "good_id", l.goodId));
            }
        }
        double deposit = "4".equals(o.status) ? o.deposit : depositFor(o.kid, o.lines);
        return o("order_id", o.id, "ordersn", o.ordersn, "status", o.status, "mobile", o.phone, "kid", o.kid,
                "username", o.name, "ktype", a == null ? "1" : a.userType, "shop_id", shopId, "shop_name", shopName,
                "isreport", "0", "selfjson", "", "is_urgent", o.isUrgent, "depreciation", "0", "is_more", "0",
                "isevaluation", o.evalNum == null ? "0" : "1", "point", "0", "is_settlement", o.isSettlement,
                "is_balance", "2".equals(o.paytype) && "1".equals(o.ispayment) ? "1" : "0",
                "balance", a == null ? "0.00" : fmt(a.balance), "ispayment", o.ispayment,
                "isgoods", "4".equals(o.status) ? "1" : "0", "order_paytype", o.paytype,
                "shipment", "2".equals(o.status) || "4".equals(o.status) ? "1" : "0",
                "raffinat", "0", "raffinat_weight", "0", "residual_gas", "0", "residual_gas_weight", "0",
                "deposit", fmt(deposit), "product_pice", fmt(o.total), "order_tc_type", "0",
                "time", o.time, "delivery", o.delivery, "ctime", o.ctime, "good_time", o.goodTime,
                "sheng", o.sheng, "sheng_name", regionName(o.sheng), "shi", o.shi, "shi_name", regionName(o.shi),
                "qu", o.qu, "qu_name", regionName(o.qu), "cun", o.cun, "cun_name", regionName(o.cun),
                "address", o.address, "total", fmt(o.total), "pay_money", fmt(o.payMoney),
                "yh_money", fmt(o.yh), "yhq_money", fmt(o.yhq), "shipper_money", "0",
                "workersid", o.workerId, "workersname", o.workerName, "workersmobile", o.workerPhone,
                "comment", o.comment, "is_settlement_money", o.isSettlement,
                "zpbottle", o.full, "kpbottle", o.empty, "bottle_data", bottles, "type", types,
                "wx_paymoney", "0", "settlement_money", fmt(o.settlementMoney),
                "settlement_deposit", fmt(o.settlementDeposit), "orderpoint", String.valueOf(o.orderPoint));
    }

    // ---------------------------------------------------------------- staff actions

    private Order staffOrder(String orderId) {
        Order o = order(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        return o;
    }

    void dispatchOrder(String orderId, String worker, String phone, double lat, double lng) {
        Order o = staffOrder(orderId);
        if ("4".equals(o.status)) {
            throw new IllegalStateException("order " + orderId + " is already finished");
        }
        Worker w = workers.get(phone);
        if (w == null) {
            w = new Worker();
            w.id = String.valueOf(next("worker"));
            w.phone = phone;
            workers.put(phone, w);
        }
        w.name = worker;
        w.lat = lat;
        w.lng = lng;
        o.status = "2";
        o.workerId = w.id;
        o.workerName = worker;
        o.workerPhone = phone;
        o.time = now();
    }

    Worker workerById(String id) {
        for (Worker w : workers.values()) {
            if (w.id.equals(id)) {
                return w;
            }
        }
        return null;
    }

    void finishOrder(String orderId, String payType) {
        Order o = staffOrder(orderId);
        if ("4".equals(o.status)) {
            throw new IllegalStateException("order " + orderId + " is already finished");
        }
        if (!"cash".equals(payType) && !"balance".equals(payType) && !"credit".equals(payType)) {
            throw new IllegalArgumentException("payType must be cash, balance or credit");
        }
        Account a = accounts.get(o.kid);
        double due = due(o);
        double deposit = depositFor(o.kid, o.lines);
        if ("balance".equals(payType) && a.balance + 1e-9 < due + deposit) {
            throw new IllegalStateException("余额不足: balance " + fmt(a.balance) + ", due " + fmt(due + deposit));
        }
        String time = now();
        // bottles: take back the empties of the same kind, hand over the full ones
        for (Line l : o.lines) {
            if (!isBottle(l.type)) {
                continue;
            }
            List<Cylinder> held = heldBy(o.kid, l.goodId);
            int swap = Math.min(held.size(), l.num);
            for (int i = 0; i < swap; i++) {
                Cylinder c = held.get(i);
                c.holder = null;
                c.empty = true;
                c.place = stationAddress;
                o.empty.add(c.number);
            }
            for (int i = 0; i < l.num; i++) {
                Cylinder c = Catalog.takeFull(this, l.goodId);
                c.holder = o.kid;
                c.empty = false;
                c.place = o.address;
                c.cztime = time;
                o.full.add(c.number);
            }
        }
        o.deposit = deposit;
        o.status = "4";
        o.delivery = time;
        if (o.time.isEmpty()) {
            o.time = time;
        }
        if ("credit".equals(payType)) {
            o.paytype = "2";
            o.ispayment = "0";
            o.isSettlement = "1";
            o.payMoney = 0;
            o.settlementMoney = due;
            o.settlementDeposit = deposit;
            if (due > 0) {
                addArrear(o, "1", "商品欠款", due, time);
            }
            if (deposit > 0) {
                addArrear(o, "2", "押金欠款", deposit, time);
            }
        } else {
            boolean cash = "cash".equals(payType);
            o.paytype = cash ? "0" : "2";
            o.ispayment = "1";
            o.payMoney = round(due + deposit);
            if (!cash) {
                a.balance = round(a.balance - o.payMoney);
            }
            a.consume.add(0, o("pay_typename", cash ? "现金交易" : "余额交易", "paytype", cash ? "1" : "4",
                    "balance_sn", o.ordersn, "time_list", time, "money", fmt(o.payMoney)));
        }
        if (deposit > 0) {
            a.deposit = round(a.deposit + deposit);
            a.deposits.add(0, o("type", "1", "order_sn", o.ordersn, "time_list", time, "money", fmt(deposit)));
        }
        o.orderPoint = (int) Math.floor(due);
        if (o.orderPoint > 0) {
            a.points += o.orderPoint;
            a.pointLog.add(0, o("time_list", time, "type", "2", "point", String.valueOf(o.orderPoint)));
        }
        a.spent = round(a.spent + due);
        a.buyTime = time;
    }

    private void addArrear(Order o, String type, String typename, double money, String time) {
        Arrear x = new Arrear();
        x.id = String.valueOf(next("arrear"));
        x.kid = o.kid;
        x.contractno = o.ordersn + "-" + type;
        x.type = type;
        x.typename = typename;
        x.orderSn = o.ordersn;
        x.time = time;
        x.money = money;
        arrears.add(0, x);
    }

    void topUp(String mobile, double amount) {
        if (amount <= 0) {
            throw new IllegalArgumentException("amount must be positive");
        }
        Account a = account(mobile);
        a.balance = round(a.balance + amount);
        a.recharge.add(0, o("pay_typename", "现金交易", "paytype", "1", "balance_sn", serial("CZ"),
                "time_list", now(), "money", fmt(amount)));
    }

    String issueCoupon(String mobile, String title, double money, int days) {
        Account a = account(mobile);
        Coupon c = new Coupon();
        c.id = String.valueOf(next("coupon"));
        c.kid = a.kid;
        c.title = title;
        c.money = money;
        c.start = day(0);
        c.end = day(days);
        coupons.add(0, c);
        return c.id;
    }

    Repair repair(String bxsn) {
        for (Repair r : repairs) {
            if (r.bxsn.equals(bxsn)) {
                return r;
            }
        }
        return null;
    }

    void handleRepair(String repairId, String note, String worker, String result) {
        Repair r = repair(repairId);
        if (r == null) {
            throw new IllegalArgumentException("no repair " + repairId);
        }
        r.status = "2";
        r.treatment = note == null ? "" : note;
        r.treatmentUser = worker;
        r.treatmentType = result == null || result.isEmpty() ? "已处理" : result;
        r.treatmentTime = now();
    }

    String logComplaint(String mobile, String typelist, String content) {
        Account a = account(mobile);
        Complaint c = new Complaint();
        c.id = serial("TS");
        c.kid = a.kid;
        c.kname = a.username;
        c.typelist = typelist == null ? "" : typelist;
        c.comment = content == null ? "" : content;
        c.time = now();
        complaints.add(0, c);
        return c.id;
    }

    void handleComplaint(String complaintId, String staff, String treatment) {
        for (Complaint c : complaints) {
            if (c.id.equals(complaintId)) {
                c.status = "1";
                c.admin = staff;
                c.treatment = treatment;
                return;
            }
        }
        throw new IllegalArgumentException("no complaint " + complaintId);
    }

    ReturnOrder returnOrder(String depositsn) {
        for (ReturnOrder r : returns) {
            if (r.depositsn.equals(depositsn) || r.id.equals(depositsn)) {
                return r;
            }
        }
        return null;
    }

    void finishReturn(String returnId, String worker, double doorMoney) {
        ReturnOrder r = returnOrder(returnId);
        if (r == null) {
            throw new IllegalArgumentException("no return order " + returnId);
        }
        if ("2".equals(r.status)) {
            throw new IllegalStateException("return " + returnId + " is already finished");
        }
        Account a = accounts.get(r.kid);
        double deposit = 0;
        List<JsonObject> taken = new ArrayList<JsonObject>();
        for (Cylinder c : heldBy(r.kid, null)) {
            Good g = goods.get(c.goodId);
            deposit += g.deposit;
            taken.add(o("number", c.number, "good_name", g.name, "deposit", fmt(g.deposit),
                    "weight", plain(g.weight) + "kg", "price", fmt(g.price)));
            c.holder = null;
            c.empty = true;
            c.place = stationAddress;
        }
        String time = now();
        r.bottles = taken;
        r.deposit = round(deposit);
        r.doorMoney = round(Math.max(0, Math.min(doorMoney, deposit)));
        // the refund first settles deposit the customer still owes (credit orders), the rest is paid in cash
        double refund = round(r.deposit - r.doorMoney);
        for (Arrear x : arrears) {
            if (x.kid.equals(r.kid) && !x.paid && "2".equals(x.type) && refund > 0) {
                double part = Math.min(refund, x.money);
                x.money = round(x.money - part);
                x.paid = x.money <= 0;
                refund = round(refund - part);
            }
        }
        r.money = refund;
        r.shipper = worker;
        r.status = "2";
        if (r.time.isEmpty()) {
            r.time = time;
        }
        r.ctime = time;
        if (r.deposit > 0) {
            a.deposit = round(Math.max(0, a.deposit - r.deposit));
            a.deposits.add(0, o("type", "2", "order_sn", r.depositsn, "time_list", time, "money", fmt(r.deposit)));
        }
    }

    /** The return order as ReturnOrderResponse.ReturnOrderResultInfo. */
    JsonObject returnJson(ReturnOrder r) {
        List<JsonObject> bottles = r.bottles;
        if (!"2".equals(r.status)) {
            bottles = new ArrayList<JsonObject>();
            for (Cylinder c : heldBy(r.kid, null)) {
                Good g = goods.get(c.goodId);
                bottles.add(o("number", c.number, "good_name", g.name, "deposit", fmt(g.deposit),
                        "weight", plain(g.weight) + "kg", "price", fmt(g.price)));
            }
        }
        double deposit = 0;
        for (JsonObject b : bottles) {
            deposit += Double.parseDouble(b.get("deposit").getAsString());
        }
        boolean done = "2".equals(r.status);
        return o("id", r.id, "depositsn", r.depositsn, "type", r.type, "status", r.status, "username", r.name,
                "mobile", r.phone, "address", r.address, "money", fmt(done ? r.money : deposit),
                "deposit", fmt(done ? r.deposit : deposit), "doormoney", fmt(r.doorMoney),
                "shipper_name", r.shipper, "shop_name", shopName, "time_created", r.created, "time", r.time,
                "ctime", r.ctime, "good_time", r.goodTime, "comment", r.comment,
                "data", bottles, "change_data", r.changed);
    }

    private JsonObject bottleJson(Cylinder c) {
        Good g = goods.get(c.goodId);
        return o("number", c.number, "good_name", g.name, "deposit", fmt(g.deposit),
                "weight", plain(g.weight) + "kg", "price", fmt(g.price));
    }

    /** Swaps every bottle the customer holds for a full one of its kind: a finished exchange (type "2"), no money. */
    String exchangeBottles(String mobile, String worker) {
        Account a = account(mobile);
        ReturnOrder r = new ReturnOrder();
        r.id = String.valueOf(next("return"));
        r.depositsn = serial("ZH");
        r.kid = a.kid;
        r.type = "2";
        r.name = a.username;
        r.phone = a.mobile;
        r.address = "";
        for (Address x : addressesOf(a.kid)) {
            r.address = "1".equals(x.isdefault) ? x.address : r.address;
        }
        r.created = r.time = r.ctime = now();
        List<Cylinder> old = heldBy(a.kid, null);
        for (Cylinder c : old) {
            Cylinder n = Catalog.takeFull(this, c.goodId);
            n.holder = a.kid;
            n.empty = false;
            n.place = r.address;
            n.cztime = r.time;
            r.changed.add(bottleJson(n));
        }
        for (Cylinder c : old) {
            c.holder = null;
            c.empty = true;
            c.place = stationAddress;
            r.bottles.add(bottleJson(c));
        }
        r.shipper = worker;
        r.status = "2";
        returns.add(0, r);
        return r.depositsn;
    }

    /** Adds a catalogue good sold on the repair visit to the repair's order (paid in cash). */
    void addRepairPart(String repairId, String goodId, int num) {
        Repair r = repair(repairId);
        Good g = goods.get(goodId);
        if (r == null || g == null) {
            throw new IllegalArgumentException("no repair " + repairId + " or good " + goodId);
        }
        r.orderSn = r.orderSn.isEmpty() ? serial("WX") : r.orderSn;
        r.money = round(r.money + g.price * num);
        r.parts.add(o("goods_name", g.name, "goods_num", String.valueOf(num), "goods_price", fmt(g.price)));
    }

    /** Adds a photo of the repair (a placeholder picture, served back by GET); returns its URL. */
    String addRepairPhoto(String repairId) {
        Repair r = repair(repairId);
        if (r == null) {
            throw new IllegalArgumentException("no repair " + repairId);
        }
        String path = "/upload/repair_" + serial("IMG") + ".png";
        blobs.put(path, new Blob("image/png", Catalog.png(0x2e86c1)));
        r.images.add(url(path));
        return url(path);
    }
}
