// Stand-in for the Baidu map SDK (not served): a marker image, kept as its drawable id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    /**
     * Only the drawable id is kept, while the Baidu SDK's descriptor holds a bitmap it loads.
     */
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
