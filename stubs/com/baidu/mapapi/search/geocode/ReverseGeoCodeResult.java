/*
 * Stand-in for the Baidu map SDK's reverse geocoding result. The app only implements the callback
 * that would receive one; the stand-in GeoCoder makes no reverse lookups, so none is created.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private LatLng location;

    ReverseGeoCodeResult() {
    }

    public LatLng getLocation() {
        return location;
    }
}
