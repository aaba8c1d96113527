// Stub backend server replacing the station's server for tests and tries: account and home-screen paths.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Regions, SMS codes, register / login / password / mobile changes, the user's figures, the app
 * version, the promotions banner and the goods with today's prices.
 */
class AccountApi extends Api {

    AccountApi(Store s) {
        super(s);
    }

    @Override
    Object handle(String path, Req r) {
        switch (path) {
            case "/apptype/useraddress":
                return regions();
            case "/appuser/sendcode":
                return sendCode(r);
            case "/appuser/register":
                return register(r);
            case "/appuser/login":
                return login(r);
            case "/appuser/passreset":
                return passReset(r);
            case "/appuser/management":
                return s.userInfo(s.user(r));
            case "/appuser/appversion":
                // The update link points at the placeholder blob that Catalog stores under
                // /download/app.apk.
                return Store.o("versionCode", s.versionCode, "versionName", s.versionName,
                        "url", s.url("/download/app.apk"), "content", s.versionContent);
            case "/appuser/changepassword":
                return changePassword(r);
            case "/appuser/bindmobile":
                return bindMobile(r);
            case "/apptype/promotions":
                return promotions();
            case "/appuser/pricelist":
            case "/apptype/bottletype":
                return goods();
            default:
                return UNHANDLED;
        }
    }

    /** All delivery regions as AddressBean rows: id (code), name, pid (parent code, "0" for a province). */
    private Object regions() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Store.Region g : s.regions.values()) {
            out.add(Store.o("id", g.code, "name", g.name, "pid", g.pid));
        }
        return Store.array(out);
    }

    private static String mobile(Req r, String field) {
        String m = r.need(field, "手机号不能为空");
        if (!m.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        return m;
    }

    /** type 1: registering (mobile must be new); type 2: reset password / change mobile (mobile must exist). */
    private Object sendCode(Req r) {
        String mobile = mobile(r, "mobile");
        String type = r.has("type") ? r.get("type") : "1";
        boolean known = s.accountByMobile(mobile) != null;
        if ("1".equals(type) && known) {
            throw new Fail("该手机号已注册");
        }
        if (!"1".equals(type) && !known) {
            throw new Fail("该手机号未注册");
        }
        Store.Sms sms = new Store.Sms();
        // No SMS is sent. The code is a random number from 100000 to 999999, is kept per mobile (a
        // later request replaces it) and is returned in the reply as code, so a client can read it
        // there.
        sms.code = String.valueOf(100000 + s.random.nextInt(900000));
        sms.type = type;
        s.sms.put(mobile, sms);
        return Store.o("code", sms.code, "mobile", mobile);
    }

    private static String newPassword(Req r) {
        String p = Store.password(r.get("password"));
        if (r.has("confirm_password") && !p.equals(Store.password(r.get("confirm_password")))) {
            throw new Fail("两次密码输入不一致");
        }
        return p;
    }

    private Object register(Req r) {
        String mobile = mobile(r, "mobile");
        if (s.accountByMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        String password = newPassword(r);
        s.checkCode(mobile, r.get("captcha"), "1");
        Store.Account a = s.newAccount(mobile, r.get("username"), password);
        a.token = token();
        return s.userInfo(a);
    }

    private String token() {
        // The token is the hex of a random non-negative long followed by the hex of
        // System.nanoTime(). A new login replaces the account's old token, and nothing here gives
        // a token an end time.
        return Long.toHexString(s.random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    private Object login(Req r) {
        String mobile = mobile(r, "mobile");
        Store.Account a = s.accountByMobile(mobile);
        if (a == null) {
            throw new Fail("帐号不存在");
        }
        String password = Store.password(r.get("password"));
        if (a.password == null || !a.password.equals(password)) {
            throw new Fail("密码错误");
        }
        if (!"0".equals(a.status)) {
            throw new Fail("此用户被禁用");
        }
        a.token = token();
        return s.userInfo(a);
    }

    private Object passReset(Req r) {
        String mobile = mobile(r, "mobile");
        Store.Account a = s.accountByMobile(mobile);
        if (a == null) {
            throw new Fail("该手机号未注册");
        }
        String password = newPassword(r);
        s.checkCode(mobile, r.get("captcha"), "2");
        a.password = password;
        return "密码重置成功";
    }

    private Object changePassword(Req r) {
        Store.Account a = s.accountByMobile(r.need("mobile", "手机号不能为空"));
        if (a == null) {
            throw new Fail("帐号不存在");
        }
        String old = Store.password(r.get("old_password"));
        if (a.password == null || !a.password.equals(old)) {
            throw new Fail("当前密码不正确");
        }
        a.password = newPassword(r);
        return "密码修改成功";
    }

    /** The code goes to the current mobile (type 2); the account then moves to the new one. */
    private Object bindMobile(Req r) {
        String old = mobile(r, "old_mobile");
        String mobile = mobile(r, "mobile");
        Store.Account a = s.accountByMobile(old);
        if (a == null) {
            throw new Fail("当前手机号未注册");
        }
        if (old.equals(mobile)) {
            throw new Fail("新手机号与当前手机号相同");
        }
        if (s.accountByMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        s.checkCode(old, r.get("captcha"), "2");
        a.mobile = mobile;
        return "手机号修改成功";
    }

    /** Offers still running, as DisCountResponse.ResultInfo (banner entries have is_show "1"). */
    private Object promotions() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String today = Store.day(0);
        for (Store.Offer o : s.offers) {
            if (today.compareTo(o.start) < 0 || today.compareTo(o.end) > 0) {
                continue;
            }
            List<JsonObject> data = new ArrayList<JsonObject>();
            for (String id : o.goodIds) {
                Store.Good g = s.goods.get(id);
                data.add(Store.o("good_id", g.id, "good_name", g.name, "good_price", Store.fmt(o.money),
                        "good_num", "1", "good_kind", g.normId, "good_weight", 0, "good_type", g.type));
            }
            out.add(Store.o("id", o.id, "type", o.type, "title", o.title, "price", Store.fmt(o.price),
                    "money", Store.fmt(o.money), "time_start", o.start, "time_end", o.end, "is_show", o.isShow,
                    "url", s.url("/promo/" + o.id), "file_name", s.url(o.image), "data", data));
        }
        return Store.array(out);
    }

    /** The goods on sale, as BottleTypeBean (also read as today's prices). */
    private Object goods() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Store.Good g : s.goods.values()) {
            out.add(Store.o("id", g.id, "name", g.name, "type", g.type, "typename", g.typename,
                    "price", Store.fmt(g.price), "yj_price", Store.fmt(g.deposit), "lowest_price", Store.fmt(g.lowest),
                    "image", s.url(g.image), "norm_id", g.normId, "good_weight", g.weight, "num", 1));
        }
        return Store.array(out);
    }
}
