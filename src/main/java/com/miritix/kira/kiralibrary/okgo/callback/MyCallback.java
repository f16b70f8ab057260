package com.miritix.kira.kiralibrary.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Converts a response body off the main thread, then reports onSuccess or onFailure on the main
 * thread. A non-2xx status and a failed conversion both end in onFailure.
 */
public abstract class MyCallback<T> implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The class the body converts to, set by the request that uses this callback.
     */
    public Class<T> mClazz;

    protected abstract T convert(String json) throws Throwable;

    public abstract void onSuccess(T result);

    public abstract void onFailure(String message, Throwable t);

    @Override
    public void onFailure(Call call, IOException e) {
        postFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            final T result = convert(response.body().string());
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(result);
                }
            });
        } catch (Throwable t) {
            postFailure(t);
        } finally {
            response.close();
        }
    }

    private void postFailure(final Throwable t) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailure(t.getMessage(), t);
            }
        });
    }
}
