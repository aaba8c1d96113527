/*
 * Stand-in for the Baidu map SDK's map status: the map's centre (null until one is set) and zoom
 * level. The builder sets the zoom; a status built without a centre leaves the map's centre as it
 * was when applied.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    static final float DEFAULT_ZOOM = 12f;

    final LatLng target;
    final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {

        private float zoom = DEFAULT_ZOOM;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, zoom);
        }
    }
}
