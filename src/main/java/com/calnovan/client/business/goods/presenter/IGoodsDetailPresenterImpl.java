/*
 * Connects the goods-detail view to an IGoodsDetailImpl model that each presenter creates for
 * itself. Each method forwards its arguments to the matching model call. On success it checks the
 * result with instanceof before the cast and only then hands it to the view; a result of any other
 * type triggers no view update. Every failure path goes to the same showFailMsg, so the callback
 * alone does not tell the view which action failed.
 */
package com.calnovan.client.business.goods.presenter;

import com.calnovan.client.business.base.AddShoppingCart;
import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.goods.bean.ConfirmGoods;
import com.calnovan.client.business.goods.bean.ConfirmGoodsPost;
import com.calnovan.client.business.goods.bean.GoodsDetailBean;
import com.calnovan.client.business.goods.model.IGoodsDetail;
import com.calnovan.client.business.goods.model.IGoodsDetailImpl;
import com.calnovan.client.business.goods.view.GoodsDetailView;

/**
 * Description: 商品详情Presenter
 */
public class IGoodsDetailPresenterImpl implements IGoodsDetailPresenter {

    private static final String TAG = IGoodsDetailPresenterImpl.class.getSimpleName();

    private GoodsDetailView goodsDetailView;
    private IGoodsDetail iGoodsDetail;

    public IGoodsDetailPresenterImpl(GoodsDetailView goodsDetailView){
        this.goodsDetailView = goodsDetailView;
        iGoodsDetail = new IGoodsDetailImpl();
    }

    @Override
    public void loadGoodsDetail(String id) {
        iGoodsDetail.loadGoodsDetailData(id, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // success() runs before the type check, so the view is told the load finished even
                // when the result is not a GoodsDetailBean.DataEntity and none of the data setters
                // below run.
                goodsDetailView.success();
                if (result instanceof GoodsDetailBean.DataEntity) {
                    GoodsDetailBean.DataEntity detailBeanData = (GoodsDetailBean.DataEntity) result;
                    // The view receives the detail in a fixed order: focus pictures, goods
                    // message, comments, display pictures, then initData with the whole entity. A
                    // view that needs the earlier setters to have run can rely on this sequence.
                    goodsDetailView.setFocusPicData(detailBeanData.getFocusPic());
                    goodsDetailView.setGoodsMessage(detailBeanData);
                    goodsDetailView.setCommentsData(detailBeanData.getComments());
                    goodsDetailView.setDisplayPicData(detailBeanData.getDisplayPic());
                    goodsDetailView.initData(detailBeanData);
                }
            }

            @Override
            public void onFail(String errMsg, String exception) {
                goodsDetailView.showFailMsg(errMsg, exception);
            }
        });
    }

    @Override
    public void addShoppingCart(String goodsid, String goodsNum) {
        iGoodsDetail.addShoppingCart(goodsid, goodsNum, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof AddShoppingCart.DataEntity) {
                    AddShoppingCart.DataEntity data = (AddShoppingCart.DataEntity) result;
                    goodsDetailView.addShoppingCartSuccess(data);
                }
            }

            @Override
            public void onFail(String errMsg, String exception) {
                goodsDetailView.showFailMsg(errMsg, exception);
            }
        });
    }

    @Override
    public void confirmOrder(ConfirmGoodsPost message) {
        iGoodsDetail.confirmOrder(message, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof ConfirmGoods.DataEntity) {
                    ConfirmGoods.DataEntity data = (ConfirmGoods.DataEntity) result;
                    goodsDetailView.confirmOrderSuccess(data);
                }
            }

            @Override
            public void onFail(String errMsg, String exception) {
                goodsDetailView.showFailMsg(errMsg, exception);
            }
        });
    }

    @Override
    public void addFavourite(String goodsId, String state) {
        iGoodsDetail.addFavourite(goodsId, state, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // The result is not inspected, so addFavouriteSuccess carries no data back; the
                // view has only the state value it passed in.
                goodsDetailView.addFavouriteSuccess();
            }

            @Override
            public void onFail(String errMsg, String exception) {
                goodsDetailView.showFailMsg(errMsg, exception);
            }
        });
    }
}
