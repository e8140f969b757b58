// Tree B's P2P JSON endpoint (app.p2pBaseUrl = <base>/p2p-api): {"body", "header": {"action", "token"}} posts, and the custodian bank's pages, which decline payments unless a test calls setBankPays(true).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class P2pJson {

    static final String PREFIX = "/p2p-api/";

    /** Answers the actions of another area that come through this endpoint (e.g. the housekeeper's); null for the rest. */
    public interface Action {
        JsonElement answer(AppServer server, JsonObject user, JsonObject body);
    }

    private static final Map<String, Action> ACTIONS = new HashMap<>();
    private static volatile boolean bankPays;

    private P2pJson() {
    }

    public static void route(String action, Action handler) {
        ACTIONS.put(action, handler);
    }

    /** Whether the bank's page pays (recharges, withdrawals, tenders); it declines unless a test sets this. */
    public static void setBankPays(boolean pays) {
        bankPays = pays;
    }

    static void serve(AppServer server, HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("bank/")) {
            bank(server, exchange, path.substring(5));
            return;
        }
        String text = new String(AppServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        System.out.println("[server] " + exchange.getRequestMethod() + " " + PREFIX + path + " " + text);
        if (path.startsWith("contract/")) {
            boolean template = path.startsWith("contract/template/");
            JsonObject documents = Money.store(server).getAsJsonObject(template ? "templates" : "pages");
            String name = path.substring(template ? 18 : 9);
            if (!documents.has(name)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else if (template) {
                AppServer.send(exchange, 200, "application/pdf", pdf(documents.get(name).getAsString()));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", "<html><body><h3>" + documents.get(name).getAsString() + "</h3></body></html>");
            }
            return;
        }
        JsonObject request = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        JsonObject header = request.has("header") ? request.getAsJsonObject("header") : new JsonObject();
        JsonObject body = request.has("body") && request.get("body").isJsonObject() ? request.getAsJsonObject("body") : new JsonObject();
        String action = header.has("action") ? header.get("action").getAsString() : path.replace('/', '.');
        JsonObject reply = new JsonObject();
        JsonObject head = new JsonObject();
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, header.has("token") ? header.get("token").getAsString() : null);
            boolean open = ACTIONS.containsKey(action) || action.startsWith("product.") || action.startsWith("other.");
            JsonElement answer = ACTIONS.containsKey(action) ? ACTIONS.get(action).answer(server, user, body)
                    : user == null && !open ? null : answer(server, action, user, body);
            if (user == null && !open) {
                head.addProperty("errorCode", "401");
                head.addProperty("errorMsg", "请先登录");
            } else if (answer == null) {
                head.addProperty("errorCode", "404");
                head.addProperty("errorMsg", "不支持的请求：" + action);
            } else if (answer.isJsonObject() && answer.getAsJsonObject().has("errorMsg")) {
                head.addProperty("errorCode", "400");
                head.add("errorMsg", answer.getAsJsonObject().get("errorMsg"));
            } else {
                head.addProperty("errorCode", "200");
                head.addProperty("errorMsg", "成功");
                reply.add("body", answer);
            }
        }
        reply.add("header", head);
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(reply));
    }

    private static JsonElement answer(AppServer server, String action, JsonObject user, JsonObject body) {
        JsonObject money = Money.store(server);
        JsonObject out = new JsonObject();
        JsonObject product = body.has("productId") ? Money.product(server, body.get("productId").getAsString())
                : body.has("loanid") ? Money.product(server, body.get("loanid").getAsString()) : null;
        switch (action) {
            case "product.list": {
                JsonObject q = body.has("queryConditions") ? body.getAsJsonObject("queryConditions") : new JsonObject();
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : money.getAsJsonArray("products")) {
                    JsonObject p = e.getAsJsonObject();
                    double rate = Money.num(p, "rate"), period = Money.num(p, "period");
                    String type = q.has("type") ? q.get("type").getAsString() : "0";
                    if (("0".equals(type) || type.equals(p.get("type").getAsString()))
                            && rate >= Money.num(q, "minRate") && (!q.has("maxRate") || rate <= Money.num(q, "maxRate"))
                            && period >= Money.num(q, "minMonth") && (!q.has("maxMonth") || period <= Money.num(q, "maxMonth"))) {
                        list.add(shown(p));
                    }
                }
                final String order = body.has("queryType") ? body.get("queryType").getAsString() : "RATE";
                list.sort((a, b) -> "PERIOD".equals(order) ? Double.compare(Money.num(a, "period"), Money.num(b, "period"))
                        : "TYPE".equals(order) ? a.get("type").getAsString().compareTo(b.get("type").getAsString())
                        : Double.compare(Money.num(b, "rate"), Money.num(a, "rate")));
                JsonArray rows = new JsonArray();
                for (JsonObject p : list) rows.add(p);
                return page(rows, body, "investments");
            }
            case "product.allInfo":
                return product == null ? refused("该标不存在") : shown(product);
            case "product.investors":
                if (product == null) return refused("该标不存在");
                out.add("records", product.get("investors"));
                return out;
            case "product.loanContract": case "product.guaranteeContract": case "product.serviceAgreement":
                if (product == null) return refused("该标不存在");
                out.add("contract", product.get(action.equals("product.loanContract") ? "contract" : "guarantee"));
                out.add("agreement", product.get("agreement"));
                return out;
            case "other.bankRate":
                out.add("rate", money.get("bankRate"));
                return out;
            case "user.profit": {
                if (product == null) return refused("该标不存在");
                double amount = Money.num(body, "amount"), years = Money.num(product, "period") / 12;
                out.addProperty("profitAmount", Money.amount(amount * Money.num(product, "rate") / 100 * years));
                out.addProperty("bankAmount", Money.amount(amount * Money.num(money, "bankRate") / 100 * years));
                return out;
            }
            case "user.assets":
                return Money.assets(server, user);
            case "user.incomeInfo": {
                double mine = Double.parseDouble(Money.assets(server, user).get("accumulateIncome").getAsString()), highest = mine;
                int ranking = 1;
                for (Map.Entry<String, JsonElement> e : money.getAsJsonObject("funds").entrySet()) {
                    JsonObject other = Accounts.byPhone(server, e.getKey());
                    if (other == null) continue;
                    double income = Double.parseDouble(Money.assets(server, other).get("accumulateIncome").getAsString());
                    highest = Math.max(highest, income);
                    if (income > mine) ranking++;
                }
                out.addProperty("accumulatedIncome", Money.amount(mine));
                out.addProperty("villageIncomeRanking", String.valueOf(ranking));
                out.addProperty("highestIncome", Money.amount(highest));
                return out;
            }
            case "user.bidInfo": {
                if (product == null) return refused("该标不存在");
                out = shown(product);
                double invested = 0, returned = 0, expected = 0;
                String valueDate = "";
                for (JsonObject bid : bids(server, user, product)) {
                    invested += bid.get("amount").getAsDouble();
                    if (valueDate.isEmpty()) valueDate = day(bid);
                    for (JsonElement r : Money.plan(bid, product)) {
                        JsonObject row = r.getAsJsonObject();
                        if ("REPAYED".equals(row.get("status").getAsString())) returned += Money.num(row, "amount");
                        expected += Money.num(row, "interest");
                    }
                }
                out.addProperty("investAmount", Money.amount(invested));
                out.addProperty("alreadyReturn", Money.amount(returned));
                out.addProperty("expectedReturn", Money.amount(expected));
                out.addProperty("valueDate", valueDate);
                return out;
            }
            case "user.allPayments": case "repayment.list": {
                JsonArray rows = new JsonArray();
                for (JsonObject bid : bids(server, user, product)) {
                    for (JsonElement r : Money.plan(bid, Money.product(server, bid.get("productId").getAsString()))) {
                        if (!body.has("status") || body.get("status").getAsString().equals(r.getAsJsonObject().get("status").getAsString())) rows.add(r);
                    }
                }
                return page(rows, body, "paymentlist");
            }
            case "user.allBids": {
                String type = body.has("type") ? body.get("type").getAsString() : "0";
                JsonArray rows = new JsonArray();
                for (JsonObject bid : bids(server, user, null)) {
                    JsonObject p = Money.product(server, bid.get("productId").getAsString());
                    String status = p.get("status").getAsString();
                    boolean undue = false;
                    double expected = 0;
                    for (JsonElement r : Money.plan(bid, p)) {
                        undue |= "UNDUE".equals(r.getAsJsonObject().get("status").getAsString());
                        expected += Money.num(r.getAsJsonObject(), "interest");
                    }
                    String kind = "OPENED".equals(status) ? "1" : "FAILED".equals(status) ? "4" : undue ? "2" : "3";
                    if (!"0".equals(type) && !type.equals(kind)) continue;
                    JsonObject row = shown(p);
                    row.addProperty("investAmount", Money.amount(bid.get("amount").getAsDouble()));
                    row.addProperty("expectedReturn", Money.amount(expected));
                    row.addProperty("valueDate", day(bid));
                    rows.add(row);
                }
                return page(rows, body, "investments");
            }
            case "user.fundRecords": {
                JsonArray rows = new JsonArray();
                JsonArray records = Money.fund(server, user).getAsJsonArray("records");
                for (int i = records.size() - 1; i >= 0; i--) rows.add(records.get(i));
                out = page(rows, body, "fundlist");
                out.add("userId", user.get("uuid"));
                return out;
            }
            case "user.sendpassword":
                System.out.println("[server] SMS to " + Money.phone(user) + ": your custodian account password was reset");
                return out;
            default:
                return null;
        }
    }

    private static JsonObject refused(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorMsg", message);
        return o;
    }

    private static String day(JsonObject bid) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(bid.get("time").getAsLong());
        return Money.date(c);
    }

    /** A product as the list and the details show it: progress, the button's words and what is left to invest. */
    private static JsonObject shown(JsonObject p) {
        JsonObject o = p.deepCopy();
        for (String key : new String[] { "investors", "contract", "agreement", "guarantee" }) o.remove(key);
        double amount = Money.num(p, "amount"), raised = Money.num(p, "raisedAmount");
        String status = p.get("status").getAsString();
        o.addProperty("progress", (int) (raised * 100 / amount));
        o.addProperty("needCan", Money.amount(amount - raised));
        o.addProperty("btn", "OPENED".equals(status) ? "立即投资" : "1".equals(status) ? "还款中" : "已流标");
        return o;
    }

    private static List<JsonObject> bids(AppServer server, JsonObject user, JsonObject product) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Money.fund(server, user).getAsJsonArray("bids")) {
            if (product == null || product.get("productId").equals(e.getAsJsonObject().get("productId"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** One page of rows (pageStart from 1, pageSize rows) under name, with pageMore "1" when more follow. */
    private static JsonObject page(JsonArray rows, JsonObject body, String name) {
        int start = Math.max(1, (int) Money.num(body, "pageStart")), size = body.has("pageSize") ? (int) Money.num(body, "pageSize") : 30;
        JsonArray shown = new JsonArray();
        for (int i = (start - 1) * size; i < Math.min(rows.size(), start * size); i++) shown.add(rows.get(i));
        JsonObject out = new JsonObject();
        out.add(name, shown);
        out.addProperty("pageMore", rows.size() > start * size ? "1" : "0");
        return out;
    }

    /** An order on the bank's page (bindAgreement, bindCard, netSave, withdraw, tender); returns the page's address. */
    static String order(AppServer server, JsonObject user, String op, double amount, String detail) {
        JsonObject orders = Money.store(server).getAsJsonObject("orders");
        String id = String.valueOf(70001 + orders.size());
        JsonObject order = new JsonObject();
        order.addProperty("op", op);
        order.addProperty("phone", Money.phone(user));
        order.addProperty("amount", amount);
        if (detail != null) order.addProperty("detail", detail);
        orders.add(id, order);
        return server.baseUrl() + PREFIX + "bank/page?order=" + id;
    }

    /** The bank's page: the order and a confirm link; confirming settles it and sends the browser to the app's return address. */
    private static void bank(AppServer server, HttpExchange exchange, String path) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String id = query != null && query.startsWith("order=") ? query.substring(6) : "";
        System.out.println("[server] bank " + path + " " + query);
        String base = server.baseUrl() + PREFIX + "bank/";
        JsonObject order;
        synchronized (server) {
            order = Money.store(server).getAsJsonObject("orders").getAsJsonObject(id);
        }
        if (path.startsWith("mobile-")) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body>" + path + " " + query + "</body></html>");
        } else if (order == null) {
            send(exchange, 404, "text/html; charset=utf-8", "<html><body>订单不存在</body></html>");
        } else if (path.equals("page")) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body><h3>银行存管</h3><p>" + order.get("op").getAsString() + " "
                    + Money.amount(order.get("amount").getAsDouble()) + "</p><a id=\"confirm\" href=\"" + base + "confirm?order=" + id
                    + "\">确认</a></body></html>");
        } else {
            boolean done;
            String op;
            synchronized (server) {
                op = order.get("op").getAsString();
                done = settle(server, order);
            }
            exchange.getResponseHeaders().set("Location", base + "mobile-" + op + "Return?respCode=" + done);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        }
    }

    /** Settles a confirmed order once: binding always; money moves only when the bank pays and the account allows it. */
    private static boolean settle(AppServer server, JsonObject order) {
        String op = order.get("op").getAsString();
        if (order.has("settled") || (!op.startsWith("bind") && !bankPays)) return false;
        order.addProperty("settled", true);
        JsonObject fund = Money.fund(server, Accounts.byPhone(server, order.get("phone").getAsString()));
        double amount = order.get("amount").getAsDouble(), cash = fund.get("cash").getAsDouble();
        switch (op) {
            case "bindAgreement":
                fund.addProperty("status", "NEED_BAND_CARD");
                return true;
            case "bindCard":
                String[] card = order.get("detail").getAsString().split("\\|");
                fund.addProperty("bankName", card[0]);
                fund.addProperty("cardNo", card[1]);
                fund.addProperty("status", "SUCCESS");
                return true;
            case "netSave":
                fund.addProperty("cash", cash + amount);
                Money.record(fund, "充值", amount, "银行卡充值");
                return true;
            case "withdraw":
                if (amount > cash) return false;
                fund.addProperty("cash", cash - amount);
                Money.record(fund, "提现", amount, "提现到" + fund.get("bankName").getAsString());
                return true;
            default:
                JsonObject product = Money.product(server, order.get("detail").getAsString());
                double raised = Money.num(product, "raisedAmount");
                if (amount > cash || !"OPENED".equals(product.get("status").getAsString()) || raised + amount > Money.num(product, "amount")) return false;
                fund.addProperty("cash", cash - amount);
                product.addProperty("raisedAmount", String.valueOf((long) (raised + amount)));
                if (raised + amount >= Money.num(product, "amount")) product.addProperty("status", "1");
                JsonObject bid = new JsonObject();
                bid.add("productId", product.get("productId"));
                bid.addProperty("amount", amount);
                bid.addProperty("time", System.currentTimeMillis());
                fund.getAsJsonArray("bids").add(bid);
                JsonObject investor = new JsonObject();
                String name = fund.has("userName") ? fund.get("userName").getAsString() : "*";
                investor.addProperty("name", name.substring(0, 1) + "**");
                investor.addProperty("amount", String.valueOf((long) amount));
                investor.addProperty("time", Money.date(Calendar.getInstance()));
                product.getAsJsonArray("investors").add(investor);
                Money.record(fund, "投资", amount, "投资" + product.get("name").getAsString());
                return true;
        }
    }

    /** A one-page PDF of the text, 30 characters a line, in the Chinese font STSong-Light that PDF readers carry. */
    static byte[] pdf(String text) {
        StringBuilder lines = new StringBuilder("BT /F1 14 Tf 40 790 Td 20 TL");
        for (int i = 0; i < text.length(); i += 30) {
            lines.append(" <");
            for (char c : text.substring(i, Math.min(text.length(), i + 30)).toCharArray()) lines.append(String.format("%04X", (int) c));
            lines.append("> Tj T*");
        }
        lines.append(" ET");
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 5 0 R>>>>/Contents 4 0 R>>",
            "<</Length " + lines.length() + ">>\nstream\n" + lines + "\nendstream",
            "<</Type/Font/Subtype/Type0/BaseFont/STSong-Light/Encoding/UniGB-UCS2-H/DescendantFonts[6 0 R]>>",
            "<</Type/Font/Subtype/CIDFontType0/BaseFont/STSong-Light/CIDSystemInfo<</Registry(Adobe)/Ordering(GB1)/Supplement 2>>"
                + "/FontDescriptor 7 0 R/DW 1000/W[1 95 500]>>",
            "<</Type/FontDescriptor/FontName/STSong-Light/Flags 6/FontBBox[-25 -254 1000 880]/ItalicAngle 0/Ascent 880"
                + "/Descent -120/CapHeight 880/StemV 93>>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        AppServer.send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

}
