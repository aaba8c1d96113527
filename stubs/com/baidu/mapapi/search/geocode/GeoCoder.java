/*
 * Stand-in for the Baidu map SDK's geocoder. Geocoding is a map-server service, so this asks the
 * app's own server instead: it posts the form fields "city" and "address" to "/stub/geocode"
 * through the app's HttpManager. A reply {"resultCode":1,"resultInfo":{"lat":..,"lng":..}}
 * gives a result with NO_ERROR and that location; resultCode 0, a bad reply or a failed request
 * gives RESULT_NOT_FOUND with no location. The listener is called on the main thread, and not at
 * all after destroy().
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.solletor.user.http.HttpManager;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;

public class GeoCoder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the lookup; the answer arrives later through the listener.
     */
    public void geocode(GeoCodeOption option) {
        FormBody.Builder body = new FormBody.Builder()
                .add("city", option.city == null ? "" : option.city)
                .add("address", option.address == null ? "" : option.address);
        HttpManager.post("/stub/geocode", body, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) {
                GeoCodeResult result;
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.getInt("resultCode") == 1) {
                        JSONObject info = json.getJSONObject("resultInfo");
                        result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                                new LatLng(info.getDouble("lat"), info.getDouble("lng")));
                    } else {
                        result = notFound();
                    }
                } catch (Exception e) {
                    result = notFound();
                }
                deliver(result);
            }

            @Override
            public void onFailure(IOException e) {
                deliver(notFound());
            }

            @Override
            public void onError(String msg) {
                deliver(notFound());
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private static GeoCodeResult notFound() {
        return new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
    }

    private void deliver(final GeoCodeResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }
}
