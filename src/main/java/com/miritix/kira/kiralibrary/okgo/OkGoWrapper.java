package com.miritix.kira.kiralibrary.okgo;

import android.app.Application;

import com.miritix.kira.kiralibrary.okgo.callback.MyCallback;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends requests through one shared OkHttpClient; initOkGo must run before instance().
 */
public class OkGoWrapper {
    private static OkGoWrapper instance;

    private final OkHttpClient client;

    private OkGoWrapper(OkHttpClient client) {
        this.client = client;
    }

    public static void initOkGo(Application app, OkHttpClient client) {
        instance = new OkGoWrapper(client);
    }

    public static OkGoWrapper instance() {
        return instance;
    }

    /**
     * An asynchronous GET, with params (may be null) added to the query. The callback converts the
     * body to clazz and is answered on the main thread.
     */
    public <T> void get(String url, Map<String, String> params, Class<T> clazz, MyCallback<T> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        callback.mClazz = clazz;
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(callback);
    }
}
