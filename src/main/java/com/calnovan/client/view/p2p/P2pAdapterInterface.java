/*
 * Contract for drawing one item's view through a ViewFinder and giving each item a string id.
 */
package com.calnovan.client.view.p2p;

import android.view.View;
import android.view.ViewGroup;

import unnamed.ViewFinder;

public interface P2pAdapterInterface<T>  {
    /**
     * 绘制项视图
     */
    public void drawItemView(ViewFinder finder, T object, int id, View view, ViewGroup parent);
    public String getId(T object);
}
