package com.pelrelix.medeni;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import eventsapi.EventsApiStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the API stand-in on loopback, once for the whole
 * run, with the app pointed at it, and idling the main looper until the app has shown something.
 */
public class TestHost {

    private static EventsApiStub api;

    public static synchronized EventsApiStub api() throws IOException {
        if (api == null) {
            api = new EventsApiStub(0, "stubs/api/data.json");
            System.setProperty("medeni.api.url", api.baseUrl());
        }
        return api;
    }

    public static RecyclerView eventsList(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EventsFragment) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no Events page");
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in 10 s");
            }
            Thread.sleep(10);
        }
    }
}
