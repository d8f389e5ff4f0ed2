/*
 * Robolectric tests that drive the slideshow and download screens end to end against StubHost,
 * which serves the file named by StubHost.scheduleFile. Helpers build the screens, click cards,
 * poll the view tree for messages and compare the Realm contents with the JSON file. Tests that
 * point scheduleFile at a missing file restore it in finally, because the field is static and
 * shared by every test. setUp starts the host before each test so the screens have something to
 * fetch.
 */
package com.evnodor.kuetbusschedule;

import static com.evnodor.kuetbusschedule.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evnodor.kuetbusschedule.SlideViewPager.ActivitySlideshow;
import com.evnodor.kuetbusschedule.database.DatabaseUpdateInfo;
import com.evnodor.kuetbusschedule.database.ScheduleEntry;
import com.evnodor.kuetbusschedule.host.StubHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;

import io.realm.RealmResults;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Before
    public void setUp() throws Exception {
        startHost();
    }

    private static void offline() {
        // With no active network info, both screens treat the device as offline, so the next
        // download attempt stops at the connection message.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static ActivitySlideshow slideshow() {
        return Robolectric.buildActivity(ActivitySlideshow.class).setup().get();
    }

    /**
     * The extra decides whether a successful download also starts ActivityMain.
     */
    private static ActivityDownload download(boolean firstRun) {
        return Robolectric.buildActivity(ActivityDownload.class, new Intent().putExtra("firstrunNeedUpdate", firstRun))
                .setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Searches the whole view tree depth first, and a match anywhere below makes the result true.
     * Snackbars place their text under the window's decor view, so a search started there finds
     * them.
     */
    private static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static void awaitShows(Activity activity, String text) throws InterruptedException {
        await(() -> shows(activity.getWindow().getDecorView(), text));
    }

    private static RealmResults<ScheduleEntry> entries() {
        return realm().where(ScheduleEntry.class).findAll();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // and null means nothing was started since the last check.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void next(Activity activity, int times) {
        for (int i = 0; i < times; i++) {
            click(activity, R.id.cvNextBtn);
        }
    }

    private static void assertStubSaved() throws Exception {
        // Reads the same file the host serves, so the expected numbers follow the stub data.
        JsonObject json = JsonParser.parseReader(new FileReader(StubHost.scheduleFile)).getAsJsonObject();
        // Sums the sizes of every array under routeData. Example: arrays of 3, 4 and 2 trips
        // expect 9 saved ScheduleEntry objects.
        assertEquals(json.getAsJsonObject("routeData").entrySet().stream()
                .mapToInt(e -> e.getValue().getAsJsonArray().size()).sum(), entries().size());
        // The first DatabaseUpdateInfo must hold the JSON's updatedAt, which shows the header was
        // saved with the trips.
        assertEquals(json.get("updatedAt").getAsString(),
                realm().where(DatabaseUpdateInfo.class).findAll().get(0).getUpdateTime());
    }

    private static void assertPage(ActivitySlideshow show, int page) {
        assertEquals(page, ((ViewPager) show.findViewById(R.id.slideViewPager)).getCurrentItem());
        ViewGroup dots = show.findViewById(R.id.dotsLayout);
        // Five dots: the one for the current page is goldenDark and all others are darkAsh.
        for (int i = 0; i < 5; i++) {
            assertEquals(show.getColor(i == page ? R.color.goldenDark : R.color.darkAsh),
                    ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
        // The back card is hidden only on the first page.
        assertEquals(page == 0 ? View.GONE : View.VISIBLE, show.findViewById(R.id.cvBackBtn).getVisibility());
    }

    /** Slideshow: next/back page with the dots; last next saves the download, opens main on first run only. */
    @Test
    public void slideshowPagesAndDownloads() throws Exception {
        ActivitySlideshow s = slideshow();
        // One next and one back return to page 0 before the loop, checking that back undoes next.
        next(s, 1);
        click(s, R.id.cvBackBtn);
        for (int page = 0; page < 5; page++) {
            assertPage(s, page);
            // The fifth next, pressed on page 4, starts the download instead of moving on.
            next(s, 1);
        }
        await(s::isFinishing);
        assertStubSaved();
        assertEquals(ActivityMain.class.getName(), started(s));
        // A completed first run stores false under firstSlideshowRun, which is why the second
        // slideshow below opens nothing.
        assertFalse(s.getSharedPreferences("com.evnodor.kuetbusschedule", Activity.MODE_PRIVATE).getBoolean("firstSlideshowRun", true));
        ActivitySlideshow again = slideshow();
        next(again, 5);
        await(again::isFinishing);
        assertNull(started(again));
    }

    /** Slideshow offline: last next shows the message and saves nothing. */
    @Test
    public void slideshowOffline() throws Exception {
        offline();
        ActivitySlideshow s = slideshow();
        // Five nexts reach the last page and press its next once, where the network check stops
        // the download.
        next(s, 5);
        awaitShows(s, "Error! Please connect to the Internet.");
        assertTrue(realm().isEmpty());
    }

    /** Slideshow: an empty fetch shows the error and keeps the schedule, the first run and the last page; next retries. */
    @Test
    public void slideshowFetchFailure() throws Exception {
        save(schedule(trip("Old-1", 30, "Normal")));
        // A missing file makes the host's answer fail, so the fetch comes back empty.
        StubHost.scheduleFile = new File("stubs/missing.json");
        ActivitySlideshow s = slideshow();
        try {
            next(s, 5);
            awaitShows(s, "Error! Please check your internet connection.");
        } finally {
            StubHost.scheduleFile = new File("stubs/schedule.json");
        }
        assertFalse(s.isFinishing());
        // Still the two "Old-1" entries saved above, so a failed fetch cleared nothing.
        assertEquals(2, entries().stream().filter(e -> e.getId().equals("Old-1")).count());
        assertTrue(s.getSharedPreferences("com.evnodor.kuetbusschedule", Activity.MODE_PRIVATE).getBoolean("firstSlideshowRun", true));
        // Still on the last page, so one more next retries the download.
        assertPage(s, 4);
        next(s, 1);
        await(s::isFinishing);
        assertStubSaved();
    }

    /** Download: replaces the schedule, toasts, opens main only with firstrunNeedUpdate, finishes. */
    @Test
    public void downloadReplacesSchedule() throws Exception {
        save(schedule(trip("Old-1", 30, "Normal")));
        ActivityDownload d = download(true);
        click(d, R.id.cvDownloadBtn);
        await(d::isFinishing);
        assertTrue(entries().stream().noneMatch(e -> e.getId().equals("Old-1")));
        assertStubSaved();
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityMain.class.getName(), started(d));
        ActivityDownload later = download(false);
        click(later, R.id.cvDownloadBtn);
        await(later::isFinishing);
        assertNull(started(later));
    }

    /** Download: an empty fetch keeps the schedule and re-enables the button; offline message. */
    @Test
    public void downloadFailures() throws Exception {
        save(schedule(trip("Old-1", 30, "Normal")));
        StubHost.scheduleFile = new File("stubs/missing.json");
        try {
            ActivityDownload d = download(false);
            click(d, R.id.cvDownloadBtn);
            // Checked straight after the click, while the task is still running.
            assertFalse(d.findViewById(R.id.cvDownloadBtn).isEnabled());
            awaitShows(d, "Try again. Couldn't get Data from server.");
            assertTrue(d.findViewById(R.id.cvDownloadBtn).isEnabled());
            assertEquals(2, entries().stream().filter(e -> e.getId().equals("Old-1")).count());
            awaitNoSnackbar(d);
        } finally {
            StubHost.scheduleFile = new File("stubs/schedule.json");
        }
        // Goes offline only after the stub is restored, so the missing network is the only cause
        // of the message.
        offline();
        ActivityDownload off = download(false);
        click(off, R.id.cvDownloadBtn);
        awaitShows(off, "Error! Please connect to the Internet.");
    }
}
