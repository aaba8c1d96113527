/*
 * Stand-in for the Baidu map SDK's geocoding listener: GeoCoder calls it on the main thread with
 * the result of a lookup.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
