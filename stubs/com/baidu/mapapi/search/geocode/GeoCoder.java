/*
 * Stand-in for the Baidu map SDK's geocoder. Geocoding is a map-server service, so this asks the
 * app's own server instead: it posts the form fields "city" and "address" to
 * HttpConfig.getBaseUrl("/stub/geocode"). A reply {"resultCode":1,"resultInfo":{"lat":..,"lng":..}}
 * gives a result with NO_ERROR and that location; resultCode 0, a bad reply or a failed request
 * gives RESULT_NOT_FOUND with no location. The listener is called on the main thread, and not at
 * all after destroy().
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.solletor.user.http.HttpConfig;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GeoCoder {

    private static final OkHttpClient CLIENT = new OkHttpClient();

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
        FormBody body = new FormBody.Builder()
                .add("city", option.city == null ? "" : option.city)
                .add("address", option.address == null ? "" : option.address)
                .build();
        Request request = new Request.Builder()
                .url(HttpConfig.getBaseUrl("/stub/geocode"))
                .post(body)
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(notFound());
            }

            @Override
            public void onResponse(Call call, Response response) {
                GeoCodeResult result;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (response.isSuccessful() && json.getInt("resultCode") == 1) {
                        JSONObject info = json.getJSONObject("resultInfo");
                        result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                                new LatLng(info.getDouble("lat"), info.getDouble("lng")));
                    } else {
                        result = notFound();
                    }
                } catch (Exception e) {
                    result = notFound();
                } finally {
                    response.close();
                }
                deliver(result);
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
