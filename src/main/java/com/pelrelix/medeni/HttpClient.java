/*
 * Lazily creates one shared OkHttpClient with a three-second connect timeout. It can also cancel
 * that client's queued and running calls by request tag.
 */
package com.pelrelix.medeni;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class HttpClient {

    private OkHttpClient client;
    private static final int CONNECT_TIMEOUT = 3;
    /**
     * volatile makes a thread that reads a non-null instance also see the client field fully
     * built.
     */
    private static volatile HttpClient instance;

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClient getInstance() {
        // The local copy reads the volatile field only once on the fast path.
        HttpClient httpClient = instance;
        if (httpClient == null) {
            synchronized (HttpClient.class) {
                httpClient = instance;
                // A second check under the lock lets only one of two threads that both saw null
                // create the instance.
                if (httpClient == null) {
                    instance = httpClient = new HttpClient();
                }
            }
        }
        return httpClient;
    }

    public void cancelAll(String tag) {
        // Cancels the queued and the running calls whose request carries this tag. The API's calls
        // carry none, so null cancels them.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (Objects.equals(tag, call.request().tag()))
                call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (Objects.equals(tag, call.request().tag()))
                call.cancel();
        }
    }

    public OkHttpClient getClient() {
        return client;
    }
}
