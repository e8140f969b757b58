// Tree B's money (areas "wallet" and "p2p"): wallets, bank cards, withdrawals, P2P fund accounts; kept under "money" in the data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public final class Money implements TreeB.Area {

    private static final int RECORDS_PER_PAGE = 10;
    private static final Random RANDOM = new Random();

    static JsonObject store(AppServer server) {
        JsonObject money = server.data.getAsJsonObject("money");
        for (String key : new String[] { "wallets", "funds", "orders", "codes" }) {
            if (!money.has(key)) money.add(key, new JsonObject());
        }
        return money;
    }

    /** The last bank-card SMS code sent to phone, or null. */
    public static String lastCode(AppServer server, String phone) {
        synchronized (server) {
            JsonObject codes = store(server).getAsJsonObject("codes");
            return codes.has(phone) ? codes.get(phone).getAsString() : null;
        }
    }

    static String phone(JsonObject user) {
        return user.get("phone_number").getAsString();
    }

    /** The user's wallet: commissions, account money, cards and withdrawals (seeded by phone). */
    static JsonObject wallet(AppServer server, JsonObject user) {
        JsonObject wallets = store(server).getAsJsonObject("wallets");
        if (!wallets.has(phone(user))) wallets.add(phone(user), new JsonObject());
        JsonObject wallet = wallets.getAsJsonObject(phone(user));
        if (!wallet.has("cards")) {
            wallet.add("cards", new JsonArray());
            wallet.add("withdrawals", new JsonArray());
            if (!wallet.has("commissions")) wallet.add("commissions", new JsonArray());
            if (!wallet.has("accountmoney")) wallet.addProperty("accountmoney", 0.0);
            double total = 0;
            for (JsonElement e : wallet.getAsJsonArray("commissions")) {
                JsonObject c = e.getAsJsonObject();
                c.addProperty("profittime", date(months(-c.get("monthsAgo").getAsInt(), c.get("day").getAsInt())));
                total += Double.parseDouble(c.get("profitmoney").getAsString());
            }
            wallet.addProperty("profitaccout", total);
            wallet.addProperty("withdrawedamount", 0.0);
        }
        return wallet;
    }

    /** The user's P2P fund account: its state (NEED_REGISTER … SUCCESS), cash, bids and records (seeded by phone). */
    static JsonObject fund(AppServer server, JsonObject user) {
        JsonObject funds = store(server).getAsJsonObject("funds");
        if (!funds.has(phone(user))) {
            JsonObject fund = new JsonObject();
            fund.addProperty("status", "NEED_REGISTER");
            fund.addProperty("cash", 0.0);
            fund.addProperty("freeze", 0.0);
            funds.add(phone(user), fund);
        }
        JsonObject fund = funds.getAsJsonObject(phone(user));
        if (!fund.has("records")) {
            fund.add("records", new JsonArray());
            if (!fund.has("bids")) fund.add("bids", new JsonArray());
            for (JsonElement e : fund.getAsJsonArray("bids")) {
                JsonObject bid = e.getAsJsonObject();
                if (bid.has("monthsAgo")) bid.addProperty("time", months(-bid.get("monthsAgo").getAsInt(), 1).getTimeInMillis());
            }
        }
        return fund;
    }

    static JsonObject product(AppServer server, String productId) {
        for (JsonElement e : store(server).getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(productId)) return e.getAsJsonObject();
        }
        return null;
    }

    static double num(JsonObject o, String key) {
        return o.has(key) ? Double.parseDouble(o.get(key).getAsString()) : 0;
    }

    static String amount(double value) {
        return String.format("%.2f", value);
    }

    static Calendar months(int add, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, add);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    static String date(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** A bid's repayment plan: monthly interest, the principal with the last; a row is repaid once its date has passed. */
    static JsonArray plan(JsonObject bid, JsonObject product) {
        JsonArray rows = new JsonArray();
        double amount = bid.get("amount").getAsDouble();
        int period = Integer.parseInt(product.get("period").getAsString());
        double interest = amount * num(product, "rate") / 100 / 12;
        for (int i = 1; i <= period; i++) {
            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(bid.get("time").getAsLong());
            due.add(Calendar.MONTH, i);
            double principal = i == period ? amount : 0;
            JsonObject row = new JsonObject();
            row.addProperty("period", i + "/" + period);
            row.addProperty("time", date(due));
            row.addProperty("principal", amount(principal));
            row.addProperty("interest", amount(interest));
            row.addProperty("amount", amount(principal + interest));
            row.addProperty("status", due.getTimeInMillis() < System.currentTimeMillis() ? "REPAYED" : "UNDUE");
            row.addProperty("productId", product.get("productId").getAsString());
            row.addProperty("name", product.get("name").getAsString());
            rows.add(row);
        }
        return rows;
    }

    /** Assets of a fund account: cash, frozen, principal and interest still due, income received. */
    static JsonObject assets(AppServer server, JsonObject user) {
        JsonObject fund = fund(server, user);
        double principal = 0, interest = 0, income = 0, invested = 0;
        for (JsonElement e : fund.getAsJsonArray("bids")) {
            JsonObject bid = e.getAsJsonObject();
            invested += bid.get("amount").getAsDouble();
            for (JsonElement r : plan(bid, product(server, bid.get("productId").getAsString()))) {
                JsonObject row = r.getAsJsonObject();
                if ("UNDUE".equals(row.get("status").getAsString())) {
                    principal += num(row, "principal");
                    interest += num(row, "interest");
                } else {
                    income += num(row, "interest");
                }
            }
        }
        double cash = fund.get("cash").getAsDouble(), freeze = fund.get("freeze").getAsDouble();
        JsonObject a = new JsonObject();
        a.addProperty("amount", amount(cash + freeze + principal));
        a.addProperty("cash", amount(cash));
        a.addProperty("freeze", amount(freeze));
        a.addProperty("toBePrincipal", amount(principal));
        a.addProperty("toBeInterest", amount(interest));
        a.addProperty("accumulateIncome", amount(income));
        a.addProperty("totalInvestment", amount(invested));
        a.addProperty("telephone", "400-826-1002");
        a.addProperty("userId", user.get("uuid").getAsString());
        return a;
    }

    static void record(JsonObject fund, String type, double amount, String notes) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("amount", amount(amount));
        r.addProperty("createTime", date(Calendar.getInstance()));
        r.addProperty("notes", notes);
        fund.getAsJsonArray("records").add(r);
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        switch (request.method) {
            case "getWalletInfo": case "getCommissionRecords": case "getBankCards": case "getBanks": case "getBankInfo":
            case "getVerifyCode": case "addBankCard": case "requestWithdraw": case "withdrawRecords":
            case "getUserState": case "getAgreementUrl": case "getVoucherInfo": case "getAssets": case "invest":
            case "queryRepaymentLimit": case "bindBankCard": case "withdraw": case "recharge": case "request":
                break;
            default:
                return null;
        }
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            if (user == null) return TreeB.error(401, "401", "请先登录");
            return answer(server, request, user);
        }
    }

    private static TreeB.Reply answer(AppServer server, TreeB.Request request, JsonObject user) {
        JsonObject money = store(server);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "1");
        JsonObject data = new JsonObject();
        switch (request.method) {
            case "getWalletInfo": case "getCommissionRecords": {
                JsonObject wallet = wallet(server, user);
                JsonArray list = new JsonArray();
                String month = request.get("year") == null ? null
                        : String.format("%s-%02d", request.get("year"), Integer.parseInt(request.get("month")));
                double thisMonth = 0;
                String now = date(Calendar.getInstance()).substring(0, 7);
                for (JsonElement e : wallet.getAsJsonArray("commissions")) {
                    String time = e.getAsJsonObject().get("profittime").getAsString();
                    if (month == null || time.startsWith(month)) list.add(e);
                    if (time.startsWith(now)) thisMonth += num(e.getAsJsonObject(), "profitmoney");
                }
                int page = request.get("page_num") == null ? 1 : Integer.parseInt(request.get("page_num"));
                JsonArray shown = new JsonArray();
                for (int i = (page - 1) * RECORDS_PER_PAGE; i < Math.min(list.size(), page * RECORDS_PER_PAGE); i++) shown.add(list.get(i));
                for (String key : new String[] { "accountmoney", "profitaccout", "withdrawedamount" }) data.add(key, wallet.get(key));
                data.addProperty("withdrawaccout", wallet.get("profitaccout").getAsDouble());
                data.addProperty("cuttentmonthaccout", thisMonth);
                data.addProperty("currentMonth", Calendar.getInstance().get(Calendar.MONTH) + 1);
                data.addProperty("currentPageNum", page);
                data.addProperty("maxPageNum", Math.max(1, (list.size() + RECORDS_PER_PAGE - 1) / RECORDS_PER_PAGE));
                data.add("moneylist", shown);
                reply.addProperty("code", "success");
                break;
            }
            case "getBanks": {
                JsonArray banks = new JsonArray();
                for (JsonElement e : money.getAsJsonArray("banks")) {
                    JsonObject bank = new JsonObject();
                    bank.add("bankid", e.getAsJsonObject().get("bankid"));
                    bank.add("bankname", e.getAsJsonObject().get("bankname"));
                    banks.add(bank);
                }
                data.add("banklist", banks);
                break;
            }
            case "getBankCards":
                data.add("banklist", wallet(server, user).getAsJsonArray("cards"));
                break;
            case "getBankInfo": {
                JsonArray cards = wallet(server, user).getAsJsonArray("cards");
                if (cards.size() == 0) {
                    reply.addProperty("result", "0");
                    reply.addProperty("message", "请添加银行卡");
                } else {
                    data = cards.get(0).getAsJsonObject();
                }
                break;
            }
            case "getVerifyCode": {
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                money.getAsJsonObject("codes").addProperty(phone(user), code);
                System.out.println("[server] SMS to " + phone(user) + ": code " + code);
                data.addProperty("verificationCode", code);
                break;
            }
            case "addBankCard": {
                JsonObject codes = money.getAsJsonObject("codes");
                JsonObject bank = null;
                for (JsonElement e : money.getAsJsonArray("banks")) {
                    if (e.getAsJsonObject().get("bankid").getAsString().equals(request.get("bank_id"))) bank = e.getAsJsonObject();
                }
                JsonArray cards = wallet(server, user).getAsJsonArray("cards");
                String cardNo = String.valueOf(request.get("card_no"));
                boolean known = false;
                for (JsonElement e : cards) known |= cardNo.equals(e.getAsJsonObject().get("cardNo").getAsString());
                String refused = !codes.has(phone(user)) || !codes.get(phone(user)).getAsString().equals(request.get("verify_code")) ? "验证码错误"
                        : bank == null ? "所选银行不存在" : known ? "该银行卡已添加" : null;
                if (refused != null) {
                    reply.addProperty("result", "0");
                    reply.addProperty("message", refused);
                    return TreeB.ok(reply);
                }
                codes.remove(phone(user));
                JsonObject card = new JsonObject();
                card.addProperty("bankid", "K" + (cards.size() + 1));
                card.add("bankname", bank.get("bankname"));
                card.addProperty("bankcard", "**** **** **** " + cardNo.substring(cardNo.length() - 4));
                card.addProperty("cardNo", cardNo);
                card.addProperty("holder", request.get("holder_name"));
                card.addProperty("openBank", request.get("bank_name"));
                card.addProperty("imgUrl", server.url(bank.get("imgUrl").getAsString()));
                card.add("backgroundColor", bank.get("backgroundColor"));
                cards.add(card);
                reply.addProperty("message", "添加成功");
                return TreeB.ok(reply);
            }
            case "requestWithdraw": {
                JsonObject wallet = wallet(server, user);
                JsonObject card = null;
                for (JsonElement e : wallet.getAsJsonArray("cards")) {
                    if (e.getAsJsonObject().get("bankid").getAsString().equals(request.get("bank_id"))) card = e.getAsJsonObject();
                }
                double sum;
                try {
                    sum = Double.parseDouble(request.get("money"));
                } catch (RuntimeException e) {
                    sum = -1;
                }
                double left = wallet.get("profitaccout").getAsDouble();
                String refused = !user.get("password").getAsString().equals(request.get("password")) ? "密码错误"
                        : card == null ? "请选择银行卡" : sum <= 0 ? "提现金额有误" : sum > left ? "提现金额超过可提现佣金" : null;
                if (refused != null) {
                    reply.addProperty("result", "0");
                    reply.addProperty("message", refused);
                    return TreeB.ok(reply);
                }
                wallet.addProperty("profitaccout", left - sum);
                wallet.addProperty("withdrawedamount", wallet.get("withdrawedamount").getAsDouble() + sum);
                JsonObject w = new JsonObject();
                w.addProperty("withdrawDate", String.valueOf(System.currentTimeMillis()));
                w.addProperty("withdrawAmount", amount(sum));
                w.addProperty("statusDes", "处理中");
                w.addProperty("tag", "0");
                w.add("bankid", card.get("bankid"));
                wallet.getAsJsonArray("withdrawals").add(w);
                reply.addProperty("message", "提现成功");
                return TreeB.ok(reply);
            }
            case "withdrawRecords": {
                JsonArray list = new JsonArray();
                for (JsonElement e : wallet(server, user).getAsJsonArray("withdrawals")) {
                    if (e.getAsJsonObject().get("tag").getAsString().equals(request.get("tag"))) list.add(e);
                }
                int page = request.get("page_num") == null ? 1 : Integer.parseInt(request.get("page_num"));
                JsonArray shown = new JsonArray();
                for (int i = (page - 1) * RECORDS_PER_PAGE; i < Math.min(list.size(), page * RECORDS_PER_PAGE); i++) shown.add(list.get(i));
                data.addProperty("currentPageNum", String.valueOf(page));
                data.addProperty("maxPageNum", String.valueOf(Math.max(1, (list.size() + RECORDS_PER_PAGE - 1) / RECORDS_PER_PAGE)));
                data.add("withdrawRecordList", shown);
                break;
            }
            default:
                return TreeB.ok(p2p(server, request, user));
        }
        reply.add("data", data);
        return TreeB.ok(reply);
    }

    /** The form calls of P2pApi (/p2p/*): {"header": {"errorCode", "respCode", "errorMsg"}, "body": …}. */
    private static JsonObject p2p(AppServer server, TreeB.Request request, JsonObject user) {
        JsonObject fund = fund(server, user);
        JsonObject body = new JsonObject();
        String status = fund.get("status").getAsString();
        String refused = null;
        switch (request.method) {
            case "getUserState": {
                body.addProperty("status", status);
                if (fund.has("cardNo")) {
                    JsonObject card = new JsonObject();
                    card.add("cardNo", fund.get("cardNo"));
                    card.add("bankName", fund.get("bankName"));
                    card.addProperty("mobile", phone(user));
                    body.add("bandCardInfo", card);
                }
                if (fund.has("identifyNum")) {
                    JsonObject reg = new JsonObject();
                    reg.add("identifyNum", fund.get("identifyNum"));
                    reg.add("userName", fund.get("userName"));
                    reg.addProperty("mobile", phone(user));
                    body.add("registerInfo", reg);
                }
                break;
            }
            case "request": {
                String idNo = String.valueOf(request.get("id_no"));
                if (!"NEED_REGISTER".equals(status)) {
                    refused = "资金托管账户已开通";
                } else if (request.get("real_name") == null || !idNo.matches("\\d{17}[\\dXx]")) {
                    refused = "身份证号码有误";
                } else {
                    fund.addProperty("userName", request.get("real_name"));
                    fund.addProperty("identifyNum", idNo);
                    fund.addProperty("status", "NEED_AUTHORIZATION");
                }
                break;
            }
            case "getAgreementUrl":
                if ("NEED_AUTHORIZATION".equals(status)) body.addProperty("url", P2pJson.order(server, user, "bindAgreement", 0, null));
                else refused = "无需业务授权";
                break;
            case "queryRepaymentLimit": {
                JsonArray limits = new JsonArray();
                for (JsonElement e : store(server).getAsJsonArray("banks")) {
                    JsonObject bank = e.getAsJsonObject(), limit = new JsonObject();
                    limit.add("key", bank.get("bankid"));
                    limit.add("name", bank.get("bankname"));
                    limit.addProperty("desc", "单笔" + bank.get("single").getAsString() + "元，单日" + bank.get("day").getAsString() + "元");
                    limit.addProperty("imgUrl", server.url(bank.get("imgUrl").getAsString()));
                    limits.add(limit);
                }
                body.add("repaymentLimitlist", limits);
                break;
            }
            case "bindBankCard": {
                String bankNo = String.valueOf(request.get("bank_no"));
                if (!"NEED_BAND_CARD".equals(status)) refused = "请先完成实名认证和业务授权";
                else if (!bankNo.matches("\\d{16,19}")) refused = "银行卡号有误";
                else body.addProperty("url", P2pJson.order(server, user, "bindCard", 0, request.get("bank_name") + "|" + bankNo));
                break;
            }
            case "getVoucherInfo": {
                if (!"SUCCESS".equals(status)) {
                    refused = "请先开通资金托管账户";
                    break;
                }
                JsonObject bank = bank(server, fund.get("bankName").getAsString());
                body.add("cardname", fund.get("bankName"));
                body.add("cardnum", fund.get("cardNo"));
                body.addProperty("cardimgurl", bank == null ? null : server.url(bank.get("imgUrl").getAsString()));
                body.add("counterFee", store(server).get("counterFee"));
                body.addProperty("singelmaxamount", bank == null ? "50000" : bank.get("single").getAsString());
                body.addProperty("maxamount", bank == null ? "50000" : bank.get("day").getAsString());
                double month = 0;
                String now = date(Calendar.getInstance()).substring(0, 7);
                for (JsonElement e : fund.getAsJsonArray("records")) {
                    JsonObject r = e.getAsJsonObject();
                    if ("充值".equals(r.get("type").getAsString()) && r.get("createTime").getAsString().startsWith(now)) month += num(r, "amount");
                }
                body.addProperty("monthamount", amount(month));
                break;
            }
            case "getAssets":
                body = assets(server, user);
                break;
            default: {
                double sum;
                try {
                    sum = Double.parseDouble(request.get("amount"));
                } catch (RuntimeException e) {
                    sum = 0;
                }
                JsonObject product = "invest".equals(request.method) ? product(server, request.get("product_id")) : null;
                double cash = fund.get("cash").getAsDouble();
                if (!"SUCCESS".equals(status)) refused = "请先开通资金托管账户";
                else if (sum <= 0) refused = "金额有误";
                else if (!"recharge".equals(request.method) && sum > cash) refused = "现金余额不足";
                else if ("invest".equals(request.method)) refused = product == null || !"OPENED".equals(product.get("status").getAsString()) ? "该标不可投"
                        : sum < num(product, "upsetInvestAmount") ? "投资金额必须大于起投金额"
                        : sum > num(product, "amount") - num(product, "raisedAmount") ? "投资金额超过可投金额" : null;
                if (refused == null) {
                    String op = "recharge".equals(request.method) ? "netSave" : "withdraw".equals(request.method) ? "withdraw" : "tender";
                    body.addProperty("url", P2pJson.order(server, user, op, sum, product == null ? null : request.get("product_id")));
                }
                break;
            }
        }
        JsonObject header = new JsonObject();
        header.addProperty("errorCode", refused == null ? "200" : "400");
        header.addProperty("respCode", refused == null ? "true" : "false");
        header.addProperty("errorMsg", refused == null ? "成功" : refused);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        if (refused == null) reply.add("body", body);
        return reply;
    }

    static JsonObject bank(AppServer server, String name) {
        for (JsonElement e : store(server).getAsJsonArray("banks")) {
            if (e.getAsJsonObject().get("bankname").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }
}
