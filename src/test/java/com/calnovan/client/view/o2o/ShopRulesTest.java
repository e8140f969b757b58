/*
 * Calls the server through the app's own request objects rather than the screens, and checks the
 * messages behind the ordering, praise and parcel rules. send() runs one call and waits. Element 0
 * holds "ok" for code 1, the server's message for any other code, or the status code as text when
 * no result came. Element 1 holds the result itself. Signing in as another user between calls, or
 * switching back with as(), decides which rule applies.
 */
package com.calnovan.client.view.o2o;

import static org.junit.Assert.assertEquals;

import com.calnovan.client.TreeBTest;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.OrderCreate;
import com.calnovan.client.bean.o2o.OrderCreateResponse;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.bean.o2o.ShoppingUUid;
import com.calnovan.client.bean.o2o.delivery.CollectionCreate;
import com.calnovan.client.bean.o2o.delivery.CollectionListResponse;
import com.calnovan.client.bean.o2o.delivery.CollectionObtion;
import com.calnovan.client.bean.o2o.delivery.ItemOrigin;
import com.calnovan.client.bean.response.UserInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.DeliveryApi;
import unnamed.HomeApi;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

/** The rules under the shop and parcel jobs, as the server answers the app's own calls. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends TreeBTest {

    /** Sends the call as the app does; answers the message of a refusal, or "ok". */
    private static <T extends O2oResponse> Object[] send(ApiRequest<T> request) throws Exception {
        // answer[1] is written before answer[0] because the wait only watches answer[0]; in the
        // other order the caller could read answer[1] before it is set.
        final Object[] answer = new Object[2];
        request.setCallback(new ResponseCallback<T>() {
            @Override
            public void callback(String url, T result, ResponseStatus status) {
                answer[1] = result;
                // Prefixing "" turns the status code into a String, so even a failed call leaves a
                // non-null answer and the wait ends.
                answer[0] = result == null ? "" + status.getCode() : result.code == 1 ? "ok" : result.msg;
            }
        }).execute(new ViewFinder(RuntimeEnvironment.getApplication()), -1L);
        waitFor(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void ordersMoveForwardOnlyAndParcelsBelongToTheirResident() throws Exception {
        UserInfoResponse buyer = signedIn("13940000046", "2");
        String buyerToken = AppConfig.token;
        OrderCreate order = new OrderCreate();
        order.shopping = new ShoppingUUid();
        order.shopping.uuid = 2L;
        order.quantity = 3;
        order.payment_type = Shopping.PaymentType.ONLINE;
        // A quantity of 3 for item 2 is refused with a limit of 2 per person; a quantity of 1 is
        // then accepted.
        assertEquals("每人限购2件", send(HomeApi.createOrder(order))[0]);
        order.quantity = 1;
        Object[] made = send(HomeApi.createOrder(order));
        assertEquals("ok", made[0]);
        // The returned order id carries a two-character prefix; dropping it leaves the numeric
        // uuid.
        long uuid = Long.parseLong(((OrderCreateResponse) made[1]).data.orderId.substring(2));
        // The buyer cannot confirm receipt of an order that is not yet in delivery.
        assertEquals("只能确认收货已在配送中的订单", send(HomeApi.updateOrderStatus(uuid, "DELIVERYING"))[0]);
        assertEquals("ok", send(HomeApi.praise("3"))[0]);
        // A second praise of the same item is refused.
        assertEquals("您已经赞过了", send(HomeApi.praise("3"))[0]);

        UserInfoResponse manager = signedIn("13940000047", "6");
        String managerToken = AppConfig.token;
        // Moving an unpaid order to delivery is refused as unpaid.
        assertEquals("订单未支付", send(HomeApi.updateOrderStatus(uuid, "DELIVERYING"))[0]);

        CollectionCreate parcel = new CollectionCreate();
        parcel.waybill_num = "ZT0001";
        parcel.phone_number = "13940000046";
        parcel.item_origin = new ItemOrigin("2", "中通快递", true);
        // The registration is refused while signed in as this user; the user signed in next with
        // "5" can register it.
        assertEquals("只有物业可以登记代收快递", send(DeliveryApi.createCollection(parcel))[0]);
        signedIn("13940000048", "5");
        parcel.phone_number = "13940009999";
        // A phone number that belongs to no resident is refused.
        assertEquals("没有此手机号的住户", send(DeliveryApi.createCollection(parcel))[0]);
        parcel.phone_number = "13940000046";
        assertEquals("ok", send(DeliveryApi.createCollection(parcel))[0]);
        // Takes the newest parcel from collectionList(4); delivering it is refused until the
        // resident books a delivery.
        int logged = ((CollectionListResponse) send(DeliveryApi.collectionList(4))[1]).data.item_list.get(0).uuid;
        assertEquals("业主尚未预约送货", send(DeliveryApi.deliver(logged))[0]);
        as(manager, managerToken);
        // The earlier user sees none of these parcels in collectionList(1).
        assertEquals(0, ((CollectionListResponse) send(DeliveryApi.collectionList(1))[1]).data.item_list.size());
        as(buyer, buyerToken);
        int mine = ((CollectionListResponse) send(DeliveryApi.collectionList(1))[1]).data.item_list.get(0).uuid;
        assertEquals("ok", send(DeliveryApi.confirmReceipt(mine, new CollectionObtion()))[0]);
        // Once signed for, the same parcel cannot be confirmed again.
        assertEquals("快递尚未代收或已签收", send(DeliveryApi.confirmReceipt(mine, new CollectionObtion()))[0]);
    }
}
