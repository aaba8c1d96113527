/*
 * Stand-in for the Baidu map SDK's map controller. A map is a renderer, so this only keeps what it
 * is given: the overlays added since the last clear() and the current map status (centre and
 * zoom).
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null, MapStatus.DEFAULT_ZOOM);

    BaiduMap() {
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }
}
