package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stands in for the top-up backend, which can't be had. It serves every call of the SDK's
 * ApiService from its data file, stubs/topup-data.json (read relative to the working directory,
 * the project root), and keeps accounts, unique ids, captchas and orders in memory.
 *
 * Every API answer is the envelope {"code": .., "msg": .., "data": ..} with HTTP 200; code 0 is
 * success, any other code a business error:
 * 1400 bad request, 1401 unknown account or local id, 1402 unique id not the last one issued (or
 * already used), 1403 unknown country, 1404 unknown operator, 1405 goods or amount not sold,
 * 1406 number not digits only or shorter than 5, 1410 order not found, 1411 order not unpaid,
 * 1412 only a paid order can be refunded, 1413 refund details missing, 1425 wrong verify code
 * (checked where the country's control has orderVerifyCode true).
 * Quantity limits, from "limits" in the data file, count the orders made today that are unpaid
 * or paid (at createOrder), or the orders paid today (at fetchPreOrder, this order left out):
 * 1427 the number already has perNumberPerGoods orders of these goods, 1428 the account has
 * perAccountPerGoods orders of these goods, 1429 the number has perNumberDaily orders,
 * 1430 the account has perAccountDaily orders. Custom airtime amounts count as one goods per
 * operator.
 * Besides the API: GET /img/NAME.png[?w=&h=] answers a solid placeholder PNG, GET /page/NAME a
 * plain page (banner, link, ad and standby destinations), and GET /pay/ORDERID?back=URL is the
 * payment page: it marks the order paid and redirects to the back url with orderId added.
 */
public class TopupStubServer {
    private static final String DATA_FILE = "stubs/topup-data.json";
    private static final String UNPAID = "UNPAID";
    private static final String PAID = "PAID";
    private static final String REFUNDING = "REFUNDING";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject data;
    private final Map<String, String> accountsByLocalId = new HashMap<>();
    private final Map<String, String> uniqueIds = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    // Every order made, oldest first.
    private final List<JsonObject> orders = new ArrayList<>();
    private long nextAccountId = 80000001L;
    private long nextOrderId = 10000001L;

    private TopupStubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // No executor: one thread answers every request in turn, so the state needs no locks.
        server.createContext("/", this::handle);
    }

    public static TopupStubServer start(int port) throws IOException {
        TopupStubServer stub = new TopupStubServer(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18787;
        TopupStubServer stub = start(port);
        System.out.println("Top-up stub server on " + stub.baseUrl);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/img/")) {
                sendPng(ex, placeholder(path.substring(5), intOr(query.get("w"), 96), intOr(query.get("h"), 96)));
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pay/")) {
                pay(ex, path.substring(5), query.get("back"));
            } else if (path.equals("/api/captcha")) {
                captcha(ex, query);
            } else if (path.equals("/api/countries")) {
                sendJson(ex, ok(data.get("countries")));
            } else if (path.equals("/api/uniqueId")) {
                sendJson(ex, uniqueId(query.get("accountId")));
            } else if (path.startsWith("/api/")) {
                sendJson(ex, api(path.substring(5), readBody(ex)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            sendJson(ex, error(1400, "bad request: " + e.getMessage()));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
    }

    private JsonObject api(String name, JsonObject req) {
        switch (name) {
            case "localId":
                return registerLocalId(req);
            case "bizTypes":
            case "control":
            case "links":
            case "platforms":
                JsonObject market = market(str(req, "countryCode"));
                return market == null ? error(1403, "unknown country") : ok(market.get(name));
            case "operators":
                return operators(req);
            case "order/create":
                return createOrder(req);
            case "order/preOrder":
                return preOrder(req);
            case "order/payStatus":
                return payStatus(req);
            case "order/list":
                return orderPage(req);
            case "order/detail":
                return orderDetail(req);
            case "order/refund":
                return refund(req);
            default:
                return error(1400, "unknown call " + name);
        }
    }

    // ---- accounts, unique ids, captchas

    private JsonObject registerLocalId(JsonObject req) {
        String localId = str(req, "localId");
        if (localId == null || localId.isEmpty()) return error(1401, "localId missing");
        String account = accountsByLocalId.get(localId);
        if (account == null) {
            account = String.valueOf(nextAccountId++);
            accountsByLocalId.put(localId, account);
        }
        return ok(gson.toJsonTree(account));
    }

    private boolean knownAccount(String account) {
        return account != null && accountsByLocalId.containsValue(account);
    }

    private JsonObject uniqueId(String account) {
        if (!knownAccount(account)) return error(1401, "unknown account");
        String id = UUID.randomUUID().toString().replace("-", "");
        uniqueIds.put(account, id);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("uniqueId", id);
        return ok(rsp);
    }

    private void captcha(HttpExchange ex, Map<String, String> query) throws IOException {
        String account = query.get("accountId");
        if (!knownAccount(account)) {
            send(ex, 400, "text/plain", "unknown account".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(account, code);
        sendPng(ex, drawCode(code, intOr(query.get("width"), 98), intOr(query.get("height"), 40)));
    }

    // ---- catalogue

    private JsonObject market(String countryCode) {
        JsonObject markets = data.getAsJsonObject("markets");
        return countryCode == null ? null : markets.getAsJsonObject(countryCode.toUpperCase());
    }

    private JsonObject operators(JsonObject req) {
        JsonObject market = market(str(req, "countryCode"));
        if (market == null) return error(1403, "unknown country");
        JsonElement list = market.getAsJsonObject("operators").get(str(req, "bizType") + "");
        return ok(list == null ? new JsonArray() : list);
    }

    /**
     * The operator of a country with this code, or null. Its goods are looked up in every biz type.
     */
    private JsonObject operator(JsonObject market, String sellerCode) {
        for (Map.Entry<String, JsonElement> biz : market.getAsJsonObject("operators").entrySet()) {
            for (JsonElement op : biz.getValue().getAsJsonArray()) {
                if (op.getAsJsonObject().get("code").getAsString().equals(sellerCode)) return op.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject goods(JsonObject market, String sellerCode, String goodsId) {
        for (Map.Entry<String, JsonElement> biz : market.getAsJsonObject("operators").entrySet()) {
            for (JsonElement op : biz.getValue().getAsJsonArray()) {
                if (!op.getAsJsonObject().get("code").getAsString().equals(sellerCode)) continue;
                for (JsonElement g : op.getAsJsonObject().getAsJsonArray("goods")) {
                    if (g.getAsJsonObject().get("id").getAsString().equals(goodsId)) return g.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---- orders

    private JsonObject createOrder(JsonObject req) {
        String account = str(req, "accountId");
        if (!knownAccount(account)) return error(1401, "unknown account");
        // A unique id serves one order only: it is used up by this call whatever follows.
        String uniqueId = str(req, "uniqueId");
        if (uniqueId == null || !uniqueId.equals(uniqueIds.remove(account))) return error(1402, "invalid unique id");
        String countryCode = str(req, "countryCode");
        JsonObject market = market(countryCode);
        if (market == null) return error(1403, "unknown country");
        String sellerCode = str(req, "sellerCode");
        JsonObject operator = operator(market, sellerCode);
        if (operator == null) return error(1404, "unknown operator");
        String bizType = str(req, "bizType");
        double amount = num(req, "rechargeAmount");
        String goodsId = str(req, "goodsId");
        JsonObject goods = null;
        if (goodsId != null && !goodsId.equals("0")) {
            goods = goods(market, sellerCode, goodsId);
            if (goods == null || !goods.get("bizType").getAsString().equals(bizType)
                    || Math.abs(goods.get("sellPrice").getAsDouble() - amount) > 0.005) {
                return error(1405, "goods not sold at this amount");
            }
        } else if (!"m_topup".equals(bizType) || !operator.get("canCustomize").getAsBoolean()
                || amount < operator.get("minAmount").getAsInt() || amount > operator.get("maxAmount").getAsInt()) {
            return error(1405, "amount not sold");
        }
        String benefitNo = str(req, "benefitNo");
        if (benefitNo == null || benefitNo.length() < 5 || !benefitNo.matches("[0-9]+")) return error(1406, "invalid number");
        // A captcha code also serves one check only.
        String expectedCode = captchas.remove(account);
        if (market.getAsJsonObject("control").get("orderVerifyCode").getAsBoolean()
                && (expectedCode == null || !expectedCode.equals(str(req, "verifyCode")))) {
            return error(1425, "invalid verify code");
        }

        JsonObject order = new JsonObject();
        order.addProperty("orderId", nextOrderId);
        order.addProperty("accountId", account);
        order.addProperty("orderTime", day(new Date()));
        order.addProperty("createTime", time(new Date()));
        order.addProperty("status", UNPAID);
        order.addProperty("bizType", bizType);
        order.addProperty("countryCode", countryCode.toUpperCase());
        order.addProperty("sellerCode", sellerCode);
        order.addProperty("sellerName", operator.get("name").getAsString());
        order.addProperty("benefitNo", benefitNo);
        order.addProperty("goodsId", goods == null ? 0 : goods.get("id").getAsInt());
        order.addProperty("goodsName", goods == null ? market.get("currencySymbol").getAsString() + (long) amount + " Airtime" : goods.get("name").getAsString());
        order.addProperty("currency", market.get("currency").getAsString());
        order.addProperty("currencySymbol", market.get("currencySymbol").getAsString());
        order.addProperty("price", goods == null ? amount : goods.get("price").getAsDouble());
        order.addProperty("totalMoney", amount);
        order.addProperty("realPayMoney", amount);
        String today = day(new Date());
        JsonObject limit = limitError(order, o -> today.equals(str(o, "orderTime"))
                && (UNPAID.equals(str(o, "status")) || PAID.equals(str(o, "status"))));
        if (limit != null) return limit;
        nextOrderId++;
        orders.add(order);
        return ok(gson.toJsonTree(order.get("orderId").getAsString()));
    }

    /**
     * The quantity-limit error the order would break, counting the stored orders that pass
     * counted (the order itself left out), or null.
     */
    private JsonObject limitError(JsonObject order, Predicate<JsonObject> counted) {
        JsonObject limits = data.getAsJsonObject("limits");
        String goodsKey = goodsKey(order);
        int numberGoods = 0, accountGoods = 0, numberAll = 0, accountAll = 0;
        for (JsonObject o : orders) {
            if (o.get("orderId").equals(order.get("orderId")) || !counted.test(o)) continue;
            boolean sameNumber = str(o, "benefitNo").equals(str(order, "benefitNo"));
            boolean sameAccount = str(o, "accountId").equals(str(order, "accountId"));
            boolean sameGoods = goodsKey(o).equals(goodsKey);
            if (sameNumber && sameGoods) numberGoods++;
            if (sameAccount && sameGoods) accountGoods++;
            if (sameNumber) numberAll++;
            if (sameAccount) accountAll++;
        }
        if (numberGoods >= limits.get("perNumberPerGoods").getAsInt()) return error(1427, "this number has reached the limit for these goods today");
        if (accountGoods >= limits.get("perAccountPerGoods").getAsInt()) return error(1428, "this account has reached the limit for these goods today");
        if (numberAll >= limits.get("perNumberDaily").getAsInt()) return error(1429, "this number has reached its daily limit");
        if (accountAll >= limits.get("perAccountDaily").getAsInt()) return error(1430, "this account has reached its daily limit");
        return null;
    }

    private String goodsKey(JsonObject order) {
        return str(order, "countryCode") + "/" + str(order, "sellerCode") + "/" + str(order, "goodsId");
    }

    private JsonObject findOrder(String orderId) {
        for (JsonObject o : orders) {
            if (str(o, "orderId").equals(orderId)) return o;
        }
        return null;
    }

    private JsonObject preOrder(JsonObject req) {
        JsonObject order = findOrder(str(req, "orderId"));
        if (order == null) return error(1410, "order not found");
        if (!UNPAID.equals(str(order, "status"))) return error(1411, "order is " + str(order, "status"));
        String today = day(new Date());
        JsonObject limit = limitError(order, o -> PAID.equals(str(o, "status")) && str(o, "payTime").startsWith(today));
        if (limit != null) return limit;
        String back = str(req, "cpBackUrl");
        JsonObject rsp = new JsonObject();
        rsp.addProperty("webUrl", baseUrl + "pay/" + str(order, "orderId")
                + (back == null ? "" : "?back=" + URLEncoder.encode(back, StandardCharsets.UTF_8)));
        return ok(rsp);
    }

    /**
     * The payment page: pays the order and sends the browser back to the page that asked for it.
     */
    private void pay(HttpExchange ex, String orderId, String back) throws IOException {
        JsonObject order = findOrder(orderId);
        if (order == null) {
            send(ex, 404, "text/plain", "order not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (UNPAID.equals(str(order, "status"))) {
            order.addProperty("status", PAID);
            order.addProperty("payTime", time(new Date()));
        }
        if (back == null || back.isEmpty()) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Order " + orderId + " paid</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().add("Location", back + (back.contains("?") ? "&" : "?") + "orderId=" + orderId);
        send(ex, 302, "text/plain", new byte[0]);
    }

    private JsonObject payStatus(JsonObject req) {
        JsonObject order = findOrder(str(req, "orderId"));
        if (order == null) return error(1410, "order not found");
        JsonObject rsp = new JsonObject();
        rsp.add("orderId", order.get("orderId"));
        rsp.add("status", order.get("status"));
        return ok(rsp);
    }

    private JsonObject orderPage(JsonObject req) {
        String account = str(req, "accountId");
        int size = Math.max(1, (int) num(req, "pageSize"));
        int current = Math.max(1, (int) num(req, "currentPage"));
        List<JsonObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (str(orders.get(i), "accountId").equals(account)) mine.add(orders.get(i));
        }
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(mine.size(), current * size); i++) {
            records.add(mine.get(i));
        }
        JsonObject rsp = new JsonObject();
        rsp.add("records", records);
        rsp.addProperty("total", mine.size());
        rsp.addProperty("pages", (mine.size() + size - 1) / size);
        rsp.addProperty("current", current);
        rsp.addProperty("size", size);
        return ok(rsp);
    }

    private JsonObject orderDetail(JsonObject req) {
        JsonObject order = findOrder(str(req, "orderId"));
        if (order == null || !str(order, "accountId").equals(str(req, "accountId"))) return error(1410, "order not found");
        return ok(order);
    }

    private JsonObject refund(JsonObject req) {
        JsonObject order = findOrder(str(req, "orderId"));
        if (order == null) return error(1410, "order not found");
        if (!PAID.equals(str(order, "status"))) return error(1412, "only a paid order can be refunded");
        if (isEmpty(str(req, "cardNo")) || isEmpty(str(req, "cardHolderName")) || isEmpty(str(req, "cardBank"))
                || (isEmpty(str(req, "phoneNo")) && isEmpty(str(req, "email")))) {
            return error(1413, "refund details missing");
        }
        order.addProperty("status", REFUNDING);
        return ok(new JsonObject());
    }

    // ---- images

    /**
     * A solid placeholder whose colour follows the name, so different images look different.
     */
    private byte[] placeholder(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(Math.min(width, 2000), Math.min(height, 2000), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return png(image);
    }

    // Segments a..g of each digit as bits 0..6: top, upper right, lower right, bottom, lower left,
    // upper left, middle.
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /**
     * Draws the code as seven-segment digits from filled rectangles, so no font is needed.
     */
    private byte[] drawCode(String code, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(Math.max(width, 8), Math.max(height, 8), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1565C0));
        int cell = image.getWidth() / code.length();
        int pad = Math.max(2, cell / 6);
        int w = cell - 2 * pad, h = image.getHeight() - 2 * pad, t = Math.max(2, w / 5);
        for (int i = 0; i < code.length(); i++) {
            int bits = SEGMENTS[code.charAt(i) - '0'];
            int x = i * cell + pad, y = pad;
            int[][] rects = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h - h / 2}, {x, y + h - t, w, t},
                    {x, y + h / 2, t, h - h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - t / 2, w, t}};
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
            }
        }
        g.dispose();
        return png(image);
    }

    private byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers

    private JsonObject ok(JsonElement body) {
        JsonObject rsp = error(0, "success");
        rsp.add("data", body);
        return rsp;
    }

    private JsonObject error(int code, String msg) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", code);
        rsp.addProperty("msg", msg);
        return rsp;
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * A field as text, whether it came as a string or a number; null when absent.
     */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        // Integral numbers read as "12", not "12.0", so ids sent as numbers match ids sent as text.
        if (e.getAsJsonPrimitive().isNumber() && e.getAsDouble() == Math.rint(e.getAsDouble())) {
            return String.valueOf(e.getAsLong());
        }
        return e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? 0 : Double.parseDouble(s);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intOr(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    private void sendJson(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendPng(HttpExchange ex, byte[] png) throws IOException {
        send(ex, 200, "image/png", png);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
