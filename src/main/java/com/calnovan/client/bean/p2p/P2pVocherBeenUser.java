/*
 * Wraps a user id; the constructor copies its uuid argument into userid.
 */
package com.calnovan.client.bean.p2p;

public class P2pVocherBeenUser {

	 /** 银行存管系统生成的用户唯一标识 */
    public String userid;

    public P2pVocherBeenUser(String uuid) {
        super();
        this.userid = uuid;
    }
}
