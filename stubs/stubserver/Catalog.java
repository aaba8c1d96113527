// Stub backend server replacing the station's server for tests and tries: the station's catalogue the server starts with.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Seeds the catalogue: delivery regions (one province, two cities, four districts, eight streets,
 * each with coordinates), goods, promotions and discount offers, repair categories, registered
 * cylinders, the station's phone, the app version and the CCB merchant parameters. Pictures are
 * plain solid-colour PNGs served under /upload/.
 */
final class Catalog {

    private Catalog() {
    }

    static void seed(Store s) {
        s.shopName = "泉城燃气历下供应站";
        s.stationPhone = "0531-86668888";
        s.stationAddress = "山东省济南市历下区泉城路街道燃气供应站";
        s.versionContent = "修复已知问题，优化订气流程";
        s.ccbMerchantId = "105370148160001";
        s.ccbPosId = "023456789";
        s.ccbBranchId = "370000000";
        s.ccbPublicKey = "30819d300d06092a864886f70d010101050003818b0030818702818100c2a7d3e9b4f1"
                + "6a8e5c3d2b1f0e9d8c7b6a5f4e3d2c1b0a9f8e7d6c5b4a3f2e1d0c9b8a7f6e5d4c3b2a1f0e9d8c7b6a5f"
                + "4e3d2c1b0a9f8e7d6c5b4a3f2e1d0c9b8a7f6e5d4c3b2a1f0e9d8c7b6a5f4e3d2c1b0a9f8e7d6c5b4a3f2e"
                + "1d0c9b8a7f6e5d4c3b2a1f0e9d8c7b6a5f4e3d2c1b0a9f8e7d6c5b4a3f2e1d0c9b8a7f6e5d4c3b20201"
                + "11";
        // The file served at this path is a short text placeholder, not an installable package.
        s.blobs.put("/download/app.apk", new Store.Blob("application/vnd.android.package-archive",
                "stub apk placeholder".getBytes(java.nio.charset.StandardCharsets.UTF_8)));

        // delivery regions: code, name, parent code, level, lat, lng
        region(s, "370000", "山东省", "0", 1, 36.6683, 117.0204);
        region(s, "370100", "济南市", "370000", 2, 36.6512, 117.1201);
        region(s, "370102", "历下区", "370100", 3, 36.6664, 117.0766);
        region(s, "370102001", "泉城路街道", "370102", 4, 36.6640, 117.0240);
        region(s, "370102002", "姚家街道", "370102", 4, 36.6580, 117.0900);
        region(s, "370104", "槐荫区", "370100", 3, 36.6510, 116.9010);
        region(s, "370104001", "段店北路街道", "370104", 4, 36.6590, 116.9350);
        region(s, "370104002", "吴家堡街道", "370104", 4, 36.6800, 116.8700);
        region(s, "370200", "青岛市", "370000", 2, 36.0671, 120.3826);
        region(s, "370202", "市南区", "370200", 3, 36.0710, 120.4120);
        region(s, "370202001", "八大关街道", "370202", 4, 36.0540, 120.3530);
        region(s, "370202002", "香港中路街道", "370202", 4, 36.0640, 120.3960);
        region(s, "370212", "崂山区", "370200", 3, 36.1070, 120.4680);
        region(s, "370212001", "沙子口街道", "370212", 4, 36.1150, 120.5500);
        region(s, "370212002", "王哥庄街道", "370212", 4, 36.2700, 120.6600);

        // goods: id, name, type, spec, kind id, price, deposit, weight (kg), colour of the picture
        good(s, "1", "液化石油气 15kg", "1", "YSP35.5型(15kg)", "1", 120, 150, 15, 0x3284f4);
        good(s, "2", "液化石油气 5kg", "1", "YSP12型(5kg)", "2", 45, 100, 5, 0x01bc9f);
        good(s, "3", "商用液化气 50kg", "7", "YSP118型(50kg)", "3", 380, 400, 50, 0xff872f);
        good(s, "4", "散装液化气", "8", "按重量结算", "4", 8, 0, 1, 0xffc107);
        good(s, "5", "燃气减压阀", "2", "JYT-0.6", "5", 35, 0, 0, 0x8e44ad);
        good(s, "6", "燃气软管 1.5米", "2", "1.5米", "6", 18, 0, 0, 0x7f8c8d);

        // offers: type "1" takes money off an order of at least price; type "2" adds goods for money
        offer(s, "1", "1", "满100减10元", 10, 100, "1", 0xe74c3c);
        offer(s, "2", "1", "满300减35元", 35, 300, "0", 0xc0392b);
        Store.Offer swap = offer(s, "3", "2", "加15元换购燃气减压阀", 15, 100, "1", 0x27ae60);
        swap.goodIds.add("5");

        s.repairTypes.put("1", "漏气");
        s.repairTypes.put("2", "灶具打不着火");
        s.repairTypes.put("3", "减压阀故障");
        s.repairTypes.put("4", "软管老化");
        s.repairTypes.put("5", "其他");

        // registered cylinders at the station: stamp number prefix per kind, chip id
        for (int i = 1; i <= 4; i++) {
            cylinder(s, "JN15" + pad(i), "1", "2019-03-1" + i + " 09:30:00");
            cylinder(s, "JN05" + pad(i), "2", "2020-06-0" + i + " 10:00:00");
            cylinder(s, "JN50" + pad(i), "3", "2018-11-2" + i + " 14:20:00");
        }
    }

