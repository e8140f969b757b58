// Tree B's property fees (area "propertyfee"): the bills of each room from services.bills, their debts and totals, and paying a bill through a trade; a bill is paid only when its trade is, then listed in the history.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PropertyFeeArea implements TreeB.Area {

    private static List<JsonObject> bills(AppServer server, String roomId) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray room = server.data.getAsJsonObject("services").getAsJsonObject("bills").getAsJsonArray(String.valueOf(roomId));
        if (room != null) for (JsonElement e : room) list.add(e.getAsJsonObject());
        return list;
    }

    private static double debts(JsonObject bill) {
        return bill.get("DueAmount").getAsDouble() - (bill.has("PaidAmount") ? bill.get("PaidAmount").getAsDouble() : 0);
    }

    private static JsonObject head(int succ, String errMsg, int counts, int pageSize) {
        JsonObject head = new JsonObject();
        head.addProperty("IsSucc", succ);
        head.addProperty("ErrMsg", errMsg);
        head.addProperty("Counts", counts);
        head.addProperty("PageCount", pageSize > 0 ? (counts + pageSize - 1) / pageSize : 1);
        return head;
    }

    /** {Message: {Head, Lists: {List: the page}}}, pages counted from 1. */
    private static JsonObject page(List<JsonObject> items, TreeB.Request request) {
        int pageNum = Math.max(1, number(request.get("pageNum"), 1));
        int pageSize = Math.max(1, number(request.get("pageSize"), 10));
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(items.size(), pageNum * pageSize); i++) list.add(items.get(i));
        JsonObject lists = new JsonObject();
        lists.add("List", list);
        JsonObject message = new JsonObject();
        message.add("Head", head(1, "", items.size(), pageSize));
        message.add("Lists", lists);
        JsonObject reply = new JsonObject();
        reply.add("Message", message);
        return reply;
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static JsonObject debtsBill(JsonObject bill) {
        JsonObject o = bill.deepCopy();
        o.addProperty("DebtsAmount", debts(bill));
        if (!o.has("PaidAmount")) o.addProperty("PaidAmount", 0);
        o.addProperty("PrecAmount", 0);
        o.addProperty("WaivAmount", 0);
        return o;
    }

    /** The month's bills as one FeesResult row: totals and the bills as details. */
    private static JsonObject month(String yearMonth, List<JsonObject> bills) {
        double due = 0, debts = 0, paid = 0;
        JsonArray details = new JsonArray();
        for (JsonObject bill : bills) {
            due += bill.get("DueAmount").getAsDouble();
            debts += debts(bill);
            paid += bill.has("PaidAmount") ? bill.get("PaidAmount").getAsDouble() : 0;
            details.add(debtsBill(bill));
        }
        JsonObject fee = new JsonObject();
        fee.addProperty("YearMonth", yearMonth);
        fee.addProperty("TotalDueAmount", due);
        fee.addProperty("TotalDebtsAmount", debts);
        fee.addProperty("TotalPaidAmount", paid);
        fee.addProperty("TotalMayPayAmount", debts);
        fee.add("DetailList", details);
        return fee;
    }

    @Override
    public TreeB.Reply handle(final AppServer server, TreeB.Request request) {
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            String roomId = request.get("roomId");
            switch (request.method) {
                case "getDebtsTotal": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    double total = 0;
                    for (JsonObject bill : bills(server, roomId)) total += debts(bill);
                    JsonObject message = new JsonObject();
                    message.add("Head", head(1, "", 1, 1));
                    message.addProperty("TotalAmount", Math.round(total * 100) / 100.0);
                    JsonObject reply = new JsonObject();
                    reply.add("Message", message);
                    return TreeB.ok(reply);
                }
                case "getDebts": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    List<JsonObject> debts = new ArrayList<>();
                    for (JsonObject bill : bills(server, roomId)) if (debts(bill) > 0) debts.add(debtsBill(bill));
                    JsonObject reply = page(debts, request);
                    reply.addProperty("notifyUrl", server.data.getAsJsonObject("services").get("notifyUrl").getAsString());
                    return TreeB.ok(reply);
                }
                case "getFees": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    Map<String, List<JsonObject>> months = new LinkedHashMap<>();
                    for (JsonObject bill : bills(server, roomId)) {
                        String yearMonth = bill.get("FeesStartDate").getAsString().substring(0, 7).replace("-", "");
                        months.computeIfAbsent(yearMonth, k -> new ArrayList<>()).add(bill);
                    }
                    List<JsonObject> fees = new ArrayList<>();
                    for (Map.Entry<String, List<JsonObject>> e : months.entrySet()) fees.add(month(e.getKey(), e.getValue()));
                    return TreeB.ok(page(fees, request));
                }
                case "getFeesPaid": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    List<JsonObject> paid = new ArrayList<>();
                    for (JsonObject bill : bills(server, roomId)) {
                        if (!bill.has("ChargeDate")) continue;
                        JsonObject o = debtsBill(bill);
                        o.addProperty("ChargeAmount", bill.get("PaidAmount").getAsDouble());
                        o.addProperty("ChargeAllAmount", bill.get("PaidAmount").getAsDouble());
                        o.addProperty("BusinessTypeName", "收款");
                        o.addProperty("LateFeeAmount", 0);
                        paid.add(0, o);
                    }
                    return TreeB.ok(page(paid, request));
                }
                case "getBillsById": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    List<JsonObject> found = new ArrayList<>();
                    JsonObject bill = bill(server, user, request.get("feesId"));
                    if (bill != null) found.add(debtsBill(bill));
                    return TreeB.ok(page(found, request));
                }
                case "payBillFees": {
                    if (user == null) return TreeB.error(401, "401", "请先登录");
                    final JsonObject bill = bill(server, user, request.get("feesId"));
                    JsonObject reply = new JsonObject();
                    if (bill == null || debts(bill) <= 0) {
                        reply.addProperty("code", 0);
                        reply.addProperty("msg", bill == null ? "账单不存在" : "该账单已缴清");
                        return TreeB.ok(reply);
                    }
                    final double amount = debts(bill);
                    final String[] tradeNo = new String[1];
                    JsonObject data = PayArea.issue(server, user, amount, bill.get("CostName").getAsString(), new Runnable() {
                        @Override
                        public void run() {
                            if (bill.has("ChargeDate")) return;
                            bill.addProperty("PaidAmount", bill.get("DueAmount").getAsDouble());
                            bill.addProperty("ChargeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                            bill.addProperty("ChargeMode", "银行卡");
                            bill.addProperty("BillsSign", "PJ" + tradeNo[0].substring(2));
                        }
                    });
                    tradeNo[0] = data.get("trade_no").getAsString();
                    reply.addProperty("code", 1);
                    reply.addProperty("msg", "");
                    reply.add("data", data);
                    return TreeB.ok(reply);
                }
                default:
                    return null;
            }
        }
    }

    /** A bill of the user's own room, or null. */
    private static JsonObject bill(AppServer server, JsonObject user, String feesId) {
        if (feesId == null || !user.has("domain")) return null;
        for (JsonObject bill : bills(server, user.getAsJsonObject("domain").get("room_id").getAsString())) {
            if (feesId.equals(bill.get("FeesID").getAsString())) return bill;
        }
        return null;
    }
}
