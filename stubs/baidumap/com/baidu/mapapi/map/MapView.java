// Stand-in for the Baidu map SDK (not served): a plain view holding the map's state; it draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /**
     * This clears only the flag and the overlays; the Baidu SDK's view also releases its map
     * engine here.
     */
    public void onDestroy() {
        resumed = false;
        map.getOverlays().clear();
    }

    public boolean isResumed() {
        return resumed;
    }
}
