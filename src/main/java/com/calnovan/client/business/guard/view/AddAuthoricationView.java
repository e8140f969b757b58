/*
 * Callbacks the add/edit authorization presenter uses to report results: a created key, the user's
 * own keys, an edit result, or a failure code with its message.
 */
package com.calnovan.client.business.guard.view;

import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.guard.bean.AddAuthorization;
import com.calnovan.client.business.guard.bean.MyAttestation;

import java.util.ArrayList;

public interface AddAuthoricationView {


    void createIssuedKey(AddAuthorization addAuthorization);

    void showFailMsg(String tag, String msg);

    void myKey(ArrayList<MyAttestation.DataEntity.Key> keys);

    void updateIssuedKey(BaseBean base);
}
