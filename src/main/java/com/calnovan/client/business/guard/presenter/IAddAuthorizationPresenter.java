package com.calnovan.client.business.guard.presenter;

/**
 * Actions for the add or edit authorization screen. Results arrive later through the
 * AddAuthoricationView callbacks.
 */
public interface IAddAuthorizationPresenter {

    /**
     * 创建授权码
     * @param id
     * @param roomId
     * @param name
     * @param phone
     * @param type
     * @param time
     */
    void createIssuedKey(String id, String roomId, String name, String phone, String type, String time);

    /**
     * 获取我的权限
     * @param type
     */
    void getMyKey(String type);

    /**
     * 修改授权码
     * @param id
     * @param name
     * @param time
     */
    void updateIssuedKey(String id, String name, String time);
}
