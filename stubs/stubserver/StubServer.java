// Stub backend server replacing the station's server for tests and tries: HTTP, routing, replies, main, station-side methods.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory stand-in for the gas station's server. Every request is a POST (form-urlencoded, or
 * multipart for image upload) answered with {"resultCode": 1, "resultInfo": ...} on success and
 * {"resultCode": 0, "resultInfo": "<message>"} on failure. Uploaded images, the banner pictures and
 * the goods pictures are served back by GET under /upload/. Staff actions (dispatching, finishing,
 * top-ups, coupons, ...) are the public methods below.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store;
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    private final Api[] apis;

    public StubServer(int port) {
        this.requestedPort = port;
        this.store = new Store(this);
        this.apis = new Api[]{new AccountApi(store), new OrderApi(store), new ServiceApi(store), new MoneyApi(store)};
    }

    public StubServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + requestedPort, e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public int port() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StubServer s = new StubServer(port).start();
        System.out.println("Stub server running at " + s.baseUrl());
        System.out.println("Point the app at it with -Dapi.base.url=" + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                Store.Blob blob;
                synchronized (store) {
                    blob = store.blob(path);
                }
                if (blob == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, blob.contentType, blob.bytes);
                }
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = Req.parse(ex);
            JsonObject reply = new JsonObject();
            boolean found = false;
            synchronized (store) {
                try {
                    for (Api api : apis) {
                        Object result = api.handle(path, req);
                        if (result != Api.UNHANDLED) {
                            found = true;
                            reply.addProperty("resultCode", 1);
                            reply.add("resultInfo", toJson(result));
                            break;
                        }
                    }
                } catch (Fail f) {
                    found = true;
                    reply = new JsonObject();
                    reply.addProperty("resultCode", 0);
                    reply.addProperty("resultInfo", f.getMessage());
                }
            }
            if (!found) {
                reply.addProperty("resultCode", 0);
                reply.addProperty("resultInfo", "接口不存在");
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject reply = new JsonObject();
            reply.addProperty("resultCode", 0);
            reply.addProperty("resultInfo", "服务器错误");
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonElement toJson(Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        if (o instanceof JsonElement) {
            return (JsonElement) o;
        }
        if (o instanceof String) {
            return new JsonPrimitive((String) o);
        }
        return GSON.toJsonTree(o);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    // ---------------------------------------------------------------- station side (staff app)

    /** Sets the app version /appuser/appversion reports. */
    public void setAppVersion(int code, String name) {
        synchronized (store) {
            store.versionCode = code;
            store.versionName = name;
        }
    }

    /** Sets the price of a catalogue good. */
    public void setPrice(String goodId, double price) {
        synchronized (store) {
            store.goods.get(goodId).price = price;
        }
    }

    /** Puts the promotion on the home banner (is_show "1") or takes it off ("0"). */
    public void showOffer(String offerId, boolean shown) {
        synchronized (store) {
            for (Store.Offer o : store.offers) {
                if (o.id.equals(offerId)) {
                    o.isShow = shown ? "1" : "0";
                }
            }
        }
    }

    /** Hands order (order_id or ordersn) to a delivery worker at the given position: status "2". */
    public void dispatchOrder(String orderId, String worker, String workerPhone, double lat, double lng) {
        synchronized (store) {
            store.dispatchOrder(orderId, worker, workerPhone, lat, lng);
        }
    }

    /**
     * Finishes order (order_id or ordersn): payType "cash", "balance" or "credit". Hands the full
     * bottles over (taking back as many empties as the customer held of that kind), charges the
     * deposit of the extra bottles, and leaves the consumption, arrears (credit), points and
     * deposit records. Throws IllegalStateException with the reason when it cannot.
     */
    public void finishOrder(String orderId, String payType) {
        synchronized (store) {
            store.finishOrder(orderId, payType);
        }
    }

    /** Adds money to the account's balance and leaves a recharge record (paid in cash). */
    public void topUp(String mobile, double amount) {
        synchronized (store) {
            store.topUp(mobile, amount);
        }
    }

    /** Gives the account an unused coupon valid for `days` days from today; returns its id. */
    public String issueCoupon(String mobile, String title, double money, int days) {
        synchronized (store) {
            return store.issueCoupon(mobile, title, money, days);
        }
    }

    /** Marks the repair (bxsn) handled: status "2", with the handler, the result and a note. */
    public void handleRepair(String repairId, String note, String worker, String result) {
        synchronized (store) {
            store.handleRepair(repairId, note, worker, result);
        }
    }

    /** Logs a complaint phoned in by the customer (status "0"); returns its id (encode_id). */
    public String logComplaint(String mobile, String typelist, String content) {
        synchronized (store) {
            return store.logComplaint(mobile, typelist, content);
        }
    }

    /** Marks the complaint handled (status "1") by the given staff member with a treatment note. */
    public void handleComplaint(String complaintId, String staff, String treatment) {
        synchronized (store) {
            store.handleComplaint(complaintId, staff, treatment);
        }
    }

    /**
     * Finishes a return (depositsn): all the bottles the customer holds go back to the station, the
     * deposit minus the door fee first settles unpaid deposit arrears and the rest is refunded in
     * cash (the order's money), and a refund deposit record is left. Status "2".
     */
    public void finishReturn(String returnId, String worker, double doorMoney) {
        synchronized (store) {
            store.finishReturn(returnId, worker, doorMoney);
        }
    }

    /** Swaps every bottle the customer holds for a full one of its kind; returns the finished exchange's depositsn. */
    public String exchangeBottles(String mobile, String worker) {
        synchronized (store) {
            return store.exchangeBottles(mobile, worker);
        }
    }

    /** Adds a good of the catalogue sold on the repair visit (num of it, paid in cash) to the repair's order. */
    public void addRepairPart(String repairId, String goodId, int num) {
        synchronized (store) {
            store.addRepairPart(repairId, goodId, num);
        }
    }

    /** Adds a photo the worker took of the repair; returns its URL. */
    public String addRepairPhoto(String repairId) {
        synchronized (store) {
            return store.addRepairPhoto(repairId);
        }
    }

    /** Disables the account: login refuses it and /appuser/management reports status "1". */
    public void disableAccount(String mobile) {
        synchronized (store) {
            store.account(mobile).status = "1";
        }
    }

    // ---------------------------------------------------------------- look-ups for tests

    /** The last SMS code sent to the mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            Store.Sms sms = store.sms.get(mobile);
            return sms == null ? null : sms.code;
        }
    }

    /** order_id of the account's newest order, or null. */
    public String latestOrderId(String mobile) {
        synchronized (store) {
            Store.Order o = store.latestOrder(store.account(mobile).kid);
            return o == null ? null : o.id;
        }
    }

    /** bxsn of the account's newest repair request, or null. */
    public String latestRepairId(String mobile) {
        synchronized (store) {
            String kid = store.account(mobile).kid;
            for (Store.Repair r : store.repairs) {
                if (r.kid.equals(kid)) {
                    return r.bxsn;
                }
            }
            return null;
        }
    }

    /** depositsn of the account's newest return order, or null. */
    public String latestReturnId(String mobile) {
        synchronized (store) {
            String kid = store.account(mobile).kid;
            for (Store.ReturnOrder r : store.returns) {
                if (r.kid.equals(kid)) {
                    return r.depositsn;
                }
            }
            return null;
        }
    }

    /** kid of the account with this mobile, or null. */
    public String kidOf(String mobile) {
        synchronized (store) {
            Store.Account a = store.accountByMobile(mobile);
            return a == null ? null : a.kid;
        }
    }

    /** The account as /appuser/management reports it (JSON text), for checks in tests. */
    public String accountJson(String mobile) {
        synchronized (store) {
            return GSON.toJson(store.userInfo(store.account(mobile)));
        }
    }

    /** Stamp numbers of the bottles the account holds. */
    public java.util.List<String> bottlesOf(String mobile) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<String>();
            for (Store.Cylinder c : store.heldBy(store.account(mobile).kid, null)) {
                out.add(c.number);
            }
            return out;
        }
    }
}
