/*
 * Callbacks that deliver the attestation list, or a failure code and message, to
 * MyAttestationListActivity.
 */
package com.calnovan.client.business.guard.view;

import com.calnovan.client.business.guard.bean.MyAttestation;

public interface MyAttestationView {
    void setMyAttestationList(MyAttestation.DataEntity dataEntity);
    void showFailMsg(String code, String msg);
}
