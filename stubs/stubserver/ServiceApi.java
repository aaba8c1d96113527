// Stub backend server replacing the station's server for tests and tries: returns, repairs, complaints, bottles and image upload paths.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Image upload, bottle return requests and return orders, repair requests, complaints, the
 * customer's bottles and cylinder tracking.
 */
class ServiceApi extends Api {

    ServiceApi(Store s) {
        super(s);
    }

    @Override
    Object handle(String path, Req r) {
        switch (path) {
            case "/apptype/uplodeimagelist":
                return upload(r);
            case "/appuser/sqdeposit":
                return requestReturn(r);
            case "/appuser/deposit":
                return returnList(r);
            case "/appuser/baoxiulist":
                return repairList(r);
            case "/apptype/repair":
                return repairTypes();
            case "/apptype/baoxiu":
                return requestRepair(r);
            case "/apptype/orderinfo":
                return repairInfo(r);
            case "/appuser/tousulist":
                return complaints(r);
            case "/appuser/kehubottle":
                return bottles(r);
            case "/apppool/bottletrack":
                return track(r);
            default:
                return UNHANDLED;
        }
    }

    /** Stores every file part; answers their URLs (served by GET) in the order sent. */
    private Object upload(Req r) {
        if (r.files.isEmpty()) {
            throw new Fail("请选择图片");
        }
        if (r.has("num") && (int) r.num("num") != r.files.size()) {
            throw new Fail("图片数量不符");
        }
        List<String> urls = new ArrayList<String>();
        for (Req.Upload u : r.files.values()) {
            if (u.bytes.length == 0) {
                throw new Fail("图片上传失败");
            }
            String name = u.fileName == null ? "" : u.fileName.toLowerCase();
            String ext = name.endsWith(".png") ? ".png" : name.endsWith(".gif") ? ".gif" : ".jpg";
            String type = ".png".equals(ext) ? "image/png" : ".gif".equals(ext) ? "image/gif" : "image/jpeg";
            String path = "/upload/" + (r.has("type") ? r.get("type") + "_" : "") + s.serial("IMG") + ext;
            s.blobs.put(path, new Store.Blob(type, u.bytes));
            urls.add(s.url(path));
        }
        return Store.el(urls);
    }

    /** A request to collect all the bottles the customer holds and refund their deposit. */
    private Object requestReturn(Req r) {
        Store.Account a = s.user(r);
        String goodTime = r.need("good_time", "请选择时间");
        String address = r.need("address", "请选择地址");
        if (s.heldBy(a.kid, null).isEmpty()) {
            throw new Fail("无可退商品");
        }
        for (Store.ReturnOrder x : s.returns) {
            if (x.kid.equals(a.kid) && !"2".equals(x.status) && !"-1".equals(x.status)) {
                throw new Fail("您已有未完成的退瓶申请");
            }
        }
        Store.ReturnOrder x = new Store.ReturnOrder();
        x.id = String.valueOf(s.next("return"));
        x.depositsn = s.serial("TP");
        x.kid = a.kid;
        x.name = r.has("name") ? r.get("name") : a.username;
        x.phone = r.has("phone") ? r.get("phone") : a.mobile;
        x.address = address;
        x.goodTime = goodTime;
        x.comment = r.get("comment");
        x.created = Store.now();
        s.returns.add(0, x);
        return "提交成功";
    }

    private Object returnList(Req r) {
        Store.Account a = s.user(r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Store.ReturnOrder x : s.returns) {
            if (x.kid.equals(a.kid)) {
                out.add(s.returnJson(x));
            }
        }
        return Store.array(Store.page(out, r));
    }

