/*
 * Drives the issued-keys list screen: it loads the keys the user has handed out and deletes one by
 * id, through an IAuthorizationImpl model it creates itself. Each request passes an anonymous
 * callback. On success the payload is type-checked and pushed to the AuthorizationView. On failure
 * the return code and message go to the view's showFailMsg.
 */
package com.calnovan.client.business.guard.presenter;

import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.guard.bean.MyIssuedKey;
import com.calnovan.client.business.guard.model.IAuthorization;
import com.calnovan.client.business.guard.model.IAuthorizationImpl;
import com.calnovan.client.business.guard.view.AuthorizationView;

public class IAuthorizationPresenterImpl implements IAuthorizationPresenter {

    private static final String TAG = "IAuthorizationPresenterImpl";
    private IAuthorization iAuthorization;
    private AuthorizationView authorizationView;

    public IAuthorizationPresenterImpl(AuthorizationView authorizationView){
        this.authorizationView = authorizationView;
        iAuthorization = new IAuthorizationImpl();
    }

    @Override
    public void getMyIssuedKey() {
        iAuthorization.getMyIssuedKey(new BaseCallbackListener() {
            @Override
            public void onSuccess(Object baseBean) {
                // The list screen expects the whole MyIssuedKey.DataEntity; a payload of another
                // type leaves the view untouched.
                if(baseBean instanceof MyIssuedKey.DataEntity){
                    MyIssuedKey.DataEntity dataEntity = (MyIssuedKey.DataEntity) baseBean;
                    authorizationView.setAuthoricationList(dataEntity);
                }
            }

            @Override
            public void onFail(String rtnCode, String errorMsg) {
                authorizationView.showFailMsg(rtnCode,errorMsg);
            }
        });
    }

    @Override
    public void deleteIssuedKey(String id) {
        iAuthorization.deleteIssuedKey(id, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object baseBean) {
                // Deletion success is signalled by any BaseBean, which the view receives
                // unchanged.
                if(baseBean instanceof BaseBean){
                    BaseBean base = (BaseBean) baseBean;
                    authorizationView.deleteIssuedKey(base);
                }
            }

            @Override
            public void onFail(String rtnCode, String errorMsg) {
                authorizationView.showFailMsg(rtnCode, errorMsg);
            }
        });
    }
}
