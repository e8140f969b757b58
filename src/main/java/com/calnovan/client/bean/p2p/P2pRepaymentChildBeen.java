/*
 * One entry with an image url, a name, description text and a key.
 */
package com.calnovan.client.bean.p2p;

public class P2pRepaymentChildBeen {
    public String imgUrl;
    public String name;
    public String desc;
    public String key;
}
