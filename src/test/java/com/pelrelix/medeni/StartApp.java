/*
 * Launches the main screen as the launcher does, waits for event rows, then prints each tab with
 * its selection and each event row's title, place, date and "new" badge to standard output.
 */
package com.pelrelix.medeni;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see the README): the API stand-in and the app under Robolectric, as the launcher
 * starts it; prints the main screen once the Events page has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends TestHost {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        RecyclerView events = list(activity, EventsFragment.class);
        idleUntil(() -> events.getChildCount() > 0);

        System.out.println("== Medeni: main screen ==");
        // The tab views sit two levels down: child 0 of the indicator, then child 1 of that.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        tabs = (ViewGroup) tabs.getChildAt(1);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            System.out.println("tab: " + tab.getText() + (tab.isSelected() ? " (selected)" : ""));
        }
        for (int i = 0; i < events.getChildCount(); i++) {
            View row = events.getChildAt(i);
            // Rows without a title view are skipped.
            if (row.findViewById(R.id.title) != null) {
                System.out.println("event: " + text(row, R.id.title) + " | " + text(row, R.id.place) + " | "
                        + text(row, R.id.date) + (row.findViewById(R.id.is_new).getVisibility() == View.VISIBLE ? " | new" : ""));
            }
        }
    }
}
