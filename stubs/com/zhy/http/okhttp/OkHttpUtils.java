// Replacement for the okhttputils library (not served by any registry here), with only the
// members that the project calls. It hands the work on to OkHttp 3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * get().url(u).addParams(k, v).build().execute(cb): a GET with the params in the query, made
 * asynchronously; a 2xx reply goes to onResponse, anything else to onError, both on the main
 * looper.
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpUrl.Builder _url;

    /**
     * Here get() returns this class itself, which carries url, addParams and execute. In
     * okhttputils, get() returns a GetBuilder, and its build() returns a RequestCall that carries
     * execute.
     */
    public static OkHttpUtils get() {
        return new OkHttpUtils();
    }

    public OkHttpUtils url(String url) {
        _url = HttpUrl.get(url).newBuilder();
        return this;
    }

    public OkHttpUtils addParams(String key, String value) {
        _url.addQueryParameter(key, value);
        return this;
    }

    public OkHttpUtils build() {
        return this;
    }

    public void execute(final StringCallback callback) {
        final int id = 0;
        client.newCall(new Request.Builder().url(_url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, id);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
