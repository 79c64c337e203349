package com.pelrelix.medeni;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import eventsapi.EventsApiStub;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests, which extend it: the API stand-in on loopback, once
 * for the whole run, with the app pointed at it; launching screens as the app starts them, and
 * idling the main looper until the app has shown something.
 */
public class TestHost {

    protected static EventsApiStub api;

    /**
     * Before the first test's application starts, so that the app calls the stand-in.
     */
    @BeforeClass
    public static synchronized void startApi() throws IOException {
        if (api == null) {
            api = new EventsApiStub(0, "stubs/api/data.json");
            System.setProperty("medeni.api.url", api.baseUrl());
        }
    }

    /**
     * Resets what the app keeps in statics between screens, as a fresh start of the app has it.
     */
    @Before
    public void freshApp() {
        api.setFailing(false);
        Medeni.setFilterOptions(new FilterOptions());
        Medeni.setTypes(null);
        Medeni.setRegions(null);
    }

    public static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView events = list(activity, EventsFragment.class);
        idleUntil(() -> events.getChildCount() > 0);
        return activity;
    }

    /**
     * The activity that the app started last, created and shown.
     */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static RecyclerView list(AppCompatActivity activity, Class<? extends Fragment> page) {
        return fragment(activity, page).getView().findViewById(R.id.recyclerView);
    }

    public static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * With 20 events listed, the stand-in fails the next page; returns the retry row that it leaves.
     */
    public static View failLaterPage(RecyclerView events) throws InterruptedException {
        api.setFailing(true);
        events.scrollToPosition(19);
        idleUntil(() -> events.getAdapter().getItemCount() == 21);
        events.scrollToPosition(20);
        idleUntil(() -> events.findViewHolderForAdapterPosition(20) != null
                && events.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.refresh).getVisibility() == View.VISIBLE);
        return events.findViewHolderForAdapterPosition(20).itemView;
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
