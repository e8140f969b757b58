// Stand-in for the U付 quick-pay gateway (/wirelessbusi/commenurl): orders, card BIN, SMS codes; it declines payments unless a test calls setPays(true).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class QuickPayGateway {

    /** The key the SDK encrypts card numbers with (unnamed.CommonUtil.getKey(context, 1)). */
    private static final String CARD_KEY = "ump-quickpay-card";
    /** Card BIN (first six digits) to {bank id, card type "1" credit / "0" debit, bank name}. */
    private static final Map<String, String[]> BINS = new HashMap<>();

    static {
        BINS.put("622202", new String[] { "B001", "0", "工商银行" });
        BINS.put("625330", new String[] { "B001", "1", "工商银行" });
        BINS.put("621700", new String[] { "B002", "0", "建设银行" });
        BINS.put("436742", new String[] { "B002", "1", "建设银行" });
        BINS.put("622848", new String[] { "B003", "0", "农业银行" });
        BINS.put("438088", new String[] { "B004", "1", "中国银行" });
        BINS.put("622588", new String[] { "B005", "1", "招商银行" });
        BINS.put("621483", new String[] { "B005", "0", "招商银行" });
        BINS.put("622260", new String[] { "B007", "1", "交通银行" });
    }

    /** Hears a trade paid (the merchant's notice): the card, its bank, and whether the payer signed it for agreement pay. */
    public interface Listener {
        void paid(String cardNo, String bankId, String bankName, boolean signs);
    }

    /** Trades, SMS codes and payments are the gateway's, whichever instance answers. */
    private static final Map<String, String[]> trades = new HashMap<>();
    private static final Map<String, Listener> listeners = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Set<String> paid = new HashSet<>();
    private final HttpServer http;
    private final Random random = new Random();
    private volatile boolean pays;

    private QuickPayGateway(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/wirelessbusi/commenurl", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Port 0 takes a free port; point the app here with System property quickpay.gateway = baseUrl(). */
    public static QuickPayGateway start(int port) {
        try {
            return new QuickPayGateway(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Test hook: true lets payments with the right SMS code go through; the default declines them. */
    public void setPays(boolean pays) {
        this.pays = pays;
    }

    /** A trade the gateway can be asked to pay: its amount in fen and the merchant's name; the listener hears it paid. */
    public static synchronized void addTrade(String tradeNo, long amountFen, String partnerName, Listener listener) {
        trades.put(tradeNo, new String[] { String.valueOf(amountFen), partnerName, "M" + Math.abs(tradeNo.hashCode() % 100000) });
        listeners.put(tradeNo, listener);
    }

    public static synchronized boolean isPaid(String tradeNo) {
        return paid.contains(tradeNo);
    }

    public static synchronized String lastSmsCode(String tradeNo) {
        return smsCodes.get(tradeNo);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(AppServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JsonObject answer;
        synchronized (QuickPayGateway.class) {
            answer = answer(form);
        }
        Listener listener = null;
        synchronized (QuickPayGateway.class) {
            if ("104004".equals(form.get("funCode")) && "0000".equals(answer.get("retCode").getAsString())) {
                listener = listeners.remove(form.get("tradeNo"));
            }
        }
        if (listener != null) {
            String cardNo = decrypt(form.get("cardId"));
            String[] bin = cardNo != null && cardNo.length() >= 15 ? BINS.get(cardNo.substring(0, 6)) : null;
            listener.paid(cardNo, bin != null ? bin[0] : "", bin != null ? bin[2] : "", "1".equals(form.get("agreeFlag")));
        }
        AppServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(Map<String, String> form) {
        String funCode = String.valueOf(form.get("funCode"));
        String tradeNo = form.get("tradeNo");
        switch (funCode) {
            case "101001":
                return orderInfo(tradeNo);
            case "100009":
                return cardBin(form.get("secretCardId"));
            case "101002":
                return sendSms(tradeNo, form.get("mobileId"));
            case "104004":
                return pay(tradeNo, form, false);
            case "104008":
                return pay(tradeNo, form, true);
            default:
                return result("00000001", "不支持的交易");
        }
    }

    private JsonObject orderInfo(String tradeNo) {
        String[] trade = trades.get(tradeNo);
        if (trade == null) {
            return result("00060700", "订单不存在");
        }
        if (paid.contains(tradeNo)) {
            return result("00060780", "订单已支付");
        }
        JsonObject o = result("0000", "成功");
        o.addProperty("amount", trade[0]);
        o.addProperty("partnerName", trade[1]);
        o.addProperty("merId", trade[2]);
        return o;
    }

    private JsonObject cardBin(String secretCardId) {
        String cardNo = decrypt(secretCardId);
        String[] bin = cardNo != null && cardNo.length() >= 15 ? BINS.get(cardNo.substring(0, 6)) : null;
        if (bin == null) {
            return result("00200001", "暂不支持该银行卡");
        }
        JsonObject o = result("0000", "成功");
        o.addProperty("binBankId", bin[0]);
        o.addProperty("cardType", bin[1]);
        o.addProperty("bankName", bin[2]);
        return o;
    }

    private JsonObject sendSms(String tradeNo, String mobile) {
        if (tradeNo == null || mobile == null || !mobile.matches("1[0-9]{10}")) {
            return result("00200010", "手机号码有误");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(tradeNo, code);
        // The code is only printed to standard output with the mobile number and no SMS goes out,
        // whereas a real quick-pay gateway delivers it to that phone; tests read it back through
        // lastSmsCode instead.
        System.out.println("[quickpay gateway] SMS code for trade " + tradeNo + " to " + mobile + ": " + code);
        JsonObject o = result("0000", "短信已发送");
        o.addProperty("regTrace", "R" + tradeNo);
        return o;
    }

    private JsonObject pay(String tradeNo, Map<String, String> form, boolean sign) {
        if (!sign && !trades.containsKey(tradeNo)) {
            return result("00060700", "订单不存在");
        }
        String code = smsCodes.get(sign ? String.valueOf(form.get("regTrace")).replaceFirst("^R", "") : tradeNo);
        if (code == null || !code.equals(form.get("verifyCode"))) {
            return result("00200014", "短信验证码错误");
        }
        if (!pays) {
            return result("00060999", "银行拒绝交易，支付失败");
        }
        if (!sign) {
            paid.add(tradeNo);
        }
        JsonObject o = result("0000", sign ? "开通成功" : "支付成功");
        o.addProperty("resultData", "");
        return o;
    }

    private static JsonObject result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("retMsg", msg);
        return o;
    }

    private static String decrypt(String secret) {
        if (secret == null) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(CARD_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(secret)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

}
