/*
 * Routes each HTTP request by path prefix after folding any query parameters into the parsed JSON
 * body, and turns any RuntimeException into a 1400 answer. The calls build on one another in a
 * fixed order. localId gives an account id. uniqueId and the captcha image each store a
 * per-account token. order/create uses up both tokens, checks the request against the catalogue
 * built in the constructor, and stores an UNPAID order that counts toward the limits.
 * order/preOrder checks the limits against orders paid today and returns a /pay link. Opening that
 * link marks the order PAID. The instance is built only through start, which also starts the
 * listener, and its maps and order list live only as long as the process.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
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

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the top-up backend, which can't be had: serves every ApiService call from
 * stubs/topup-data.json and keeps accounts, unique ids, captchas and orders in memory. In the data,
 * urls that start with "/" are on this server, an operator's icon is /img/op_CODE.png, and goods
 * take their market's currency and, unless given, their list's biz type and price as sellPrice.
 * Answers are {"code", "msg", "data"}: code 0, or 1400 bad request, 1401 unknown account, 1402
 * unique id not the last issued, 1403 country, 1404 operator, 1405 goods or amount not sold, 1406
 * bad number, 1410 no such order, 1411 order not unpaid, 1412 refund of an unpaid order, 1413
 * refund details missing, 1425 wrong verify code, 1427-1430 quantity limits (limitError).
 * GET /img/NAME.png?w=&h= is a placeholder PNG, /page/NAME a page, /pay/ORDERID?back=URL the
 * payment page: it marks the order paid and redirects to back?orderId=.
 */
public class TopupStubServer {
    // The digits 0-9 as 3x5 pixels, row by row from the top left, the first pixel the highest bit.
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject data;
    // Operators by "COUNTRY/code" (as first listed) and their goods by "COUNTRY/code/id".
    private final Map<String, JsonObject> catalogue = new HashMap<>();
    private final Map<String, String> accountsByLocalId = new HashMap<>();
    private final Map<String, String> uniqueIds = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    // Every order made, oldest first.
    private final List<JsonObject> orders = new ArrayList<>();
    private long nextAccountId = 80000001L;
    private long nextOrderId = 10000001L;