    private static String pad(int n) {
        return String.format(java.util.Locale.US, "%04d", n);
    }

    private static void region(Store s, String code, String name, String pid, int level, double lat, double lng) {
        Store.Region r = new Store.Region();
        r.code = code;
        r.name = name;
        r.pid = pid;
        r.level = level;
        r.lat = lat;
        r.lng = lng;
        s.regions.put(code, r);
    }

    private static void good(Store s, String id, String name, String type, String spec, String kind,
                             double price, double deposit, double weight, int rgb) {
        Store.Good g = new Store.Good();
        g.id = id;
        g.name = name;
        g.type = type;
        g.typename = spec;
        g.normId = kind;
        g.price = price;
        g.lowest = price;
        g.deposit = deposit;
        g.weight = weight;
        g.medium = Store.isBottle(type) || "8".equals(type) ? "液化石油气" : "配件";
        g.image = "/upload/goods_" + id + ".png";
        // Every picture is generated here as a 64x64 PNG of one colour; no image file is read.
        s.blobs.put(g.image, new Store.Blob("image/png", png(rgb)));
        s.goods.put(id, g);
    }

    private static Store.Offer offer(Store s, String id, String type, String title, double money, double price,
                                     String isShow, int rgb) {
        Store.Offer o = new Store.Offer();
        o.id = id;
        o.type = type;
        o.title = title;
        o.money = money;
        o.price = price;
        o.isShow = isShow;
        // Start and end dates are set a year either side of the day seeding runs, so promotions()
        // in AccountApi lists each offer as running for that span.
        o.start = java.time.LocalDate.now().minusYears(1).toString();
        o.end = java.time.LocalDate.now().plusYears(1).toString();
        o.image = "/upload/promo_" + id + ".png";
        s.blobs.put(o.image, new Store.Blob("image/png", png(rgb)));
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + s.shopName + " 活动时间：" + o.start + " 至 " + o.end
                + "</p></body></html>";
        s.blobs.put("/promo/" + id, new Store.Blob("text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        s.offers.add(o);
        return o;
    }

    private static void cylinder(Store s, String number, String goodId, String ctime) {
        Store.Cylinder c = new Store.Cylinder();
        c.number = number;
        // The chip id is the absolute String hash of the stamp number as eight uppercase hex
        // digits, so a given number always gets the same chip id.
        c.chip = String.format(java.util.Locale.US, "%08X", Math.abs(number.hashCode()));
        c.goodId = goodId;
        c.maker = "山东华特钢瓶制造有限公司";
        c.ctime = ctime;
        c.cztime = "2024-05-0" + (1 + s.cylinders.size() % 9) + " 08:00:00";
        c.checkTime = "2027-" + ctime.substring(5, 10);
        c.place = s.stationAddress;
        s.cylinders.add(c);
    }

    /** A full cylinder of the kind waiting at the station; a newly registered one when none is left. */
    static Store.Cylinder takeFull(Store s, String goodId) {
        for (Store.Cylinder c : s.cylinders) {
            if (c.holder == null && goodId.equals(c.goodId)) {
                return c;
            }
        }
        // Numbers count up from 1 under the kind's prefix until one is unused. For example, if
        // JN150001 to JN150004 are all held, good "1" gets a newly registered cylinder JN150005.
        String prefix = "1".equals(goodId) ? "JN15" : "2".equals(goodId) ? "JN05" : "3".equals(goodId) ? "JN50" : "JN" + goodId + "X";
        int n = 1;
        while (true) {
            String number = prefix + pad(n);
            boolean used = false;
            for (Store.Cylinder c : s.cylinders) {
                used |= c.number.equals(number);
            }
            if (!used) {
                cylinder(s, number, goodId, Store.now());
                return s.cylinders.get(s.cylinders.size() - 1);
            }
            n++;
        }
    }

    /** A 64x64 PNG of one colour. */
    static byte[] png(int rgb) {
        try {
            int w = 64, h = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write((rgb >> 16) & 0xff);
                    z.write((rgb >> 8) & 0xff);
                    z.write(rgb & 0xff);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
