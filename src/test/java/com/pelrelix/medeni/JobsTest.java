/*
 * Drives the app's screens end to end under Robolectric, one test per job a user does, and checks
 * what each screen shows. The jobs are the two main pages, paging and refreshing the event and
 * venue lists, event and venue details, dialing, filtering, switching language and theme, sending
 * feedback and cancelling network calls. Each test builds on TestHost's helpers and its shared api
 * object. Several tests hold the lock on api so that the app's requests stay pending, assert on
 * the in-between state (loading panel, progress row, queued calls), then release the lock and wait
 * for the outcome. The private helpers at the end pick a dialog item, fire a pull to refresh and
 * send a two-finger pinch.
 */
package com.pelrelix.medeni;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.pelrelix.medeni.data.api.MedeniApi;
import com.pelrelix.medeni.data.responses.TypeResponse;
import com.pelrelix.medeni.dialogs.DatePickerDialog;
import com.pelrelix.medeni.dialogs.LocaleDialog;
import com.pelrelix.medeni.dialogs.PhonesDialog;
import com.pelrelix.medeni.dialogs.RegionsDialog;
import com.pelrelix.medeni.dialogs.TypesDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of the app, each driven as a user does, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends TestHost {

    @Test
    public void startShowsBothPagesAndCachesTypesAndRegionsWithAllFirst() throws Exception {
        MainActivity main = launch();
        // Types and regions arrive after launch, and the assertions below read both, so the test
        // waits until neither is null.
        idleUntil(() -> Medeni.getTypes() != null && Medeni.getRegions() != null);

        ViewPager pager = main.findViewById(R.id.viewPager);
        // The main pager holds two pages, and the page at index 1 must be the venues fragment.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((SectionPagerAdapter) pager.getAdapter()).getItem(1) instanceof VenuesFragment);
        ArrayList<View> tabs = new ArrayList<>();
        // Collects the tab whose text is "Mekanlar"; clicking it must switch the pager to page 1
        // and mark that tab selected.
        main.findViewById(R.id.indicator).findViewsWithText(tabs, "Mekanlar", View.FIND_VIEWS_WITH_TEXT);
        click(tabs.get(0));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.get(0).isSelected());
        // Both cached lists start with an entry of id 0, the "All" entry of the test name, ahead
        // of the real items; there are five types in all.
        assertEquals(0, Medeni.getTypes().get(0).getId());
        assertEquals(5, Medeni.getTypes().size());
        assertEquals(0, Medeni.getRegions().get(0).getId());
        assertEquals("Aşgabat", Medeni.getRegions().get(1).getName().getLocalized());

        // A second launch must return the same non-empty device token, so the token is made once
        // and then reused.
        String device = Medeni.getDeviceToken();
        assertFalse(device.isEmpty());
        launch();
        assertEquals(device, Medeni.getDeviceToken());
    }

    @Test
    public void eventsListPagesOnScrollingAndRefreshes() throws Exception {
        MainActivity main;
        // While the test holds the stand-in, the first page waits for it.
        synchronized (api) {
            // The activity is built inside the lock, so its first page request cannot finish yet
            // and the loading panel is still showing.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View page = fragment(main, EventsFragment.class).getView();
            assertEquals(View.VISIBLE, page.findViewById(R.id.loading_panel).getVisibility());
        }
        RecyclerView events = list(main, EventsFragment.class);
        // The first page holds 20 rows; its arrival also hides the loading panel.
        idleUntil(() -> events.getAdapter().getItemCount() == 20);
        View row = events.getChildAt(0);
        assertEquals("Täze ýyl konserti", text(row, R.id.title));
        assertEquals("Milli drama teatry", text(row, R.id.place));
        // The list shows the time, then the month name, then the day, e.g. "18:00 Dekabr 18".
        assertEquals("18:00 Dekabr 18", text(row, R.id.date));
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_new).getVisibility());
        assertEquals(View.GONE, fragment(main, EventsFragment.class).getView().findViewById(R.id.loading_panel).getVisibility());

        synchronized (api) {
            // Scrolling to the last row, 19, asks for the next page; while the lock is held, a
            // 21st row appears at position 20 with its progress spinner showing.
            events.scrollToPosition(19);
            idleUntil(() -> events.getAdapter().getItemCount() == 21);
            events.scrollToPosition(20);
            idleUntil(() -> events.findViewHolderForAdapterPosition(20) != null);
            View progress = events.findViewHolderForAdapterPosition(20).itemView;
            assertEquals(View.VISIBLE, progress.findViewById(R.id.progress).getVisibility());
        }
        // Once the lock is released, the second page brings the list to 25 rows, and the row at 24
        // has view type 1, the same type as the first page's rows, so no progress row is left at
        // the end.
        idleUntil(() -> events.getAdapter().getItemCount() == 25 && events.getAdapter().getItemViewType(24) == 1);

        events.scrollToPosition(0);
        // A pull is only tried once the list is back at the top, where it cannot scroll further
        // up.
        idleUntil(() -> !events.canScrollVertically(-1));
        SwipeRefreshLayout refresh = fragment(main, EventsFragment.class).getView().findViewById(R.id.refresh);
        pull(refresh);
        // A refresh drops the later pages and shows the first page of 20 again.
        idleUntil(() -> events.getAdapter().getItemCount() == 20);
        assertEquals("Täze ýyl konserti", text(events.getChildAt(0), R.id.title));

        // A pull while a later page is on its way: that page's answer is dropped.
        synchronized (api) {
            events.scrollToPosition(19);
            idleUntil(() -> events.getAdapter().getItemCount() == 21);
            pull(refresh);
        }
        // After the release, the list has 20 rows ending in an ordinary row: the stale second page
        // was not appended and the progress row is gone.
        idleUntil(() -> events.getAdapter().getItemCount() == 20 && events.getAdapter().getItemViewType(19) == 1);

        // A pull after a later page failed.
        failLaterPage(events);
        // failLaterPage leaves a failed later page behind; a pull after that still gives the plain
        // first page.
        api.setFailing(false);
        pull(refresh);
        idleUntil(() -> events.getAdapter().getItemCount() == 20 && events.getAdapter().getItemViewType(19) == 1);
    }

    @Test
    public void venuesListShowsTheVenuesOfTheRegion() throws Exception {
        MainActivity main = launch();
        RecyclerView venues = list(main, VenuesFragment.class);
        idleUntil(() -> venues.getChildCount() > 0);
        // This region has five venues; the phones line joins the numbers with ", ".
        assertEquals(5, venues.getAdapter().getItemCount());
        View row = venues.getChildAt(1);
        assertEquals("Kinokonsert merkezi", text(row, R.id.name));
        assertEquals("Bitarap Türkmenistan şaýoly, 54", text(row, R.id.address));
        assertEquals("+993 12 44-10-20, +993 12 44-10-21", text(row, R.id.phones));

        // Two pulls while the page is on its way: only the last answer is listed.
        SwipeRefreshLayout refresh = fragment(main, VenuesFragment.class).getView().findViewById(R.id.refresh);
        // Waits for the list's own load to finish, so that the running count of 1 below belongs to
        // the first pull alone.
        idleUntil(() -> HttpClient.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        synchronized (api) {
            pull(refresh);
            idleUntil(() -> HttpClient.getInstance().getClient().dispatcher().runningCallsCount() == 1);
            // The second pull is sent while the first pull's call is still running.
            pull(refresh);
        }
        // Both calls must finish before the count is checked; 5 rather than 10 shows the two
        // answers were not both appended.
        idleUntil(() -> HttpClient.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        idleUntil(() -> venues.getAdapter().getItemCount() > 0);
        assertEquals(5, venues.getAdapter().getItemCount());
    }

    @Test
    public void eventDetailsShowTheEventAndItsRowLosesTheNewBadge() throws Exception {
        MainActivity main = launch();
        RecyclerView events = list(main, EventsFragment.class);
        click(events.getChildAt(0));
        // Clicking the first event row opens its details screen.
        EventActivity event = started(EventActivity.class);

        // The title is prefixed with the event's type list ending in ":", and the details date
        // puts the month and day before the time, unlike the list row.
        assertEquals("Konsert: Täze ýyl konserti", text(event, R.id.name));
        assertEquals("Dekabr 18, 18:00", text(event, R.id.date));
        // The first event has no price, so its price line is hidden.
        assertEquals(View.GONE, event.findViewById(R.id.price).getVisibility());
        assertEquals("Milli drama teatry", text(event, R.id.venue_name));
        assertEquals("Aşgabat şäheri Magtymguly şaýoly, 79", text(event, R.id.venue_address));
        assertEquals("+993 12 39-00-01", text(event, R.id.phones));
        assertEquals("Täze ýyl konserti – ähli maşgala üçin.", text(event, R.id.description));

        View image = event.findViewById(R.id.image);
        // The pinch helper checks that the image scales up while the fingers spread; once they
        // lift, the scale must return to exactly 1.
        pinch(image);
        assertEquals(1f, image.getScaleX(), 0f);

        // Opening the event clears the "new" badge on its row back in the main list.
        idleUntil(() -> events.getChildAt(0).findViewById(R.id.is_new).getVisibility() == View.GONE);
        click(event.findViewById(R.id.back));
        assertTrue(event.isFinishing());
    }

    @Test
    public void venueDetailsListTheVenuesEventsPageByPage() throws Exception {
        MainActivity main = launch();
        RecyclerView venues = list(main, VenuesFragment.class);
        idleUntil(() -> venues.getChildCount() > 0);
        click(venues.getChildAt(0));
        VenueActivity venue = started(VenueActivity.class);

        assertEquals("Milli drama teatry", text(venue, R.id.name));
        assertEquals("Aşgabat şäheri Magtymguly şaýoly, 79", text(venue, R.id.address));
        assertEquals("+993 12 39-00-01", text(venue, R.id.phones));
        // Opening a venue reports it to the API as seen, together with the device token and venue
        // id 1.
        idleUntil(() -> api.hasSeenVenue(Medeni.getDeviceToken(), 1));

        RecyclerView events = venue.findViewById(R.id.recyclerView);
        // The venue's own events list fills to 12 rows, and its last row is an ordinary row with
        // no progress row after it.
        idleUntil(() -> events.getAdapter().getItemCount() == 12 && events.getAdapter().getItemViewType(11) == 1);

        click(events.getChildAt(0));
        EventActivity event = started(EventActivity.class);
        assertEquals("Konsert: Täze ýyl konserti", text(event, R.id.name));
    }

    @Test
    public void callingAVenueDialsItsPhoneOrOffersThePhones() throws Exception {
        MainActivity main = launch();
        RecyclerView venues = list(main, VenuesFragment.class);
        idleUntil(() -> venues.getChildCount() > 1);

        click(venues.getChildAt(0));
        VenueActivity venue = started(VenueActivity.class);
        // The first venue has a single phone, so the call button starts a dial intent at once.
        click(venue.findViewById(R.id.phone_call));
        Intent dial = shadowOf(venue).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+993 12 39-00-01", dialed(dial));

        // The second venue has two phones, so the call button opens a dialog listing both instead
        // of dialing.
        click(venues.getChildAt(1));
        venue = started(VenueActivity.class);
        click(venue.findViewById(R.id.phone_call));
        PhonesDialog phones = fragment(venue, PhonesDialog.class);
        ListView options = phones.getView().findViewById(R.id.listView);
        assertEquals(2, options.getAdapter().getCount());
        // Picking position 1 dials the second number.
        options.performItemClick(null, 1, 1);
        dial = shadowOf(venue).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+993 12 44-10-21", dialed(dial));
    }

    private static String dialed(Intent intent) {
        // Uri.decode turns percent escapes back into characters, so the expected numbers can be
        // written with their plain spaces.
        return Uri.decode(intent.getData().toString());
    }

    @Test
    public void filterReloadsBothListsWithTheChosenTypeRegionAndDate() throws Exception {
        MainActivity main = launch();
        idleUntil(() -> Medeni.getTypes() != null && Medeni.getRegions() != null);
        click(main.findViewById(R.id.filter));
        FilterActivity filter = started(FilterActivity.class);

        click(filter.findViewById(R.id.type));
        // Type position 2 gives "Teatr" and region position 1 gives "Aşgabat"; in both lists the
        // "All" entry comes first.
        pick(fragment(filter, TypesDialog.class).getView(), 2);
        assertEquals("Teatr", text(filter, R.id.type_text));
        click(filter.findViewById(R.id.region));
        pick(fragment(filter, RegionsDialog.class).getView(), 1);
        assertEquals("Aşgabat", text(filter, R.id.region_text));

        click(filter.findViewById(R.id.date));
        View date = fragment(filter, DatePickerDialog.class).getView();
        DatePicker picker = date.findViewById(R.id.date_picker);
        // Looks up the picker's month spinner by the framework's own "month" id.
        NumberPicker month = picker.findViewById(Resources.getSystem().getIdentifier("month", "id", "android"));
        // The month spinner shows the app's short month names and sits second among its siblings.
        assertEquals(Arrays.asList(filter.getResources().getStringArray(R.array.months_short)), Arrays.asList(month.getDisplayedValues()));
        assertEquals(1, ((ViewGroup) month.getParent()).indexOfChild(month));
        // DatePicker months are zero-based, so 11 is December; the shown text uses one-based
        // months, giving "19.12.2026".
        picker.updateDate(2026, 11, 19);
        click(date.findViewById(R.id.select_date));
        assertEquals("19.12.2026", text(filter, R.id.date_text));

        click(filter.findViewById(R.id.make_filter));
        assertTrue(filter.isFinishing());
        RecyclerView events = list(main, EventsFragment.class);
        RecyclerView venues = list(main, VenuesFragment.class);
        // Applying the filter closes the screen and reloads both lists: one event and three venues
        // match.
        idleUntil(() -> events.getAdapter().getItemCount() == 1 && venues.getAdapter().getItemCount() == 3);
        assertEquals("Gyşky ertekiler", text(events.getChildAt(0), R.id.title));

        // The date sheet keeps its date and its select button when the screen is recreated, as on
        // rotation.
        ActivityController<FilterActivity> rotated = Robolectric.buildActivity(FilterActivity.class).setup();
        click(rotated.get().findViewById(R.id.date));
        rotated.recreate();
        date = fragment(rotated.get(), DatePickerDialog.class).getView();
        picker = date.findViewById(R.id.date_picker);
        // After recreation the picker still holds 19 December 2026, with the month zero-based.
        assertEquals(Arrays.asList(2026, 11, 19), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        click(date.findViewById(R.id.select_date));
        assertEquals("19.12.2026", text(rotated.get(), R.id.date_text));

        click(main.findViewById(R.id.filter));
        filter = started(FilterActivity.class);
        // Clearing the filter empties the stored type and date and reloads the unfiltered first
        // page of 20.
        click(filter.findViewById(R.id.clear_filter));
        assertNull(Medeni.getFilterOptions().getType());
        assertNull(Medeni.getFilterOptions().getSelectedDate());
        idleUntil(() -> events.getAdapter().getItemCount() == 20);

        click(main.findViewById(R.id.filter));
        filter = started(FilterActivity.class);
        click(filter.findViewById(R.id.back));
        assertTrue(filter.isFinishing());
    }

    @Test
    public void languageSwitchRestartsInRussian() throws Exception {
        MainActivity main = launch();
        click(main.findViewById(R.id.settings));
        SettingsActivity settings = started(SettingsActivity.class);
        assertEquals("Türkmençe", text(settings, R.id.lang_text));

        click(settings.findViewById(R.id.language));
        // Language position 1 is Russian; picking it stores "ru", closes settings and starts a new
        // main screen.
        pick(fragment(settings, LocaleDialog.class).getView(), 1);
        assertEquals("ru", Medeni.getLocale());
        assertTrue(settings.isFinishing());

        main = started(MainActivity.class);
        RecyclerView events = list(main, EventsFragment.class);
        idleUntil(() -> events.getChildCount() > 0);
        // The new main screen's strings, event titles and month names are all Russian.
        assertEquals("События", main.getString(R.string.events));
        assertEquals("Новогодний концерт", text(events.getChildAt(0), R.id.title));
        assertEquals("18:00 Декабрь 18", text(events.getChildAt(0), R.id.date));

        click(main.findViewById(R.id.settings));
        assertEquals("Русский", text(started(SettingsActivity.class), R.id.lang_text));
    }

    @Test
    public void darkModeSwitchRestartsInTheDarkTheme() throws Exception {
        MainActivity main = launch();
        click(main.findViewById(R.id.settings));
        SettingsActivity settings = started(SettingsActivity.class);
        Switch darkMode = settings.findViewById(R.id.dark_mode);
        assertFalse(darkMode.isChecked());

        // Turning dark mode on stores the setting, closes settings and starts a new main screen.
        click(darkMode);
        assertTrue(Medeni.isDarkModeEnabled());
        assertTrue(settings.isFinishing());
        main = started(MainActivity.class);
        TypedValue background = new TypedValue();
        main.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // The new theme's window background resolves to the dark colour, and event titles use the
        // white text colour.
        assertEquals(main.getResources().getColor(R.color.dark_black_color), background.data);
        RecyclerView events = list(main, EventsFragment.class);
        idleUntil(() -> events.getChildCount() > 0);
        assertEquals(main.getResources().getColor(R.color.white_text_color),
                ((TextView) events.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void feedbackIsPostedWithTheDeviceIdOnlyWhenBothFieldsAreFilled() throws Exception {
        MainActivity main = launch();
        click(main.findViewById(R.id.settings));
        SettingsActivity settings = started(SettingsActivity.class);
        click(settings.findViewById(R.id.contact));
        View form = fragment(settings, ContactFragment.class).getView();
        // Counts the feedback already received, so the new post is read at that index.
        int posted = api.getFeedback().size();

        ((TextView) form.findViewById(R.id.email)).setText("aman@example.tm");
        // With the message empty, sending only shows a toast asking to fill the empty fields.
        click(form.findViewById(R.id.send));
        assertEquals("Boş meýdanlary dolduryň", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.message)).setText("Sag boluň!");
        click(form.findViewById(R.id.send));
        // With both fields filled, the post is sent and the contact form closes, followed by a
        // thank-you toast.
        idleUntil(() -> fragment(settings, ContactFragment.class) == null);
        assertEquals("Hatyňyz iberildi", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = api.getFeedback().get(posted);
        assertEquals("aman@example.tm", sent.get("email"));
        assertEquals("Sag boluň!", sent.get("message"));
        // The post also carries the device token as device_id.
        assertEquals(Medeni.getDeviceToken(), sent.get("device_id"));
    }

    @Test
    public void cancelAllCancelsTheQueuedAndRunningCalls() throws Exception {
        List<Call<TypeResponse>> calls = new ArrayList<>();
        List<Boolean> answered = new ArrayList<>();
        int queued;
        // While the test holds the stand-in, the calls that OkHttp runs wait for it; the rest queue.
        synchronized (api) {
            for (int i = 0; i < 8; i++) {
                Call<TypeResponse> call = MedeniApi.getApi().getTypes();
                call.enqueue(new Callback<TypeResponse>() {
                    @Override
                    public void onResponse(Call<TypeResponse> call, Response<TypeResponse> response) {
                        answered.add(true);
                    }

                    @Override
                    public void onFailure(Call<TypeResponse> call, Throwable t) {
                        answered.add(false);
                    }
                });
                calls.add(call);
            }
            // A count above zero proves that some calls were waiting in OkHttp's queue and never
            // started, so cancelAll has to reach both kinds.
            queued = HttpClient.getInstance().getClient().dispatcher().queuedCallsCount();
            HttpClient.getInstance().cancelAll(null);
        }
        // Each call still reports back once the lock is released, and none reports a response.
        idleUntil(() -> answered.size() == 8);
        assertTrue(queued > 0);
        assertFalse(answered.contains(true));
        assertTrue(calls.get(0).isCanceled());
        assertTrue(calls.get(7).isCanceled());
    }

    private static void pick(View options, int position) {
        ListView listView = options.findViewById(R.id.listView);
        // Clicks the row with no view, using the position as the id, then runs the main looper's
        // pending work so the choice takes effect.
        listView.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the end of a pull on the list does: the layout's refresh listener runs. (Robolectric
     * draws no frames, so the pull's spinner animation never ends by itself.)
     */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // Reads the support library's private listener field by name, so the refresh runs without
        // the gesture; renaming that field breaks this helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /**
     * Puts finger 0 down at (100, 100) and finger 1 at (120, 100), then spreads them 20 px each
     * way per step. After five steps they sit at 0 and 220, so the span grows from 20 to 220.
     */
    private static void pinch(View view) {
        // Two fingers move apart, then lift.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        at[0].x = 100; at[0].y = 100; at[1].x = 120; at[1].y = 100;
        // The pointer index, here 1, is packed into the action with ACTION_POINTER_INDEX_SHIFT so
        // the view knows which finger went down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 1; step <= 5; step++) {
            at[0].x = 100 - step * 20; at[1].x = 120 + step * 20;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 + step * 20, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue("pinch zooms: " + view.getScaleX(), view.getScaleX() > 1f);
        // Lifts finger 1 first, then ends the gesture with ACTION_UP at finger 0's last spot.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 210, MotionEvent.ACTION_UP, at[0].x, at[0].y, 0));
    }
}
