/*
 * Connects the confirm-order screen to an IConfirmOrderImpl model that the constructor creates.
 * Each method hands its request to the model and turns the model's callback into a call on the
 * view. Success results are checked by type before the cast, so only a CreateOrderPayResponse or
 * an AddOrderAddress.DataEntity reaches the view; any other object is dropped with no view call. A
 * failure in order creation goes to confirmOrderFail, and every other failure goes to showFailMsg.
 */
package com.calnovan.client.business.goods.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.goods.bean.AddOrderAddress;
import com.calnovan.client.business.goods.bean.AddOrderAddressPost;
import com.calnovan.client.business.goods.bean.GoodsPurchasePost;
import com.calnovan.client.business.goods.model.IConfirmOrder;
import com.calnovan.client.business.goods.model.IConfirmOrderImpl;
import com.calnovan.client.business.goods.view.IConfirmOrderView;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.pay.CreateOrderPayResponse;

/**
 * Description: 商品模块确认订单
 */
public class IConfirmOrderPresenterImpl implements IConfirmOrderPresenter {

    private static final String TAG = IConfirmOrderPresenterImpl.class.getSimpleName();

    private IConfirmOrderView iConfirmOrderView;
    private IConfirmOrder iConfirmOrder;

    /**
     * The model is built here rather than passed in, so each presenter instance owns its own
     * model.
     */
    public IConfirmOrderPresenterImpl(IConfirmOrderView iConfirmOrderView) {
        this.iConfirmOrderView = iConfirmOrderView;
        iConfirmOrder = new IConfirmOrderImpl();
    }

    @Override
    public void confirmOrder(GoodsPurchasePost message) {
        iConfirmOrder.confirmOrder(message, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof CreateOrderPayResponse) {
                    CreateOrderPayResponse data = (CreateOrderPayResponse) result;
                    iConfirmOrderView.confirmOrderSuccess(data);
                }
            }

            @Override
            public void onFail(String errMsg, String exception) {
                iConfirmOrderView.confirmOrderFail(errMsg, exception);
            }
        });
    }

    @Override
    public void addOrderAddress(Context context, String buildingNo, String unitNo, String roomNo,
                                String customerName, String customerPhone) {
        AddOrderAddressPost message = new AddOrderAddressPost();
        // The community name comes from the shared global Constants.home, not from the caller;
        // only the building, unit, room and contact fields are passed in.
        message.setCommunityName(Constants.home.getName());
        message.setBuildingNo(buildingNo);
        message.setUnitNo(unitNo);
        message.setRoomNo(roomNo);
        message.setCustomerName(customerName);
        message.setCustomerPhone(customerPhone);
        iConfirmOrder.addOrderAddress(message, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof AddOrderAddress.DataEntity) {
                    AddOrderAddress.DataEntity data = (AddOrderAddress.DataEntity) result;
                    iConfirmOrderView.addOrderAddress(data);
                }
            }

            @Override
            public void onFail(String errMsg, String exception) {
                iConfirmOrderView.showFailMsg(errMsg, exception);
            }
        });
    }

    @Override
    public void payConfirm(String orderId, String orderPayNum, String payType) {
        // All three values must be non-empty, and TextUtils.isEmpty treats null and "" alike. If
        // any one is missing, no request is sent and the view hears nothing; for example, a
        // payType of "" skips the call entirely.
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(orderPayNum) && !TextUtils.isEmpty(payType))
            iConfirmOrder.payConfirm(orderId, orderPayNum, payType, new BaseCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                    // The result object is not inspected here; any success counts as a confirmed
                    // payment.
                    iConfirmOrderView.payConfirmSuccess();
                }

                @Override
                public void onFail(String errMsg, String exception) {
                    iConfirmOrderView.showFailMsg(errMsg, exception);
                }
            });
    }
}
