/*
 * Connects an IndexView to a model that the presenter creates for itself. Each public method makes
 * one model request and sends the asynchronous result back to the view. Successful home data is
 * split into six sections, and each section is pushed to the view through its own setter. An
 * authorization result is passed on only when it has the expected type. Any failure from either
 * request is shown through the view's showFailMsg with the code and message unchanged.
 */
package com.calnovan.client.business.main.presenter;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.main.bean.GetAuthorization;
import com.calnovan.client.business.main.bean.IndexBean;
import com.calnovan.client.business.main.model.IIndexModel;
import com.calnovan.client.business.main.model.IIndexModelImpl;
import com.calnovan.client.business.main.view.IndexView;

public class IIndexDataPresenterImpl implements IIndexDataPresenter {

    private static final String TAG = IIndexDataPresenterImpl.class.getSimpleName();

    private IndexView indexView;
    private IIndexModel iIndexModel;

    public IIndexDataPresenterImpl(IndexView indexView) {
        this.indexView = indexView;
        iIndexModel = new IIndexModelImpl();
    }

    @Override
    public void loadIndexData() {
        iIndexModel.loadIndexData(new IIndexModelImpl.OnLoadIndexListListener() {
            @Override
            public void onSuccess(IndexBean.DataEntity list) {
                // loadSuccess runs before the null check. The view therefore leaves its loading
                // state even when the payload is null and none of the section setters run.
                indexView.loadSuccess();
                if (list != null) {
                    indexView.setServiceData(list.getService());
                    indexView.setADData(list.getAd());
                    indexView.setRenovationData(list.getRenovation());
                    indexView.setGoodsData(list.getGoods());
                    indexView.setPerimeterData(list.getPerimeter());
                    indexView.setCooperation(list.getCooperation());
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                indexView.showFailMsg(code, msg);
            }
        });
    }

    @Override
    public void getAuthorization() {
        iIndexModel.getAuthorization(new BaseCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                // The generic listener delivers an Object. Anything other than
                // GetAuthorization.DataEntity, including null, is dropped without any call to the
                // view.
                if (o instanceof GetAuthorization.DataEntity) {
                    GetAuthorization.DataEntity dataEntity = (GetAuthorization.DataEntity) o;
                    indexView.authorization(dataEntity);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                indexView.showFailMsg(code, msg);
            }
        });
    }
}
