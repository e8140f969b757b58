// Tree B's repairs and complaints (areas "maintenance" and "complaint"): tickets per room and type (1 house, 2 public, 3 complaint) in services.tickets, moved on by the property's staff (finish), rated once by the resident when finished.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles submit, getHistory and submitComment under the server's monitor once the token resolves
 * to a user, and wraps every answer in a Message whose Head carries IsSucc and ErrMsg. A new
 * ticket takes an ID from a prefix for its type and the list size, and starts in an open deal
 * state. getHistory returns one room's tickets of one type, newest first, in pages counted from 1.
 * A resident can rate a ticket from 1 to 5 only once, and only after finish has closed it.
 */
public final class TicketsArea implements TreeB.Area {

    private static final String[] QUALITY = { "很不满意", "不满意", "一般", "满意", "非常满意" };

    private static JsonArray tickets(AppServer server) {
        return server.data.getAsJsonObject("services").getAsJsonArray("tickets");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static JsonObject ticket(AppServer server, String incidentId) {
        for (JsonElement e : tickets(server)) {
            if (e.getAsJsonObject().get("IncidentID").getAsString().equals(incidentId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The property's staff (outside the app) send a worker and close the ticket. */
    public static void finish(AppServer server, String incidentId, String dealMan) {
        synchronized (server) {
            JsonObject ticket = ticket(server, incidentId);
            ticket.addProperty("DispDate", now());
            ticket.addProperty("DispMan", "物业客服");
            ticket.addProperty("DealMan", dealMan);
            ticket.addProperty("DealSituation", "已处理完毕");
            ticket.addProperty("MainEndDate", now());
            ticket.addProperty("DealState", "已完结");
        }
    }

    /** {Message: {Head: {IsSucc, ErrMsg, …}, …more}}. */
    private static JsonObject message(int succ, String errMsg, JsonObject more) {
        JsonObject head = new JsonObject();
        head.addProperty("IsSucc", succ);
        head.addProperty("ErrMsg", errMsg);
        JsonObject message = more != null ? more : new JsonObject();
        message.add("Head", head);
        JsonObject reply = new JsonObject();
        reply.add("Message", message);
        return reply;
    }

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        String method = request.method;
        if (!method.equals("submit") && !method.equals("getHistory") && !method.equals("submitComment")) return null;
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            if (user == null) return TreeB.error(401, "401", "请先登录");
            int type2 = PropertyFeeArea.number(request.get("type2"), 0);
            if (method.equals("submit")) {
                if (type2 < 1 || type2 > 3 || request.get("roomId") == null) return TreeB.ok(message(0, "报修类型或房间有误", null));
                JsonObject ticket = new JsonObject();
                ticket.addProperty("IncidentID", (type2 == 3 ? "TS" : "BX") + (100001 + tickets(server).size()));
                ticket.addProperty("roomId", request.get("roomId"));
                ticket.addProperty("type2", type2);
                ticket.addProperty("user", user.get("uuid").getAsString());
                JsonObject domain = user.getAsJsonObject("domain");
                ticket.addProperty("RoomSign", domain == null ? "" : domain.get("building_name").getAsString()
                        + domain.get("unit_name").getAsString() + domain.get("room_name").getAsString());
                ticket.addProperty("IncidentContent", request.get("content") == null ? "" : request.get("content"));
                ticket.addProperty("ReserveDate", request.get("reserveDate"));
                ticket.addProperty("Pic", request.get("pic") == null ? "" : request.get("pic"));
                ticket.addProperty("IncidentDate", now());
                ticket.addProperty("SignDate", now());
                ticket.addProperty("DealState", "未派工");
                ticket.addProperty("ServiceQuality", "");
                tickets(server).add(ticket);
                JsonObject more = new JsonObject();
                more.addProperty("IncidentID", ticket.get("IncidentID").getAsString());
                return TreeB.ok(message(1, "", more));
            }
            if (method.equals("getHistory")) {
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : tickets(server)) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("roomId").getAsString().equals(request.get("roomId")) && t.get("type2").getAsInt() == type2) found.add(0, t);
                }
                int pageNum = Math.max(1, PropertyFeeArea.number(request.get("pageNum"), 1));
                int pageSize = Math.max(1, PropertyFeeArea.number(request.get("pageSize"), 10));
                JsonArray list = new JsonArray();
                for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) list.add(found.get(i));
                JsonObject lists = new JsonObject();
                lists.add("List", list);
                JsonObject more = new JsonObject();
                more.add("Lists", lists);
                JsonObject reply = message(1, "", more);
                reply.getAsJsonObject("Message").getAsJsonObject("Head").addProperty("Counts", found.size());
                return TreeB.ok(reply);
            }
            JsonObject ticket = request.get("incidentId") == null ? null : ticket(server, request.get("incidentId"));
            int rating = PropertyFeeArea.number(request.get("rating"), 0);
            if (ticket == null || !ticket.get("user").getAsString().equals(user.get("uuid").getAsString())) {
                return TreeB.ok(message(0, "工单不存在", null));
            }
            if (!"已完结".equals(ticket.get("DealState").getAsString())) return TreeB.ok(message(0, "工单尚未完结，不能评价", null));
            if (!ticket.get("ServiceQuality").getAsString().isEmpty()) return TreeB.ok(message(0, "该工单已评价", null));
            if (rating < 1 || rating > 5) return TreeB.ok(message(0, "请给个评分", null));
            ticket.addProperty("ServiceQuality", QUALITY[rating - 1]);
            ticket.addProperty("CustComments", request.get("details") == null ? "" : request.get("details"));
            return TreeB.ok(message(1, "", null));
        }
    }
}
