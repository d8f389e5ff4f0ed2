/*
 * Helpers that Robolectric tests use to bring the app up in a known state. startHost starts
 * StubHost and clears the state it and the Snackbar library keep between tests. save writes a
 * schedule, built with trip and schedule, into the app's Realm, and mainScreen then opens
 * ActivityMain with first run already marked done. Trip times come from clock, relative to the
 * current time, so today tells a test whether an offset still falls on the same calendar day.
 * await and awaitNoSnackbar drive the main looper, which Robolectric does not run by itself, until
 * a condition holds or the Snackbar has gone.
 */
package com.evnodor.kuetbusschedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.evnodor.kuetbusschedule.host.StubHost;
import com.evnodor.kuetbusschedule.model.ScheduleData;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps: the host's part, waiting for background work, and schedules built from the
 * current time.
 */
public final class TestSupport {
    private TestSupport() {}

    /**
     * The host's part of a start: stub server, https routing, FirebaseInitProvider, and a fresh
     * process's Snackbar queue (Robolectric keeps library singletons across tests).
     */
    public static void startHost() throws Exception {
        StubHost.start();
        // formPosts is static and lives on across tests in the same JVM, so clearing it here keeps
        // one test from seeing another's posted form fields.
        StubHost.formPosts.clear();
        // The manager is held in a private static field reached by name through reflection;
        // nulling it drops any Snackbar shown or queued by an earlier test. If the library renames
        // the field, getDeclaredField throws NoSuchFieldException and the start fails.
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        // The target is null because the field is static.
        queue.set(null, null);
    }

    /** Idles the main looper until the condition holds, while background threads work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The cap is 15 seconds of wall-clock time, not looper time, because the background
        // threads run in real time; the loop sleeps between passes rather than moving the looper
        // clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs every main-looper task that is due, such as results that background
            // threads posted since the last pass. The condition is checked after each pass, so a
            // result posted during the final pass before the deadline still counts.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Gives the background threads 20 ms between passes instead of spinning.
            Thread.sleep(20);
        }
    }

    /**
     * Moves the main looper's clock on until the activity's Snackbar has timed out and left. A
     * Snackbar shown while another is up waits in SnackbarManager behind a weak reference only, so
     * a garbage collection before the hand-over would drop it; after this the next one shows at once.
     */
    public static void awaitNoSnackbar(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Each round moves the looper clock on by 100 ms, then looks for the Snackbar's text view
        // in the window. The rounds run at waited = 0 through 10000, which is 101 rounds or 10100
        // ms of looper time, and the next check fails.
        for (int waited = 0; root.findViewById(R.id.snackbar_text) != null; waited += 100) {
            if (waited > 10000) {
                throw new AssertionError("Snackbar still shown");
            }
            // idleFor advances the looper's fake clock, so the Snackbar's timeout fires without
            // any real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Now plus the given minutes as "h:mm AM" text, the form the schedule uses. */
    public static String clock(int minutesFromNow) {
        // Locale.US keeps the AM/PM text in English whatever the JVM's locale. For example, at
        // 10:55 AM an offset of 10 gives "11:05 AM". At 11:30 PM an offset of 70 gives "12:40 AM"
        // and the date is dropped, which is the case today detects.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutesFromNow);
        return new SimpleDateFormat("h:mm a", Locale.US).format(time.getTime());
    }

    /** Whether now plus the given minutes is still today. */
    public static boolean today(int minutesFromNow) {
        // Compares the day of the year before and after the shift. At 11:30 PM, 45 minutes lands
        // on the next day, so the result is false. Across Dec 31 to Jan 1 the days (365 or 366
        // against 1) also differ, so the result is false there too.
        Calendar time = Calendar.getInstance();
        int day = time.get(Calendar.DAY_OF_YEAR);
        time.add(Calendar.MINUTE, minutesFromNow);
        return time.get(Calendar.DAY_OF_YEAR) == day;
    }

    /** A trip leaving campus, and coming back from Royal More, at now plus the given minutes. */
    public static String trip(String id, int minutesFromNow, String endCode) {
        // time and startCode both get the same clock text, with startCode prefixed by "Royal More,
        // ". id and endCode are pasted in unescaped, so they must not contain quotes. At 9:00 AM,
        // trip("1", 5, "X") gives {"id":"1","time":"9:05 AM","startCode":"Royal More, 9:05
        // AM","endCode":"X"}.
        return "{\"id\":\"" + id + "\",\"time\":\"" + clock(minutesFromNow) + "\",\"startCode\":\"Royal More, "
                + clock(minutesFromNow) + "\",\"endCode\":\"" + endCode + "\"}";
    }

    /** A schedule whose weekday list routeAs and Saturday list routeEs both hold the trips. */
    public static String schedule(String... trips) {
        // With no trips the list is "[]" and count is 0. Two trips give "count":2 and the same
        // two-item list in both routeAs and routeEs, while routeBs to routeDs stay empty.
        String list = "[" + String.join(",", trips) + "]";
        return "{\"version\":\"1\",\"updatedAt\":\"15 December 2026 at 9:00 PM\",\"count\":" + trips.length
                + ",\"routeData\":{\"routeAs\":" + list + ",\"routeBs\":[],\"routeCs\":[],\"routeDs\":[],\"routeEs\":"
                + list + "}}";
    }

    /** The app's Realm, opened as its screens open it. */
    public static Realm realm() {
        // Realm.init has to come before the configuration builder is used. The file name is fixed,
        // so every call here and the app's screens reach the same Realm.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("myrealm.realm").build());
        return Realm.getDefaultInstance();
    }

    /** Saves the schedule as a download does. */
    public static void save(String json) {
        Realm realm = realm();
        // clearDatabase is called before saveSchedule on the same instance. Gson fills
        // ScheduleData only from JSON keys that match its fields, which is the shape schedule
        // produces.
        ScheduleRealmQueries.clearDatabase(realm);
        ScheduleRealmQueries.saveSchedule(realm, new Gson().fromJson(json, ScheduleData.class));
    }

    /** Opens the main screen after its first run, as it opens once the slideshow has run. */
    public static ActivityMain mainScreen() {
        // The flag is written before the activity is built. apply updates the in-memory
        // preferences at once, so ActivityMain already sees firstrun as false during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.kuetbusschedule", Context.MODE_PRIVATE)
                .edit().putBoolean("firstrun", false).apply();
        // setup drives the activity through create, start and resume. The following idle then runs
        // the tasks those steps posted to the main looper.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