    private TopupStubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        String json = new String(Files.readAllBytes(Paths.get("stubs/topup-data.json")), UTF_8);
        data = JsonParser.parseString(json.replace("\"/", "\"" + baseUrl + "/")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> market : data.getAsJsonObject("markets").entrySet()) {
            JsonObject m = market.getValue().getAsJsonObject();
            for (Map.Entry<String, JsonElement> biz : m.getAsJsonObject("operators").entrySet()) {
                for (JsonElement e : biz.getValue().getAsJsonArray()) {
                    JsonObject op = e.getAsJsonObject();
                    op.addProperty("iconUrl", baseUrl + "/img/op_" + str(op, "code").toLowerCase() + ".png");
                    String key = market.getKey() + "/" + str(op, "code");
                    catalogue.putIfAbsent(key, op);
                    for (JsonElement g : op.getAsJsonArray("goods")) {
                        JsonObject goods = g.getAsJsonObject();
                        goods.add("currency", m.get("currency"));
                        goods.add("currencySymbol", m.get("currencySymbol"));
                        if (!goods.has("bizType")) goods.addProperty("bizType", biz.getKey());
                        if (!goods.has("sellPrice")) goods.add("sellPrice", goods.get("price"));
                        catalogue.put(key + "/" + str(goods, "id"), goods);
                    }
                }
            }
        }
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
        TopupStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 18787);
        System.out.println("Top-up stub server on " + stub.baseUrl);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        String query = ex.getRequestURI().getRawQuery();
        try {
            // Query parameters join the JSON body, so each call reads its fields from one object.
            JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.addProperty(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
            if (path.startsWith("/img/")) {
                Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
                send(ex, 200, "image/png", png(color, (int) num(req, "w", 96), (int) num(req, "h", 96), ""));
            } else if (path.startsWith("/page/")) {
                sendPage(ex, 200, path.substring(6));
            } else if (path.startsWith("/pay/")) {
                pay(ex, findOrder(path.substring(5)), str(req, "back"));
            } else if (path.equals("/api/captcha")) {
                captcha(ex, req);
            } else if (path.startsWith("/api/")) {
                sendJson(ex, api(path.substring(5), req));
            } else {
                sendPage(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            sendJson(ex, error(1400, "bad request: " + e.getMessage()));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
    }

    private JsonObject api(String name, JsonObject req) {
        String account = str(req, "accountId");
        if (name.equals("countries")) {
            return ok(data.get("countries"));
        } else if (name.equals("localId")) {
            String localId = str(req, "localId");
            if (localId == null || localId.isEmpty()) return error(1401, "localId missing");
            return ok(new JsonPrimitive(accountsByLocalId.computeIfAbsent(localId, id -> String.valueOf(nextAccountId++))));
        } else if (name.equals("uniqueId")) {
            if (!accountsByLocalId.containsValue(account)) return error(1401, "unknown account");
            uniqueIds.put(account, UUID.randomUUID().toString().replace("-", ""));
            JsonObject rsp = new JsonObject();
            rsp.addProperty("uniqueId", uniqueIds.get(account));
            return ok(rsp);
        } else if (name.equals("order/create")) {
            return createOrder(req, account);
        } else if (name.equals("order/list")) {
            return orderPage(req, account);
        } else if (name.startsWith("order/")) {
            JsonObject order = findOrder(str(req, "orderId"));
            return order == null ? error(1410, "order not found") : orderCall(name.substring(6), order, req);
        }
        JsonObject market = market(str(req, "countryCode"));
        if (!name.matches("operators|bizTypes|control|links|platforms")) {
            return error(1400, "unknown call " + name);
        } else if (market == null) {
            return error(1403, "unknown country");
        } else if (name.equals("operators")) {
            JsonElement list = market.getAsJsonObject("operators").get(str(req, "bizType") + "");
            return ok(list == null ? new JsonArray() : list);
        }
        // bizTypes and platforms are the same in every market.
        return ok(name.matches("bizTypes|platforms") ? data.get(name) : market.get(name));
    }

    private JsonObject market(String countryCode) {
        return data.getAsJsonObject("markets").getAsJsonObject((countryCode + "").toUpperCase());
    }

    private JsonObject findOrder(String orderId) {
        for (JsonObject o : orders) {
            if (str(o, "orderId").equals(orderId)) return o;
        }
        return null;
    }

    private void captcha(HttpExchange ex, JsonObject req) throws IOException {
        String account = str(req, "accountId");
        if (!accountsByLocalId.containsValue(account)) throw new IllegalArgumentException("unknown account");
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(account, code);
        send(ex, 200, "image/png", png(new Color(0xEEEEEE), (int) num(req, "width", 98), (int) num(req, "height", 40), code));
    }

    private JsonObject createOrder(JsonObject req, String account) {
        if (!accountsByLocalId.containsValue(account)) return error(1401, "unknown account");
        // A unique id serves one order only: it is used up by this call whatever follows.
        String uniqueId = str(req, "uniqueId");
        if (uniqueId == null || !uniqueId.equals(uniqueIds.remove(account))) return error(1402, "invalid unique id");
        String countryCode = (str(req, "countryCode") + "").toUpperCase();
        JsonObject market = market(countryCode);
        if (market == null) return error(1403, "unknown country");
        String sellerCode = str(req, "sellerCode");
        JsonObject operator = catalogue.get(countryCode + "/" + sellerCode);
        if (operator == null) return error(1404, "unknown operator");
        String bizType = str(req, "bizType");
        double amount = num(req, "rechargeAmount", 0);
        String goodsId = str(req, "goodsId");
        JsonObject goods = catalogue.get(countryCode + "/" + sellerCode + "/" + goodsId);
        if (goodsId != null && !goodsId.equals("0")) {
            if (goods == null || !str(goods, "bizType").equals(bizType) || Math.abs(num(goods, "sellPrice", 0) - amount) > 0.005) {
                return error(1405, "goods not sold at this amount");
            }
        } else if (!"m_topup".equals(bizType) || !"true".equals(str(operator, "canCustomize"))
                || amount < num(operator, "minAmount", 0) || amount > num(operator, "maxAmount", 0)) {
            return error(1405, "amount not sold");
        }
        String benefitNo = str(req, "benefitNo");
        if (benefitNo == null || !benefitNo.matches("[0-9]{5,}")) return error(1406, "invalid number");
        // A captcha code also serves one check only.
        String code = captchas.remove(account);
        if ("true".equals(str(market.getAsJsonObject("control"), "orderVerifyCode")) && (code == null || !code.equals(str(req, "verifyCode")))) {
            return error(1425, "invalid verify code");
        }

        String symbol = str(market, "currencySymbol");
        String today = now("yyyy-MM-dd");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", nextOrderId);
        order.addProperty("accountId", account);
        order.addProperty("orderTime", today);
        order.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
        order.addProperty("status", "UNPAID");
        order.addProperty("bizType", bizType);
        order.addProperty("countryCode", countryCode);
        order.addProperty("sellerCode", sellerCode);
        order.add("sellerName", operator.get("name"));
        order.addProperty("benefitNo", benefitNo);
        order.add("goodsId", goods == null ? new JsonPrimitive(0) : goods.get("id"));
        order.addProperty("goodsName", goods == null ? symbol + (long) amount + " Airtime" : str(goods, "name"));
        order.add("currency", market.get("currency"));
        order.addProperty("currencySymbol", symbol);
        order.addProperty("price", goods == null ? amount : num(goods, "price", 0));
        order.addProperty("totalMoney", amount);
        order.addProperty("realPayMoney", amount);
        JsonObject limit = limitError(order, false);
        if (limit != null) return limit;
        nextOrderId++;
        orders.add(order);
        return ok(new JsonPrimitive(str(order, "orderId")));
    }

    /**
     * The quantity-limit error the order would break, or null. It counts the other orders made
     * today that are unpaid or paid, or (paidToday) those paid today. Custom airtime amounts
     * (goodsId 0) count as one goods per operator.
     */
    private JsonObject limitError(JsonObject order, boolean paidToday) {
        String[] limits = {"perNumberPerGoods", "perAccountPerGoods", "perNumberDaily", "perAccountDaily"};
        String today = now("yyyy-MM-dd");
        int[] counts = new int[4];
        for (JsonObject o : orders) {
            String status = str(o, "status");
            boolean counted = paidToday ? status.equals("PAID") && str(o, "payTime").startsWith(today)
                    : status.matches("UNPAID|PAID") && str(o, "orderTime").equals(today);
            if (o == order || !counted) continue;
            boolean sameNumber = str(o, "benefitNo").equals(str(order, "benefitNo"));
            boolean sameAccount = str(o, "accountId").equals(str(order, "accountId"));
            boolean sameGoods = str(o, "sellerCode").equals(str(order, "sellerCode")) && str(o, "goodsId").equals(str(order, "goodsId"))
                    && str(o, "countryCode").equals(str(order, "countryCode"));
            counts[0] += sameNumber && sameGoods ? 1 : 0;
            counts[1] += sameAccount && sameGoods ? 1 : 0;
            counts[2] += sameNumber ? 1 : 0;
            counts[3] += sameAccount ? 1 : 0;
        }
        for (int i = 0; i < 4; i++) {
            if (counts[i] >= data.getAsJsonObject("limits").get(limits[i]).getAsInt()) return error(1427 + i, limits[i] + " limit reached");
        }
        return null;
    }

    /** The calls on a stored order: preOrder, payStatus, detail and refund. */
    private JsonObject orderCall(String name, JsonObject order, JsonObject req) {
        JsonObject rsp = new JsonObject();
        String status = str(order, "status");
        if (name.equals("preOrder")) {
            if (!status.equals("UNPAID")) return error(1411, "order is " + status);
            JsonObject limit = limitError(order, true);
            if (limit != null) return limit;
            String back = str(req, "cpBackUrl");
            rsp.addProperty("webUrl", baseUrl + "/pay/" + str(order, "orderId") + (back == null ? "" : "?back=" + URLEncoder.encode(back, UTF_8)));
        } else if (name.equals("payStatus")) {
            rsp.add("orderId", order.get("orderId"));
            rsp.addProperty("status", status);
        } else if (name.equals("detail")) {
            if (!str(order, "accountId").equals(str(req, "accountId"))) return error(1410, "order not found");
            rsp = order;
        } else if (name.equals("refund")) {
            if (!status.equals("PAID")) return error(1412, "only a paid order can be refunded");
            if (blank(req, "cardNo") || blank(req, "cardHolderName") || blank(req, "cardBank") || (blank(req, "phoneNo") && blank(req, "email"))) {
                return error(1413, "refund details missing");
            }
            order.addProperty("status", "REFUNDING");
        } else {
            return error(1400, "unknown call order/" + name);
        }
        return ok(rsp);
    }

    /** The account's orders, newest first, a page of pageSize at a time. */
    private JsonObject orderPage(JsonObject req, String account) {
        int size = Math.max(1, (int) num(req, "pageSize", 10));
        int current = Math.max(1, (int) num(req, "currentPage", 1));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders) {
            if (str(o, "accountId").equals(account)) mine.add(0, o);
        }
        JsonArray records = new JsonArray();
        mine.subList(Math.min(mine.size(), (current - 1) * size), Math.min(mine.size(), current * size)).forEach(records::add);
        JsonObject rsp = new JsonObject();
        rsp.add("records", records);
        rsp.addProperty("total", mine.size());
        rsp.addProperty("pages", (mine.size() + size - 1) / size);
        rsp.addProperty("current", current);
        rsp.addProperty("size", size);
        return ok(rsp);
    }

    /** The payment page: pays the order and sends the browser back to the page that asked for it. */
    private void pay(HttpExchange ex, JsonObject order, String back) throws IOException {
        if (order == null) {
            sendPage(ex, 404, "order not found");
            return;
        }
        if (str(order, "status").equals("UNPAID")) {
            order.addProperty("status", "PAID");
            order.addProperty("payTime", now("yyyy-MM-dd HH:mm:ss"));
        }
        back = back == null || back.isEmpty() ? baseUrl + "/page/paid" : back;
        ex.getResponseHeaders().add("Location", back + (back.contains("?") ? "&" : "?") + "orderId=" + str(order, "orderId"));
        send(ex, 302, "text/plain", new byte[0]);
    }

    /** A PNG of the colour with the code's digits drawn in square pixels, so no font is needed. */
    private static byte[] png(Color background, int width, int height, String code) throws IOException {
        BufferedImage image = new BufferedImage(Math.min(Math.max(width, 8), 2000), Math.min(Math.max(height, 8), 2000), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1565C0));
        int cw = image.getWidth() / (4 * code.length() + 1);
        int ch = image.getHeight() / 7;
        for (int i = 0; i < code.length(); i++) {
            for (int b = 0; b < 15; b++) {
                if ((DIGITS[code.charAt(i) - '0'] >> (14 - b) & 1) != 0) g.fillRect((4 * i + 1 + b % 3) * cw, (1 + b / 3) * ch, cw, ch);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject ok(JsonElement body) {
        JsonObject rsp = error(0, "success");
        rsp.add("data", body);
        return rsp;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", code);
        rsp.addProperty("msg", msg);
        return rsp;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** A field as text, or null; a whole number reads "12", not "12.0", as ids may come either way. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.getAsJsonPrimitive().isNumber() && e.getAsDouble() == Math.rint(e.getAsDouble())) return String.valueOf(e.getAsLong());
        return e.getAsString();
    }

    private static double num(JsonObject o, String key, double fallback) {
        String s = str(o, key);
        try {
            return s == null ? fallback : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean blank(JsonObject o, String key) {
        return str(o, key) == null || str(o, key).trim().isEmpty();
    }

    private static void sendJson(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
    }

    private static void sendPage(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/html; charset=utf-8", ("<html><body><h1>" + text + "</h1></body></html>").getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
