/*
 * Holds one process-wide MedeniRestApi behind a lazily created singleton. getInstance must run
 * first; later calls return the existing instance and ignore their argument, and getApi throws
 * IllegalStateException until then.
 */
package com.pelrelix.medeni.data.api;

import android.support.annotation.NonNull;

public final class MedeniApi {

    private static MedeniApi instance;

    @NonNull
    private final MedeniRestApi restApi;

    public MedeniApi(@NonNull MedeniRestApi restApi) {
        this.restApi = restApi;
    }

    /**
     * The outer check skips the lock once an instance exists, and the check inside the lock stops
     * two threads from each creating one.
     */
    public static MedeniApi getInstance(@NonNull MedeniRestApi restApi) {

        MedeniApi localMedeniApi = instance;
        if (localMedeniApi == null) {
            synchronized (MedeniApi.class) {
                localMedeniApi = instance;
                if (localMedeniApi == null) {

                    localMedeniApi = new MedeniApi(restApi);
                    instance = localMedeniApi;

                }
            }
        }

        return localMedeniApi;
    }

    public static MedeniRestApi getApi() {
        if (instance == null) {
            throw new IllegalStateException("NanApi not initialized, call getInstance(restApi) before");
        }
        return instance.restApi;
    }
}
