/*
 * Callbacks through which AuthorizationActivity receives the issued-key list, a failure code and
 * message, and a delete result.
 */
package com.calnovan.client.business.guard.view;

import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.guard.bean.MyIssuedKey;

public interface AuthorizationView {
    void setAuthoricationList(MyIssuedKey.DataEntity dataEntity);

    void showFailMsg(String code, String msg);

    void deleteIssuedKey(BaseBean baseBean);
}
