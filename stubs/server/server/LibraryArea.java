// Tree B's community library (area "home"): books per community with their stock, borrow requests that take a copy off the shelf until returned, the property manager's lending; kept under "shop" in the data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LibraryArea implements TreeB.Area {

    private static final long LOAN_DAYS = 30;

    @Override
    public TreeB.Reply handle(AppServer server, TreeB.Request request) {
        switch (request.method) {
            case "bookList": case "borrowRequestList": case "borrowPlan": case "borrowBook": case "updateBorrowState":
            case "addBook": case "editBook":
                break;
            default:
                return null;
        }
        synchronized (server) {
            JsonObject user = Accounts.userOf(server, request.token);
            if (user == null) return ShopArea.signIn();
            return answer(server, request, user);
        }
    }

    private TreeB.Reply answer(AppServer server, TreeB.Request request, JsonObject user) {
        JsonArray books = ShopArea.list(server, "books");
        JsonArray loans = ShopArea.list(server, "loans");
        int community = ShopArea.community(user);
        boolean manager = ShopArea.group(user, ShopArea.PROPERTY_MANAGER);
        switch (request.method) {
            case "bookList": {
                JsonArray shown = new JsonArray();
                for (JsonElement e : books) {
                    if (e.getAsJsonObject().get("community_id").getAsInt() == community) shown.add(book(e.getAsJsonObject()));
                }
                int out = 0;
                for (JsonElement e : loans) {
                    JsonObject loan = e.getAsJsonObject();
                    if (loan.get("community_id").getAsInt() == community && open(loan)) out++;
                }
                JsonObject data = ShopArea.page(request, shown, "book_list");
                data.addProperty("total_count", String.valueOf(shown.size()));
                data.addProperty("borrowed_count", String.valueOf(out));
                return ShopArea.data(data);
            }
            case "borrowRequestList": {
                JsonArray shown = new JsonArray();
                for (int i = loans.size() - 1; i >= 0; i--) {
                    JsonObject loan = loans.get(i).getAsJsonObject();
                    boolean mine = loan.getAsJsonObject("user").get("user_uuid").equals(user.get("uuid"));
                    if (mine || manager && loan.get("community_id").getAsInt() == community) shown.add(loan);
                }
                return ShopArea.data(ShopArea.page(request, shown, "borrow_request_list"));
            }
            case "borrowPlan": {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                JsonObject data = new JsonObject();
                data.addProperty("now_date", day.format(new Date()));
                data.addProperty("after_date", day.format(new Date(System.currentTimeMillis() + LOAN_DAYS * 86400000L)));
                return ShopArea.data(data);
            }
            case "borrowBook": {
                JsonObject ref = request.get("book") == null ? null : JsonParser.parseString(request.get("book")).getAsJsonObject();
                JsonObject book = ref == null || !ref.has("uuid") ? null : ShopArea.byUuid(books, ref.get("uuid").getAsString());
                if (book == null || book.get("community_id").getAsInt() != community) return ShopArea.refuse("图书不存在");
                for (JsonElement e : loans) {
                    JsonObject loan = e.getAsJsonObject();
                    if (open(loan) && loan.getAsJsonObject("book").get("uuid").equals(book.get("uuid"))
                            && loan.getAsJsonObject("user").get("user_uuid").equals(user.get("uuid"))) {
                        return ShopArea.refuse("您已借阅此书");
                    }
                }
                int stock = Integer.parseInt(book.get("stock").getAsString());
                if (stock <= 0) return ShopArea.refuse("此书已全部借出");
                book.addProperty("stock", String.valueOf(stock - 1));
                JsonObject loan = new JsonObject();
                loan.addProperty("uuid", String.valueOf(ShopArea.nextId(server, "loans")));
                loan.add("book", book(book));
                loan.addProperty("borrow_status", "REQUIRED");
                loan.addProperty("create_time", ShopArea.now());
                loan.addProperty("get_time", request.get("reservation_time"));
                loan.addProperty("return_time", request.get("return_time"));
                JsonObject person = ShopArea.person(user);
                person.add("user_uuid", person.remove("uuid"));
                loan.add("user", person);
                loan.addProperty("community_id", community);
                loans.add(loan);
                return ShopArea.done();
            }
            case "updateBorrowState": {
                if (!manager) return ShopArea.refuse("只有物业管理员可以办理借还");
                JsonObject loan = ShopArea.byUuid(loans, request.get("uuid"));
                String state = request.get("state");
                if (loan == null || loan.get("community_id").getAsInt() != community) return ShopArea.refuse("借阅记录不存在");
                String now = loan.get("borrow_status").getAsString();
                if ("BORROWED".equals(state) && "REQUIRED".equals(now)) {
                    loan.addProperty("get_time", ShopArea.now());
                } else if ("RETURNED".equals(state) && ("BORROWED".equals(now) || "OUT_OF_DATE".equals(now))) {
                    loan.addProperty("return_time", ShopArea.now());
                    JsonObject book = ShopArea.byUuid(books, loan.getAsJsonObject("book").get("uuid").getAsString());
                    if (book != null) book.addProperty("stock", String.valueOf(Integer.parseInt(book.get("stock").getAsString()) + 1));
                } else {
                    return ShopArea.refuse("借阅状态不可更改");
                }
                loan.addProperty("borrow_status", state);
                return ShopArea.done();
            }
            case "addBook": {
                if (!manager) return ShopArea.refuse("只有物业管理员可以添加图书");
                JsonObject book = new JsonObject();
                book.addProperty("uuid", String.valueOf(ShopArea.nextId(server, "books")));
                book.addProperty("community_id", community);
                String refused = fill(book, request);
                if (refused != null) return ShopArea.refuse(refused);
                books.add(book);
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(book(book));
                data.add("book_list", list);
                return ShopArea.data(data);
            }
            default: {
                if (!manager) return ShopArea.refuse("只有物业管理员可以编辑图书");
                JsonObject book = ShopArea.byUuid(books, request.get("uuid"));
                if (book == null || book.get("community_id").getAsInt() != community) return ShopArea.refuse("图书不存在");
                JsonObject edited = book.deepCopy();
                String refused = fill(edited, request);
                if (refused != null) return ShopArea.refuse(refused);
                for (String f : edited.keySet()) book.add(f, edited.get(f));
                return ShopArea.done();
            }
        }
    }

    /** Copies the book's fields from the form; its number (库存) is the copies on the shelf, those out on loan are added to all copies. */
    private static String fill(JsonObject book, TreeB.Request request) {
        for (String f : new String[] {"name", "douban_score", "author", "tag", "desc", "price", "cover"}) {
            if (request.get(f) != null) book.addProperty(f, request.get(f));
        }
        if (!book.has("name") || book.get("name").getAsString().trim().isEmpty()) return "请填写书名";
        try {
            int number = Integer.parseInt(request.get("booknum") == null ? "" : request.get("booknum").trim());
            if (number < 0) return "库存有误";
            int out = book.has("booknum") ? book.get("booknum").getAsInt() - Integer.parseInt(book.get("stock").getAsString()) : 0;
            book.addProperty("booknum", number + out);
            book.addProperty("stock", String.valueOf(number));
        } catch (NumberFormatException e) {
            return "库存有误";
        }
        return null;
    }

    private static boolean open(JsonObject loan) {
        String status = loan.get("borrow_status").getAsString();
        return "REQUIRED".equals(status) || "BORROWED".equals(status) || "OUT_OF_DATE".equals(status);
    }

    private static JsonObject book(JsonObject book) {
        JsonObject b = book.deepCopy();
        b.remove("community_id");
        b.remove("booknum");
        return b;
    }
}
