/*
 * Checks the rules and branches the jobs rest on. The locale-dependent strings of models parsed
 * from JSON with Gson, the two date formats and the price line are covered. So are the icon
 * placement done by GravityCompoundDrawable, the end of paging with its retry row, the error
 * panels with their retry buttons and the empty-list message. The model checks run without the
 * app; the other tests launch it through TestHost's helpers.
 */
package com.pelrelix.medeni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrelix.medeni.data.models.Event;
import com.pelrelix.medeni.data.models.Region;
import com.pelrelix.medeni.data.models.Venue;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules and branches that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends TestHost {

    @Test
    public void eventDateTimeAndTypesFollowTheLocale() {
        Event event = new Gson().fromJson("{\"datetime\": \"2026-03-05 09:15\", \"types\": ["
                + "{\"id\": 1, \"name\": {\"tm\": \"Konsert\", \"ru\": \"Концерт\"}},"
                + "{\"id\": 2, \"name\": {\"tm\": \"Teatr\", \"ru\": \"Театр\"}}]}", Event.class);
        // "2026-03-05 09:15" becomes the time, the month name and the two-digit day; after
        // setLocale("ru") the same object gives Russian names without being parsed again.
        assertEquals("09:15 Mart 05", event.getDateTimeString());
        assertEquals("Konsert, Teatr:", event.getTypesString());
        Medeni.setLocale("ru");
        assertEquals("09:15 Март 05", event.getDateTimeString());
        assertEquals("Концерт, Театр:", event.getTypesString());
    }

    @Test
    public void regionFullNameAndVenuePhones() {
        Region region = new Gson().fromJson("{\"id\": 1, \"name\": {\"tm\": \"Aşgabat\", \"ru\": \"Ашхабад\"},"
                + " \"type\": {\"tm\": \"şäheri\", \"ru\": \"город\"}}", Region.class);
        assertEquals("Aşgabat şäheri", region.getFullName());
        Medeni.setLocale("ru");
        // In Russian the region type comes before the name, while in Turkmen it follows it.
        assertEquals("город Ашхабад", region.getFullName());

        assertEquals("1, 2", new Gson().fromJson("{\"phones\": [\"1\", \"2\"]}", Venue.class).getPhonesString());
        // An empty phone array gives an empty string.
        assertEquals("", new Gson().fromJson("{\"phones\": []}", Venue.class).getPhonesString());
    }

    @Test
    public void selectedDateShowsDayFirstAndSendsTheApiDate() {
        SelectedDate date = new SelectedDate(2024, 3, 5);
        assertEquals("05.03.2024", date.getAppDateFormat());
        assertEquals("2024-03-05", date.getApiDateFormat());
    }

    @Test
    public void priceLineIsHiddenFreeOrAnAmount() throws Exception {
        RecyclerView events = list(launch(), EventsFragment.class);
        String[] prices = new String[3];
        for (int i = 0; i < 3; i++) {
            // Opens the first three events in turn and records each price text, or null when the
            // line is hidden.
            click(events.getChildAt(i));
            TextView price = started(EventActivity.class).findViewById(R.id.price);
            prices[i] = price.getVisibility() == View.VISIBLE ? price.getText().toString() : null;
        }
        assertEquals(null, prices[0]);
        // A free event shows "Mugt" followed by two spaces; a priced one shows the amount with
        // "manat".
        assertEquals("Mugt  ", prices[1]);
        assertEquals("12.50 manat", prices[2]);
    }

    @Test
    public void detailIconsStandAtTheTopOfTheText() throws Exception {
        RecyclerView events = list(launch(), EventsFragment.class);
        click(events.getChildAt(0));
        TextView description = started(EventActivity.class).findViewById(R.id.description);
        // Six lines make the text much taller than the icon, so a centred icon would sit well
        // below the top padding.
        description.setText("1\n2\n3\n4\n5\n6");
        description.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        description.layout(0, 0, 300, description.getMeasuredHeight());

        // Follows the canvas's vertical moves to where the icon's bitmap is drawn.
        final float[] iconTop = {-1};
        // drawBitmap records y plus top only on its first call, as the icon's top.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, description.getHeight(), Bitmap.Config.ARGB_8888)) {
            private final Deque<Float> saved = new ArrayDeque<>();
            private float y;

            @Override
            public int save() {
                saved.push(y);
                return super.save();
            }

            @Override
            public void restore() {
                y = saved.pop();
                super.restore();
            }

            @Override
            public void translate(float dx, float dy) {
                y += dy;
                super.translate(dx, dy);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                if (iconTop[0] < 0) {
                    iconTop[0] = y + top;
                }
            }
        };
        description.draw(canvas);
        assertTrue(description.getLineCount() > 1);
        // The icon's top must match the top compound padding within 1 px. For example, with 120 px
        // of text and a 24 px icon, the view moves the canvas down 48 and the drawable moves back
        // up (120 - 24) / 2 = 48.
        assertEquals(description.getCompoundPaddingTop(), iconTop[0], 1);
    }

    @Test
    public void pagingStopsAtTheLastPageAndAFailedLaterPageBecomesARetryRow() throws Exception {
        RecyclerView events = list(launch(), EventsFragment.class);
        idleUntil(() -> events.getAdapter().getItemCount() == 20);

        // The row left by failLaterPage is a retry row, so its progress spinner is hidden.
        View retryRow = failLaterPage(events);
        assertEquals(View.GONE, retryRow.findViewById(R.id.progress).getVisibility());

        api.setFailing(false);
        click(retryRow.findViewById(R.id.refresh));
        // Its refresh button loads the page again, reaching 25 rows ending in an ordinary row.
        idleUntil(() -> events.getAdapter().getItemCount() == 25 && events.getAdapter().getItemViewType(24) == 1);
        events.scrollToPosition(24);
        idleUntil(() -> events.findViewHolderForAdapterPosition(24) != null);
        // Scrolling to row 24 asks for no more rows: 25 is the last page's end.
        assertEquals(25, events.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFirstPageShowsTheErrorPanelWhoseButtonRetries() throws Exception {
        // The api fails from launch, so both main pages end on their error panels.
        api.setFailing(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = fragment(main, EventsFragment.class).getView();
        idleUntil(() -> page.findViewById(R.id.error_panel).getVisibility() == View.VISIBLE);
        api.setFailing(false);
        click(page.findViewById(R.id.btn_error_update));
        RecyclerView events = list(main, EventsFragment.class);
        idleUntil(() -> events.getChildCount() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.error_panel).getVisibility());

        View venuesPage = fragment(main, VenuesFragment.class).getView();
        idleUntil(() -> venuesPage.findViewById(R.id.error_panel).getVisibility() == View.VISIBLE);
        click(venuesPage.findViewById(R.id.btn_error_update));
        RecyclerView venues = list(main, VenuesFragment.class);
        idleUntil(() -> venues.getChildCount() > 0);
        // The venue's own events request fails too, and its error button retries it to 12 rows.
        api.setFailing(true);
        click(venues.getChildAt(0));
        VenueActivity venue = started(VenueActivity.class);
        idleUntil(() -> venue.findViewById(R.id.error_panel).getVisibility() == View.VISIBLE);
        api.setFailing(false);
        click(venue.findViewById(R.id.btn_error_update));
        RecyclerView venueEvents = venue.findViewById(R.id.recyclerView);
        idleUntil(() -> venueEvents.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, venue.findViewById(R.id.error_panel).getVisibility());
    }

    @Test
    public void anEmptyFirstPageSaysThereAreNoEvents() throws Exception {
        FilterOptions options = new FilterOptions();
        // A filter date of 1 January 2027 leaves the first page empty, so the list has no rows and
        // the "no events" message is shown.
        options.setSelectedDate(new SelectedDate(2027, 1, 1));
        Medeni.setFilterOptions(options);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = fragment(main, EventsFragment.class).getView();
        idleUntil(() -> page.findViewById(R.id.no_recent_events).getVisibility() == View.VISIBLE);
        assertEquals(0, list(main, EventsFragment.class).getAdapter().getItemCount());
        assertEquals("Golaýda çäre ýok", text(page, R.id.no_recent_events));
    }
}
