package unnamed;

import com.calnovan.client.bean.BorrowBookComment;
import com.calnovan.client.bean.o2o.AgreeResultResponse;
import com.calnovan.client.bean.o2o.HomePageInfoResponse;
import com.calnovan.client.bean.o2o.HomeUrlsResponse;
import com.calnovan.client.bean.o2o.MerchantCategory;
import com.calnovan.client.bean.o2o.MerchantCategoryListResponse;
import com.calnovan.client.bean.o2o.MerchantListResponse;
import com.calnovan.client.bean.o2o.MerchantResponse;
import com.calnovan.client.bean.o2o.O2oAuthResponse;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.O2oShopBalanceResponse;
import com.calnovan.client.bean.o2o.O2oWuyePhoneInfo;
import com.calnovan.client.bean.o2o.OrderCreate;
import com.calnovan.client.bean.o2o.OrderCreateResponse;
import com.calnovan.client.bean.o2o.OrderDetailResponse;
import com.calnovan.client.bean.o2o.OrderListResponse;
import com.calnovan.client.bean.o2o.ShopingListResponse;
import com.calnovan.client.bean.o2o.ShopingPraiseResponse;
import com.calnovan.client.bean.o2o.ShopingResponse;
import com.calnovan.client.bean.o2o.ShoppingCategoryResponse;
import com.calnovan.client.bean.o2o.ShoppingComment;
import com.calnovan.client.bean.o2o.ShoppingCreate;
import com.calnovan.client.bean.o2o.library.BorrowBookAllResultInfoResponse;
import com.calnovan.client.bean.o2o.library.BorrowPlanBook;
import com.calnovan.client.bean.o2o.library.LibraryInfoResponse;

public class HomeApi {

    public static ApiRequest<HomePageInfoResponse> getHomePage() {
        return new ApiRequest<HomePageInfoResponse>("/home/getHomePage", HomePageInfoResponse.class);
    }

    public static ApiRequest<HomeUrlsResponse> getHomeUrls() {
        return new ApiRequest<HomeUrlsResponse>("/home/getHomeUrls", HomeUrlsResponse.class);
    }

    public static ApiRequest<HomePageInfoResponse> getHomePageByCommunity(int communityId) {
        return new ApiRequest<HomePageInfoResponse>("/home/getHomePageByCommunity", HomePageInfoResponse.class).param("community_id", communityId);
    }

    public static ApiRequest<O2oAuthResponse> verifyRole(int roomId, int buildingId, int communityId, int role, String phone, String idCard) {
        return new ApiRequest<O2oAuthResponse>("/home/verifyRole", O2oAuthResponse.class).param("room_id", roomId).param("building_id", buildingId).param("community_id", communityId).param("role", role).param("phone", phone).param("id_card", idCard);
    }

    public static ApiRequest<O2oAuthResponse> authenticate(int roomId, int buildingId, int communityId, int role, String phone, String idCard) {
        return verifyRole(roomId, buildingId, communityId, role, phone, idCard);
    }

    public static ApiRequest<O2oWuyePhoneInfo> queryPhone(int communityId, int roomId) {
        return new ApiRequest<O2oWuyePhoneInfo>("/home/queryPhone", O2oWuyePhoneInfo.class).param("community_id", communityId).param("room_id", roomId);
    }

    public static ApiRequest<O2oShopBalanceResponse> getShopBalance() {
        return new ApiRequest<O2oShopBalanceResponse>("/home/getShopBalance", O2oShopBalanceResponse.class);
    }

    public static ApiRequest<O2oResponse> queryTradeStatus(String uuid) {
        return new ApiRequest<O2oResponse>("/home/queryTradeStatus", O2oResponse.class).param("uuid", uuid);
    }

    public static ApiRequest<MerchantCategoryListResponse> getMerchantCategoryList() {
        return new ApiRequest<MerchantCategoryListResponse>("/home/getMerchantCategoryList", MerchantCategoryListResponse.class);
    }

    public static ApiRequest<MerchantListResponse> getMerchantList(long categoryUuid) {
        return new ApiRequest<MerchantListResponse>("/home/getMerchantList", MerchantListResponse.class).param("category_uuid", categoryUuid);
    }

    public static ApiRequest<MerchantListResponse> getMerchantList(long categoryUuid, boolean onShelf) {
        return getMerchantList(categoryUuid).param("on_shelf", onShelf);
    }

    public static ApiRequest<MerchantListResponse> getMerchants(int offset) {
        return new ApiRequest<MerchantListResponse>("/home/getMerchants", MerchantListResponse.class).param("offset", offset);
    }

    public static ApiRequest<MerchantListResponse> searchMerchants(String keyword) {
        return new ApiRequest<MerchantListResponse>("/home/searchMerchants", MerchantListResponse.class).param("keyword", keyword);
    }

    public static ApiRequest<MerchantResponse> getMerchantDetail(long merchantUuid) {
        return new ApiRequest<MerchantResponse>("/home/getMerchantDetail", MerchantResponse.class).param("merchant_uuid", merchantUuid);
    }

    public static ApiRequest<AgreeResultResponse> likeMerchant(String merchantUuid) {
        return new ApiRequest<AgreeResultResponse>("/home/likeMerchant", AgreeResultResponse.class).param("merchant_uuid", merchantUuid);
    }

    public static ApiRequest<AgreeResultResponse> dislikeMerchant(String merchantUuid) {
        return new ApiRequest<AgreeResultResponse>("/home/dislikeMerchant", AgreeResultResponse.class).param("merchant_uuid", merchantUuid);
    }

