/*
 * Contract for requesting the user's own attestation list for a given type string.
 */
package com.calnovan.client.business.guard.presenter;

public interface IMyAttestationPresenter {

    /**
     * 请求数据
     */
    void getMyAttestationList(String type);

}