    private String typeNames(List<String> ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            b.append(b.length() == 0 ? "" : "、").append(s.repairTypes.get(id));
        }
        return b.toString();
    }

    private Object repairList(Req r) {
        Store.Account a = s.user(r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Store.Repair x : s.repairs) {
            if (x.kid.equals(a.kid)) {
                out.add(Store.o("encode_id", x.bxsn, "status", x.status, "typelist", typeNames(x.typeIds),
                        "comment", x.comment, "time", x.time));
            }
        }
        return Store.array(Store.page(out, r));
    }

    private Object repairTypes() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String id : s.repairTypes.keySet()) {
            out.add(Store.o("id", id, "title", s.repairTypes.get(id)));
        }
        return Store.o("bxobject", out);
    }

    /** repairtype: the chosen category ids as a JSON array; time: the visit date. */
    private Object requestRepair(Req r) {
        Store.Account a = s.user(r);
        String time = r.need("time", "请选择时间");
        List<String> ids = new ArrayList<String>();
        if (r.has("repairtype")) {
            try {
                for (JsonElement e : JsonParser.parseString(r.get("repairtype")).getAsJsonArray()) {
                    ids.add(e.getAsString());
                }
            } catch (RuntimeException e) {
                throw new Fail("报修项目格式错误");
            }
        }
        for (String id : ids) {
            if (!s.repairTypes.containsKey(id)) {
                throw new Fail("报修项目不存在");
            }
        }
        if (ids.isEmpty() && !r.has("comment")) {
            throw new Fail("请选择报修项目或填写备注");
        }
        Store.Repair x = new Store.Repair();
        x.bxsn = s.serial("BX");
        x.kid = a.kid;
        x.kname = r.has("kname") ? r.get("kname") : a.username;
        x.typeIds = ids;
        x.goodTime = time;
        x.comment = r.get("comment");
        x.time = Store.now();
        s.repairs.add(0, x);
        return "提交成功";
    }

    /** BxOrderInfoBean of one repair (field bxsn). */
    private Object repairInfo(Req r) {
        Store.Repair x = s.repair(r.need("bxsn", "报修单不存在"));
        if (x == null) {
            throw new Fail("报修单不存在");
        }
        List<String> names = new ArrayList<String>();
        for (String id : x.typeIds) {
            names.add(s.repairTypes.get(id));
        }
        return Store.o("bxsn", x.bxsn, "status", x.status, "good_time", x.goodTime, "comment", x.comment,
                "time", x.time, "bxlist", names, "treatment", x.treatment, "treatment_typename", x.treatmentType,
                "treatment_user", x.treatmentUser, "treatment_time", x.treatmentTime,
                "imagelist", x.images, "order_sn", x.orderSn, "money", Store.fmt(x.money),
                "pay_money", Store.fmt(x.money), "orderpoint", "0", "orderpaytype", x.parts.isEmpty() ? "" : "现金",
                "orderinfo", x.parts);
    }

    private Object complaints(Req r) {
        Store.Account a = s.user(r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Store.Complaint c : s.complaints) {
            if (c.kid.equals(a.kid)) {
                out.add(Store.o("encode_id", c.id, "status", c.status, "typelist", c.typelist, "comment", c.comment,
                        "time", c.time, "treatment", c.treatment, "shop_name", s.shopName, "kname", c.kname,
                        "admin_user_name", c.admin));
            }
        }
        return Store.array(Store.page(out, r));
    }

    /** The bottles the customer holds (BottleListBean). */
    private Object bottles(Req r) {
        Store.Account a = s.user(r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Store.Cylinder c : s.heldBy(a.kid, null)) {
            Store.Good g = s.goods.get(c.goodId);
            out.add(Store.o("bottle_name", g.name, "number", c.number, "type_name", g.typename,
                    "deposit", Store.fmt(g.deposit)));
        }
        return Store.array(out);
    }

    /** A registered cylinder by stamp number or chip id. */
    private Object track(Req r) {
        String number = r.need("number", "请输入钢印号");
        for (Store.Cylinder c : s.cylinders) {
            if (c.number.equalsIgnoreCase(number) || c.chip.equalsIgnoreCase(number)) {
                Store.Good g = s.goods.get(c.goodId);
                return Store.o("number", c.number, "xinpian", c.chip, "ctime", c.ctime, "cztime", c.cztime,
                        "jytime", c.checkTime, "status", c.holder != null ? "用户使用中" : c.empty ? "在站空瓶" : "在站满瓶",
                        "chang_name", c.maker, "type_name", g.typename, "address", c.place,
                        "office_name", s.shopName);
            }
        }
        throw new Fail("未查询到该钢瓶信息");
    }
}
