package com.pelrelix.medeni;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class HttpClient {

    private OkHttpClient client;
    private static final int CONNECT_TIMEOUT = 3;
    /**
     * volatile is needed for double-checked locking so other threads never see a partly built
     * instance.
     */
    private static volatile HttpClient instance;

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClient getInstance() {
        HttpClient httpClient = instance;
        if (httpClient == null) {
            synchronized (HttpClient.class) {
                // Read again under the lock because another thread may have created the instance
                // while this one waited.
                httpClient = instance;
                if (httpClient == null) {
                    instance = httpClient = new HttpClient();
                }
            }
        }
        return httpClient;
    }

    public void cancelAll(String tag) {
        // Cancels every queued call. Calls already executing are not touched.
        for (Call call : client.dispatcher().queuedCalls()) {
            call.cancel();
        }
    }

    public OkHttpClient getClient() {
        return client;
    }
}
