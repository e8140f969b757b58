// Tree B's payments (area "pay"): the trades issued for bills and orders, each user's card signed for agreement pay, and the SMS-confirmed agreement payments; a bank service that declines until a test calls setPays(true).
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class PayArea implements TreeB.Area {

    /** What a trade does once paid (the bill or order it pays), by trade number. */
    private static final Map<String, Runnable> ON_PAID = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static volatile boolean pays;

    /** Test hook: true lets agreement payments with the right SMS code go through; the default declines them. */
    public static void setPays(boolean pays) {
        PayArea.pays = pays;
    }

    static JsonObject store(AppServer server, String name) {
        JsonObject services = server.data.getAsJsonObject("services");
        if (!services.has(name)) services.add(name, new JsonObject());
        return services.getAsJsonObject(name);
    }

    /**
     * A new trade of the user for the amount, known to the quick-pay gateway too; onPaid runs once when it is paid.
     * Answers the pay data the app reads: uuid, trade_no, agree_pay (a card is signed) and that card.
     */
    static JsonObject issue(final AppServer server, JsonObject user, double amount, String name, Runnable onPaid) {
        synchronized (server) {
            JsonObject trades = store(server, "trades");
            final String tradeNo = "PT" + (100001 + trades.size());
            JsonObject trade = new JsonObject();
            trade.addProperty("user", user.get("uuid").getAsString());
            trade.addProperty("amount", amount);
            trade.addProperty("name", name);
            trade.addProperty("paid", false);
            trades.add(tradeNo, trade);
            ON_PAID.put(tradeNo, onPaid);
            final String uuid = user.get("uuid").getAsString();
            QuickPayGateway.addTrade(tradeNo, Math.round(amount * 100), name, new QuickPayGateway.Listener() {
                @Override
                public void paid(String cardNo, String bankId, String bankName, boolean signs) {
                    synchronized (server) {
                        if (signs && cardNo != null) {
                            JsonObject card = new JsonObject();
                            card.addProperty("last_four_cardid", cardNo.substring(cardNo.length() - 4));
                            card.addProperty("gate_id", bankId);
                            card.addProperty("gate_name", bankName);
                            store(server, "cards").add(uuid, card);
                        }
                        PayArea.paid(server, tradeNo);
                    }
                }
            });
            JsonObject card = store(server, "cards").getAsJsonObject(uuid);
            JsonObject data = new JsonObject();
            data.addProperty("uuid", trades.size());
            data.addProperty("trade_no", tradeNo);
            data.addProperty("agree_pay", card != null);
            data.addProperty("last_four_cardid", card != null ? card.get("last_four_cardid").getAsString() : "");
            data.addProperty("gate_id", card != null ? card.get("gate_id").getAsString() : "");
            data.addProperty("gate_name", card != null ? card.get("gate_name").getAsString() : "");
            data.addProperty("trade_state", "WAIT_BUYER_PAY");
            return data;
        }
    }

    /** An order of another area that createPayOrder may pay: its amount and name; onPaid runs when paid. */
    public static void payable(AppServer server, String orderUuid, double amount, String name, Runnable onPaid) {
        synchronized (server) {
            JsonObject order = new JsonObject();
            order.addProperty("amount", amount);
            order.addProperty("name", name);
            store(server, "payables").add(orderUuid, order);
            ON_PAID.put("order:" + orderUuid, onPaid);
        }
    }

    /** The SMS code last sent for an agreement payment of the trade (as the user's phone shows it), or null. */
    public static String smsCode(AppServer server, String tradeNo) {
        synchronized (server) {
            JsonObject trade = store(server, "trades").getAsJsonObject(tradeNo);
            return trade == null || !trade.has("smsCode") ? null : trade.get("smsCode").getAsString();
        }
    }

    private static void paid(AppServer server, String tradeNo) {
        JsonObject trade = store(server, "trades").getAsJsonObject(tradeNo);
        if (trade.get("paid").getAsBoolean()) return;
        trade.addProperty("paid", true);
        Runnable onPaid = ON_PAID.remove(tradeNo);
        if (onPaid != null) onPaid.run();
    }

    private static JsonObject result(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("retMsg", message);
        return o;
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        String method = request.method;
        if (!method.equals("sendSms") && !method.equals("verifySms") && !method.equals("createPayOrder")) return null;
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            if (user == null) return TreeB.error(401, "401", "请先登录");
            String uuid = user.get("uuid").getAsString();
            if (method.equals("createPayOrder")) {
                final String orderUuid = request.get("orderUuid");
                JsonObject order = orderUuid == null ? null : store(server, "payables").getAsJsonObject(orderUuid);
                if (order == null) return TreeB.ok(result("00060700", "订单不存在"));
                if (order.has("paid")) return TreeB.ok(result("00060780", "订单已支付"));
                final JsonObject payable = order;
                final Runnable onPaid = ON_PAID.get("order:" + orderUuid);
                JsonObject data = issue(server, user, order.get("amount").getAsDouble(), order.get("name").getAsString(), new Runnable() {
                    @Override
                    public void run() {
                        if (payable.has("paid")) return;
                        payable.addProperty("paid", true);
                        ON_PAID.remove("order:" + orderUuid);
                        if (onPaid != null) onPaid.run();
                    }
                });
                JsonObject o = result("0000", "成功");
                o.addProperty("tradeNo", data.get("trade_no").getAsString());
                o.addProperty("agreePay", data.get("agree_pay").getAsBoolean());
                o.addProperty("lastFourCardid", data.get("last_four_cardid").getAsString());
                o.addProperty("gateId", data.get("gate_id").getAsString());
                o.addProperty("gateName", data.get("gate_name").getAsString());
                o.addProperty("tradeState", data.get("trade_state").getAsString());
                return TreeB.ok(o);
            }
            String tradeNo = request.get("tradeNo");
            JsonObject trade = tradeNo == null ? null : store(server, "trades").getAsJsonObject(tradeNo);
            if (trade == null || !uuid.equals(trade.get("user").getAsString())) return TreeB.ok(result("00060700", "订单不存在"));
            if (trade.get("paid").getAsBoolean()) return TreeB.ok(result("00060780", "订单已支付"));
            if (!store(server, "cards").has(uuid)) return TreeB.ok(result("00200020", "未签约银行卡，请使用快捷支付"));
            if (method.equals("sendSms")) {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                trade.addProperty("smsCode", code);
                // The code is only printed to the server's standard output and no SMS is sent,
                // whereas a real agreement payment delivers it to the user's phone; tests read it
                // back through smsCode instead.
                System.out.println("[server] agreement pay SMS code for trade " + tradeNo + " to " + user.get("phone_number").getAsString() + ": " + code);
                JsonObject o = result("0000", "短信已发送");
                o.addProperty("tradeNo", tradeNo);
                return TreeB.ok(o);
            }
            if (!trade.has("smsCode") || !trade.get("smsCode").getAsString().equals(request.get("smsCode"))) {
                return TreeB.ok(result("00200014", "短信验证码错误"));
            }
            trade.remove("smsCode");
            if (!pays) return TreeB.ok(result("00060999", "银行拒绝交易，支付失败"));
            paid(server, tradeNo);
            JsonObject o = result("0000", "支付成功");
            o.addProperty("tradeNo", tradeNo);
            return TreeB.ok(o);
        }
    }
}