    public static ApiRequest<O2oResponse> updateMerchant(String merchantUuid) {
        return new ApiRequest<O2oResponse>("/home/updateMerchant", O2oResponse.class).param("merchant_uuid", merchantUuid);
    }

    public static ApiRequest<O2oResponse> auditMerchant(String merchantUuid, boolean onSale) {
        return new ApiRequest<O2oResponse>("/home/auditMerchant", O2oResponse.class).param("merchant_uuid", merchantUuid).param("on_sale", onSale);
    }

    public static ApiRequest<O2oResponse> addSite(long communityId, MerchantCategory category, String name, String description, String serviceTime, String phone, String address, String distance, String fids) {
        return new ApiRequest<O2oResponse>("/home/addSite", O2oResponse.class).param("community_id", communityId).param("merchant_category", category == null ? null : category.uuid).param("merchant_name", name).param("merchant_description", description).param("service_time", serviceTime).param("phone", phone).param("address", address).param("distance", distance).param("fids", fids);
    }

    public static ApiRequest<ShopingListResponse> shoppingList(long categoryUuid) {
        return new ApiRequest<ShopingListResponse>("/home/shoppingList", ShopingListResponse.class).param("category_uuid", categoryUuid);
    }

    public static ApiRequest<ShopingListResponse> getExamShoppingList() {
        return new ApiRequest<ShopingListResponse>("/home/getExamShoppingList", ShopingListResponse.class);
    }

    public static ApiRequest<ShopingResponse> getShoppingDetail(String shoppingUuid) {
        return new ApiRequest<ShopingResponse>("/home/getShoppingDetail", ShopingResponse.class).param("shopping_uuid", shoppingUuid);
    }

    public static ApiRequest<ShopingPraiseResponse> praise(String shoppingUuid) {
        return new ApiRequest<ShopingPraiseResponse>("/home/praise", ShopingPraiseResponse.class).param("shopping_uuid", shoppingUuid);
    }

    public static ApiRequest<O2oResponse> addShoppingComment(ShoppingComment comment) {
        return new ApiRequest<O2oResponse>("/home/addShoppingComment", O2oResponse.class).body(comment);
    }

    public static ApiRequest<O2oResponse> createShopping(ShoppingCreate shopping) {
        return new ApiRequest<O2oResponse>("/home/createShopping", O2oResponse.class).body(shopping);
    }

    public static ApiRequest<O2oResponse> updateAuditStatus(long shoppingUuid, String status) {
        return new ApiRequest<O2oResponse>("/home/updateAuditStatus", O2oResponse.class).param("shopping_uuid", shoppingUuid).param("status", status);
    }

    public static ApiRequest<ShoppingCategoryResponse> getShoppingCategories() {
        return new ApiRequest<ShoppingCategoryResponse>("/home/getShoppingCategories", ShoppingCategoryResponse.class);
    }

    public static ApiRequest<OrderListResponse> orderList() {
        return new ApiRequest<OrderListResponse>("/home/orderList", OrderListResponse.class);
    }

    public static ApiRequest<OrderDetailResponse> getOrderDetail(long orderUuid) {
        return new ApiRequest<OrderDetailResponse>("/home/getOrderDetail", OrderDetailResponse.class).param("order_uuid", orderUuid);
    }

    public static ApiRequest<O2oResponse> updateOrderStatus(long orderUuid, String status) {
        return new ApiRequest<O2oResponse>("/home/updateOrderStatus", O2oResponse.class).param("order_uuid", orderUuid).param("status", status);
    }

    public static ApiRequest<OrderCreateResponse> createOrder(OrderCreate order) {
        return new ApiRequest<OrderCreateResponse>("/home/createOrder", OrderCreateResponse.class).body(order);
    }

    public static ApiRequest<LibraryInfoResponse> bookList() {
        return new ApiRequest<LibraryInfoResponse>("/home/bookList", LibraryInfoResponse.class);
    }

    public static ApiRequest<BorrowBookAllResultInfoResponse> borrowRequestList() {
        return new ApiRequest<BorrowBookAllResultInfoResponse>("/home/borrowRequestList", BorrowBookAllResultInfoResponse.class);
    }

    public static ApiRequest<O2oResponse> updateBorrowState(String state, String uuid) {
        return new ApiRequest<O2oResponse>("/home/updateBorrowState", O2oResponse.class).param("state", state).param("uuid", uuid);
    }

    public static ApiRequest<O2oResponse> borrowBook(BorrowBookComment borrow) {
        return new ApiRequest<O2oResponse>("/home/borrowBook", O2oResponse.class).body(borrow);
    }

    public static ApiRequest<BorrowPlanBook> borrowPlan() {
        return new ApiRequest<BorrowPlanBook>("/home/borrowPlan", BorrowPlanBook.class);
    }

    public static ApiRequest<LibraryInfoResponse> addBook(String name, String doubanScore, String author, String tag, String desc, String price, String booknum, String cover) {
        return new ApiRequest<LibraryInfoResponse>("/home/addBook", LibraryInfoResponse.class).param("name", name).param("douban_score", doubanScore).param("author", author).param("tag", tag).param("desc", desc).param("price", price).param("booknum", booknum).param("cover", cover);
    }

    public static ApiRequest<O2oResponse> editBook(String name, String doubanScore, String author, String tag, String desc, String price, String booknum, String cover, String uuid) {
        return new ApiRequest<O2oResponse>("/home/editBook", O2oResponse.class).param("name", name).param("douban_score", doubanScore).param("author", author).param("tag", tag).param("desc", desc).param("price", price).param("booknum", booknum).param("cover", cover).param("uuid", uuid);
    }
}
