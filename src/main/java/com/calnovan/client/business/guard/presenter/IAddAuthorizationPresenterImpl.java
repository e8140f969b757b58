/*
 * Bridges the add/edit authorization screen to its model. Each call forwards its arguments to the
 * IAddAuthorization model built in the constructor, along with a callback that hands the result
 * back to the AddAuthoricationView. Success payloads are type-checked before casting, so a payload
 * of any other type never reaches the view. The view reference is held for the presenter's whole
 * life, and results arrive whenever the model invokes the callback.
 */
package com.calnovan.client.business.guard.presenter;

import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.guard.bean.AddAuthorization;
import com.calnovan.client.business.guard.bean.MyAttestation;
import com.calnovan.client.business.guard.model.IAddAuthorization;
import com.calnovan.client.business.guard.model.IAddAuthorizationImpl;
import com.calnovan.client.business.guard.view.AddAuthoricationView;

public class IAddAuthorizationPresenterImpl implements IAddAuthorizationPresenter {

    private static final String TAG = "IAddAuthorizationPresenterImpl";
    private IAddAuthorization iAddAuthorization;
    private AddAuthoricationView addAuthoricationView;

    /**
     * The model is created here rather than passed in, so every presenter instance talks to its
     * own IAddAuthorizationImpl.
     */
    public IAddAuthorizationPresenterImpl(AddAuthoricationView addAuthoricationView){
        this.addAuthoricationView = addAuthoricationView;
        iAddAuthorization = new IAddAuthorizationImpl();
    }

    @Override
    public void createIssuedKey(String id, String roomId, String name, String phone, String type, String time) {
        iAddAuthorization.createIssuedKey(id, roomId, name, phone, type, time, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object baseBean) {
                // Only an AddAuthorization payload triggers the view's success path; anything else
                // is ignored without an error.
                if(baseBean instanceof AddAuthorization){
                    AddAuthorization addAuthorization = (AddAuthorization) baseBean;
                    addAuthoricationView.createIssuedKey(addAuthorization);
                }
            }

            @Override
            public void onFail(String rtnCode, String errorMsg) {
                addAuthoricationView.showFailMsg(rtnCode,errorMsg);
            }
        });
    }

    @Override
    public void getMyKey(String type) {
        iAddAuthorization.myKey(type, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object baseBean) {
                // The view receives just the key list from the payload, not the whole data entity.
                if(baseBean instanceof MyAttestation.DataEntity){
                    MyAttestation.DataEntity myAttestationDataEntity = (MyAttestation.DataEntity) baseBean;
                    addAuthoricationView.myKey(myAttestationDataEntity.getKeys());
                }
            }

            @Override
            public void onFail(String rtnCode, String errorMsg) {

            }
        });
    }

    @Override
    public void updateIssuedKey(String id, String name, String time) {
        iAddAuthorization.updateIssuedKey(id, name, time, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object baseBean) {
                // An edit needs nothing beyond a BaseBean, so any such payload is forwarded to the
                // view as success.
                if(baseBean instanceof BaseBean){
                    BaseBean base = (BaseBean) baseBean;
                    addAuthoricationView.updateIssuedKey(base);
                }
            }

            @Override
            public void onFail(String rtnCode, String errorMsg) {
                addAuthoricationView.showFailMsg(rtnCode,errorMsg);
            }
        });
    }
}
