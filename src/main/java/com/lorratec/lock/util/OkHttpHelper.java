package com.lorratec.lock.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GETs whose results come back on the main thread.
 */
public class OkHttpHelper {
    private static OkHttpHelper instance;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Protected so a subclass can exist; others go through getInstance().
     */
    protected OkHttpHelper() {
    }

    /**
     * Synchronized so callers on two threads cannot create two clients.
     */
    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    /**
     * The callback hears type 1 and the body for an HTTP success, else 0 and the body or "" (never
     * null).
     */
    public void getAsync(String url, final IResultCallBack callBack) {
        // Runs on OkHttp's own threads; only deliver() moves the result to the main thread.
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures give no body, only type 0 and "".
                deliver(callBack, 0, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx answer still passes its body along, with type 0.
                    deliver(callBack, response.isSuccessful() ? 1 : 0, response.body().string());
                } catch (IOException e) {
                    deliver(callBack, 0, "");
                } finally {
                    // Closes the response even when reading the body throws.
                    response.close();
                }
            }
        });
    }

    private void deliver(final IResultCallBack callBack, final int type, final String result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.getResult(type, result);
            }
        });
    }

    public interface IResultCallBack {
        void getResult(int type, String result);
    }
}
