/*
 * Wraps each server endpoint the app calls in one static method that builds a request on the
 * shared OKHttpUtils instance and hands the reply to the caller's UserCallback; nothing is
 * returned and no state is kept here. Paths are appended to BASE_URL, and parameters go either as
 * key-value pairs through postJsonMap or as a bean serialized to a JSON string. Shopping cart
 * listing is the only GET; every other call is posted, some with no body parameters.
 */
package com.calnovan.client.business.main;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.goods.bean.AddOrderAddressPost;
import com.calnovan.client.business.goods.bean.ConfirmGoodsPost;
import com.calnovan.client.business.goods.bean.GoodsPurchasePost;
import com.calnovan.client.business.main.bean.NewAdressRequest;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

public class MainRequest {
	private static final String TAG = MainRequest.class.getSimpleName();
	/**
	 * Read once when the class is loaded, so MainApplication's instance and config must be ready
	 * before any method here is first called; later changes to the configured base URL are not
	 * picked up.
	 */
	private final static String BASE_URL = MainApplication.getInstance().getConfig().getBaseUrl();

	/**
	 * Sends a fixed key-value pair that no argument changes.
	 */
	public static void getTest(UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/dsf/")
				.postJsonMap("aa", "dd")
				.postExecute(callback);
	}

	public static void getIndex(UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/index.json")
				.postExecute(callback);
	}

	public static void getShopIndex(UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/index.json")
				.postExecute(callback);
	}

	/**
	 * The goodsid argument is sent under the key goodsId; postJsonMap arguments alternate key then
	 * value.
	 */
	public static void getGoodsDetail(String goodsid, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/goodsInfo.json")
				.postJsonMap("goodsId", goodsid)
				.postExecute(callback);
	}

	public static void addShoppingCart(String goodsId, String goodsNum, String merchantId, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/addGoodsToShoppingCart.json")
				.postJsonMap("goodsId", goodsId, "goodsNum", goodsNum, "merchantId", merchantId)
				.postExecute(callback);
	}

	/**
	 * The caller's goodsIds string is sent as is under the singular key goodsId.
	 */
	public static void removeGoodsInShoppingCart(String shoppingCartId, String goodsIds, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/removeGoodsInShoppingCart.json")
				.postJsonMap("shoppingCartId", shoppingCartId, "goodsId", goodsIds)
				.postExecute(callback);
	}

	/**
	 * Uses getExecute, so unlike the other methods no body is built before executing.
	 */
	public static void getShoppingCartList(UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/shoppingCartDetail.json")
				.getExecute(callback);
	}

	/**
	 * The bean is serialized through GsonUtil with its class given explicitly, then posted as the
	 * raw JSON body instead of a key-value map.
	 */
	public static void goodsPurchase(GoodsPurchasePost goodsPurchasePost, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/goodsPurchase.json")
				.postJsonString(GsonUtil.toGson(goodsPurchasePost, GoodsPurchasePost.class))
				.postExecute(callback);
	}

	/**
	 * Same pattern as goodsPurchase, with ConfirmGoodsPost as the serialized type.
	 */
	public static void confirmOrder(ConfirmGoodsPost confirmGoodsPost, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/confirmGoods.json")
				.postJsonString(GsonUtil.toGson(confirmGoodsPost, ConfirmGoodsPost.class))
				.postExecute(callback);
	}

	public static void addOrderAddress(AddOrderAddressPost addOrderAddressPost, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/addOrderAddress.json")
				.postJsonString(GsonUtil.toGson(addOrderAddressPost, AddOrderAddressPost.class))
				.postExecute(callback);
	}

	public static void changeGoodsNumInShoppingCart(String shoppingCartId, String goodsId, String goodsNum, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/changeGoodsNumInShoppingCart.json")
				.postJsonMap("shoppingCartId", shoppingCartId, "goodsId", goodsId, "goodsNum", goodsNum)
				.postExecute(callback);
	}

	public static void payConfirm(String orderId, String orderPayNum, String payType, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/pay/callback/payConfirm.json")
				.postJsonMap("orderId", orderId, "orderPayNum", orderPayNum, "payType", payType)
				.postExecute(callback);
	}

	public static void getMerchantInfo(String merchantId, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/merchant/index.json")
				.postJsonMap("merchantId", merchantId)
				.postExecute(callback);
	}


	public static void addFavourite(String goodsId, String state, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/user/addFavourite.json")
				.postJsonMap("goodsId", goodsId, "state", state)
				.postExecute(callback);
	}

	public static void myFavourites(UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/user/myFavourites.json")
				.postExecute(callback);
	}

	/**
	 * All six filters are passed through as strings, including pageNo and rows, so paging and
	 * empty filters are left to the caller and server.
	 */
	public static void searchGoods(String merchantId, String categoryId, String keywords, String orderType, String pageNo, String rows, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/search/searchGoods.json")
				.postJsonMap("merchantId", merchantId, "categoryId", categoryId, "keywords", keywords, "orderType", orderType, "pageNo", pageNo, "rows", rows)
				.postExecute(callback);
	}

	/**
	 * Sends one click event per call, built from four caller-supplied identifiers.
	 */
	public static void statisticsClick(String clickPage, String clickButton, String clickId, String clickChildId, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/statistics/click.json")
				.postJsonMap("clickPage", clickPage, "clickButton", clickButton, "clickId", clickId, "clickChildId", clickChildId)
				.postExecute(callback);
	}

	/**
	 * Paging here uses the key pageNum, unlike searchGoods which uses pageNo.
	 */
	public static void goodsComments(String goodsId, String pageNum, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/comment/goodsComments.json")
				.postJsonMap("goodsId", goodsId, "pageNum", pageNum)
				.postExecute(callback);
	}

	public static void setDefaultAddress(String addressId, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/setDefaultAddress.json")
				.postJsonMap("addressId", addressId)
				.postExecute(callback);
	}

	public static void deleteAddress(String addressId, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/delAddress.json")
				.postJsonMap("addressId", addressId)
				.postExecute(callback);
	}

	/**
	 * Posts to the same addOrderAddress path as addOrderAddress, but serializes with a new Gson
	 * instance rather than GsonUtil.
	 */
	public static void addAddress(NewAdressRequest request, UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/mall/addOrderAddress.json")
				.postJsonString(new Gson().toJson(request))
				.postExecute(callback);
	}

	public static void update(UserCallback callback) {
		OKHttpUtils.getInstance()
				.url(BASE_URL + "/updateApp/check.json")
				.postExecute(callback);
	}
}
