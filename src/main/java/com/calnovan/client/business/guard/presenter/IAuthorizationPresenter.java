/*
 * Contract for loading the user's issued authorization keys and deleting one by id.
 */
package com.calnovan.client.business.guard.presenter;

public interface IAuthorizationPresenter {

    /**
     * 请求数据
     */
    void getMyIssuedKey();

    /**
     * 删除授权码
     */
    void deleteIssuedKey(String id);
}
