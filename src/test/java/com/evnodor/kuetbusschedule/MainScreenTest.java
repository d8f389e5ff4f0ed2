/*
 * Builds schedules whose trip times are relative to the current clock, opens the main screen, and
 * checks which side, list and empty state it shows. Both the side and the day depend on when the
 * test runs. So each test first works out the side with khulnaHours and the day with friday or
 * currentScheduleDay, and derives its expectations from them. shows is the shared checker: it
 * returns the single card when a trip is listed and null for the empty state. trip builds one trip
 * JSON whose start code carries its own time, which the Khulna side displays.
 */
package com.evnodor.kuetbusschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnodor.kuetbusschedule.SlideViewPager.ActivitySlideshow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final int EX = View.MeasureSpec.EXACTLY;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    /** Job 1: a first start opens the slideshow, then (database empty) the download screen, and finishes. */
    @Test
    public void firstStartOpensSlideshowThenDownload() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Started intents are read back one at a time; after the two expected ones, null proves no
        // third screen was opened.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDownload.class.getName(), download.getComponent().getClassName());
        // The download screen is asked for an update because the first run finds no saved
        // schedule.
        assertTrue(download.getBooleanExtra("firstrunNeedUpdate", false));
        assertEquals(ActivitySlideshow.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
        // The firstrun preference is written false, so a later start skips this path.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.example.kuetbusschedule", 0)
                .getBoolean("firstrun", true));
    }

    /** Job 4: the main screen lists the upcoming trips of the side the time picks (or Friday's or the empty state). */
    @Test
    public void listsUpcomingTripsOfTheSideTheTimePicks() {
        String at = TestSupport.clock(30);
        // The same time is used for departure and start code, so the expected time is the same on
        // either side.
        TestSupport.save(TestSupport.schedule(trip("Bus-7", at, at)));
        // The side is computed just before the screen opens, so both see the same side unless a
        // boundary minute passes in between.
        boolean khulna = khulnaHours();
        ActivityMain main = TestSupport.mainScreen();
        assertNull(shadowOf(main).getNextStartedActivity());
        shows(main, khulna, "Bus-7", at, 30);
    }

    /** Job 5: the fab switches side; the Khulna list comes from the start code's time, to Campus. */
    @Test
    public void fabSwitchesSide() {
        String at = TestSupport.clock(30);
        String back = TestSupport.clock(60);
        TestSupport.save(TestSupport.schedule(trip("Bus-3", at, back)));
        boolean khulna = khulnaHours();
        ActivityMain main = TestSupport.mainScreen();
        // Two clicks go to the other side and back. On the Khulna side the card shows the
        // start-code time back with 60 minutes; on the other side it shows at with 30.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.fabMain).performClick();
            khulna = !khulna;
            shows(main, khulna, "Bus-3", khulna ? back : at, khulna ? 60 : 30);
        }
    }

    /** Job 6: the on-trip item lists the trips that left within the hour; a second tap returns to the routes. */
    @Test
    public void onTripItemTogglesBusesOnTrip() {
        String gone = TestSupport.clock(-20);
        String next = TestSupport.clock(30);
        TestSupport.save(TestSupport.schedule(trip("Bus-1", gone, gone), trip("Bus-2", next, next)));
        boolean khulna = khulnaHours();
        ActivityMain main = TestSupport.mainScreen();
        // The on-trip list looks back one hour, so Bus-1, which left 20 minutes ago, appears with
        // a negative offset and Bus-2 does not.
        shadowOf(main).clickMenuItem(R.id.app_bar_onTrip);
        assertEquals("Bus On Trip", text(main, R.id.tvNearByRoutes));
        shows(main, khulna, "Bus-1", gone, -20);
        // A second tap on the same item returns to the upcoming list with its "Nearby Routes"
        // header.
        shadowOf(main).clickMenuItem(R.id.app_bar_onTrip);
        assertEquals("Nearby Routes", text(main, R.id.tvNearByRoutes));
        shows(main, khulna, "Bus-2", next, 30);
    }

    /** Job 7: tapping a card shows its remarks, tapping again hides them. */
    @Test
    public void tappingCardTogglesRemarks() {
        // If a trip 30 minutes ahead would fall into tomorrow, a trip 20 minutes ago is used
        // instead and reached through the on-trip list.
        int min = TestSupport.today(30) ? 30 : -20;
        String at = TestSupport.clock(min);
        TestSupport.save(TestSupport.schedule(trip("Bus-7", at, at)));
        boolean khulna = khulnaHours();
        ActivityMain main = TestSupport.mainScreen();
        if (min < 0) {
            shadowOf(main).clickMenuItem(R.id.app_bar_onTrip);
        }
        View card = shows(main, khulna, "Bus-7", at, min);
        // On Friday no card is shown at all, so the remark checks below are skipped.
        assertEquals(friday(), card == null);
        if (friday()) {
            return;
        }
        View remarks = card.findViewById(R.id.remarks_expand_area);
        assertEquals(View.GONE, remarks.getVisibility());
        card.findViewById(R.id.card_view).performClick();
        assertEquals(View.VISIBLE, remarks.getVisibility());
        // The remark depends on the side: the Khulna side shows "Normal Route", while the campus
        // side shows the end code as written.
        assertEquals(khulna ? "Normal Route" : "Direct to Sonadanga", text(card, R.id.remarks));
        card.findViewById(R.id.card_view).performClick();
        assertEquals(View.GONE, remarks.getVisibility());
    }

    /** Rules: a trip past the window gives the empty states; Saturday lists only the Saturday trips. */
    @Test
    public void emptyStatesAndSaturdayList() {
        // A trip 300 minutes ahead lies beyond the upcoming window, so both lists come up empty.
        String late = TestSupport.clock(300);
        TestSupport.save(TestSupport.schedule(trip("Bus-9", late, late)));
        boolean khulna = khulnaHours();
        ActivityMain main = TestSupport.mainScreen();
        shows(main, khulna, null, late, 300);
        shadowOf(main).clickMenuItem(R.id.app_bar_onTrip);
        // The offset -1 only selects the on-trip empty title; Bus-9 is still in the future, so
        // nothing is on trip.
        shows(main, khulna, null, late, -1);
        String at = TestSupport.clock(30);
        String week = trip("Week", at, at);
        String json = TestSupport.schedule(week);
        // The last copy of the week trip, and everything after it, is replaced by the Sat trip and
        // the closing brackets. The final list in the schedule then holds "Sat", while the earlier
        // lists keep "Week".
        TestSupport.save(json.substring(0, json.lastIndexOf(week)) + trip("Sat", at, at) + "]}}");
        // Which list the screen reads follows the schedule day that ScheduleTimeUtils reports.
        boolean saturday = ScheduleTimeUtils.currentScheduleDay() == ScheduleDay.SATURDAY;
        shows(TestSupport.mainScreen(), khulnaHours(), saturday ? "Sat" : "Week", at, 30);
    }

    /** Job 10: back once shows the toast, back twice within 2 s finishes; after 2 s it asks again. */
    @Test
    public void backTwiceExits() {
        // Fixed times are enough here, since only the back handling is checked.
        TestSupport.save(TestSupport.schedule(trip("Bus-7", "9:00 AM", "9:00 AM")));
        ActivityMain main = TestSupport.mainScreen();
        main.onBackPressed();
        assertEquals("Press again to exit app", ShadowToast.getTextOfLatestToast());
        // 2100 ms outlasts the 2 s window, so the next press counts as a first press again and
        // shows a second toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press falls within 2 s of the previous one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static String trip(String id, String time, String start) {
        return "{\"id\":\"" + id + "\",\"time\":\"" + time + "\",\"startCode\":\"Royal More, " + start
                + "\",\"endCode\":\"Direct to Sonadanga\"}";
    }

    private static boolean friday() {
        return ScheduleTimeUtils.currentScheduleDay() == ScheduleDay.FRIDAY;
    }

    /**
     * Works in minutes since midnight. The Khulna side is 420 to 495 inclusive (7:00 to 8:15), or
     * strictly between 1065 and 1315 (17:45 to 21:55). For example, 7:30 gives 450 and the Khulna
     * side, while 12:00 gives 720 and the campus side.
     */
    private static boolean khulnaHours() {
        Calendar now = Calendar.getInstance();
        int t = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return t >= 420 && t <= 495 || t > 1065 && t < 1315;
    }

    private static String text(ActivityMain main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the card for id, or null when nothing is listed. min is the expected number of
     * minutes away, negative for a trip that already left; a null id expects the empty state.
     */
    private static View shows(ActivityMain main, boolean khulna, String id, String time, int min) {
        assertEquals(khulna ? "Khulna City" : "KUET, Fulbarigate", text(main, R.id.tvCurrentLocation));
        RecyclerView list = main.findViewById(R.id.trip_recycle_view);
        // The on-trip query looks back one hour within the day (subtractTimeCode), so it finds nothing in the 12 AM hour.
        boolean midnightHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0;
        // A card is expected only when there is a trip, it is not Friday, the trip time is still
        // today, and it is not an on-trip look during the midnight hour.
        boolean listed = id != null && !friday() && TestSupport.today(min) && (min > 0 || !midnightHour);
        assertEquals(listed ? View.VISIBLE : View.GONE, list.getVisibility());
        // The empty layout and the list are always shown in opposite states.
        assertEquals(listed ? View.GONE : View.VISIBLE, main.findViewById(R.id.fridayLayout).getVisibility());
        if (!listed) {
            // The empty title is chosen in this order: Friday first, then a negative offset for
            // the on-trip list, else the upcoming message.
            assertEquals(friday() ? "It's Friday Buddy!" : min < 0 ? "No Buses Are On Trip" : "No Routes Are Available",
                    text(main, R.id.emptyTitleTV));
            return null;
        }
        // RecyclerView creates its child views only during layout, so without measure and layout
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, EX), View.MeasureSpec.makeMeasureSpec(1920, EX));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View card = list.getChildAt(0);
        assertEquals(id, text(card, R.id.tripName));
        // The sides swap the labels: the Khulna side runs from Sonadanga to Campus, and the other
        // side the reverse.
        assertEquals(khulna ? "Campus" : "Sonadanga", text(card, R.id.toLocation));
        assertEquals(khulna ? "Sonadanga" : "Campus", text(card, R.id.fromLocation));
        assertEquals(time, text(card, R.id.tripTime));
        // One minute of drift is allowed, since the clock can tick between building the schedule
        // and binding the card.
        assertEquals(Math.abs(min), Integer.parseInt(text(card, R.id.remainingTimeFirst)), 1);
        // Negative offsets read "mins ago" and all others read "minutes".
        assertEquals(min < 0 ? "mins ago" : "minutes", text(card, R.id.remainingTimeSecond));
        return card;
    }
}
