/*
 * Loads the user's attestation list for a type string by calling the model's getMyKey with a
 * callback. A MyAttestation.DataEntity result goes to the view; a failure passes its code and
 * message to showFailMsg. The model is built in the constructor, and the view is kept for later
 * callbacks.
 */
package com.calnovan.client.business.guard.presenter;

import com.calnovan.client.business.base.BaseCallbackListener;
import com.calnovan.client.business.guard.bean.MyAttestation;
import com.calnovan.client.business.guard.model.IMyAttestation;
import com.calnovan.client.business.guard.model.IMyAttestationImpl;
import com.calnovan.client.business.guard.view.MyAttestationView;

public class IMyAttestationPresenterImpl implements IMyAttestationPresenter {

    private static final String TAG = "IMyAttestationPresenterImpl";
    private IMyAttestation iMyAttestation;
    private MyAttestationView myAttestationView;

    public IMyAttestationPresenterImpl(MyAttestationView myAttestationView){
        this.myAttestationView = myAttestationView;
        iMyAttestation = new IMyAttestationImpl();
    }


    @Override
    public void getMyAttestationList(String type) {
        iMyAttestation.getMyKey(type, new BaseCallbackListener() {
            @Override
            public void onSuccess(Object baseBeanList) {
                // Only a MyAttestation.DataEntity payload reaches the view; other payload types
                // are dropped silently.
                if(baseBeanList instanceof MyAttestation.DataEntity){
                    MyAttestation.DataEntity myAttestationDataEntity = (MyAttestation.DataEntity) baseBeanList;
                    myAttestationView.setMyAttestationList(myAttestationDataEntity);
                }
            }

            @Override
            public void onFail(String rtnCode, String errorMsg) {
                myAttestationView.showFailMsg(rtnCode,errorMsg);
            }
        });
    }

}
