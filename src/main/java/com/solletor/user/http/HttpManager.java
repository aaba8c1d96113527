package com.solletor.user.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends every server call as an asynchronous POST to HttpConfig.getBaseUrl(path) on one shared
 * OkHttpClient. The callback methods always run on the main thread: onStart before the request,
 * then onSuccess with the body of a 2xx reply (whatever its resultCode), onError for any other
 * HTTP status, or onFailure when no reply arrives.
 */
public class HttpManager {

    private static final OkHttpClient client = new OkHttpClient();

    public static void post(String path, FormBody.Builder builder, HttpCallback callback) {
        send(path, builder.build(), callback);
    }

    public static void postUpImg(String path, MultipartBody.Builder builder, HttpCallback callback) {
        send(path, builder.build(), callback);
    }

    private static void send(String path, RequestBody body, final HttpCallback callback) {
        // Posted (or run) before the call is queued, so it always reaches the main thread before
        // any result.
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Request request = new Request.Builder()
                .url(HttpConfig.getBaseUrl(path))
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String text;
                final boolean ok = response.isSuccessful();
                final String status = response.code() + " " + response.message();
                try {
                    text = response.body().string();
                } catch (final IOException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                    return;
                } finally {
                    response.close();
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(text);
                        } else {
                            callback.onError(status);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the callback step on the main thread: at once when already there, posted otherwise.
     */
    private static void deliver(Runnable step) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            step.run();
        } else {
            new Handler(Looper.getMainLooper()).post(step);
        }
    }

    public abstract static class HttpCallback {

        public abstract void onStart();

        /**
         * The reply body of a 2xx answer, also when its resultCode is not 1.
         */
        public abstract void onSuccess(String msg);

        public abstract void onFailure(IOException e);

        /**
         * The server answered with a status other than 2xx; msg holds the code and reason.
         */
        public void onError(String msg) {
        }
    }
}
