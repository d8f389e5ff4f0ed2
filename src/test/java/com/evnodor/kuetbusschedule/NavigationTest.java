/*
 * Saves one schedule with five one-trip lists and a known update date, then drives the main and
 * detail screens' menus and the home bottom sheet. sheet opens the sheet through the home item and
 * drains the looper. shown finds the NavigationBottomSheet fragment and its NavigationView. select
 * fires a menu item as a tap would. assertLinks taps the three developer buttons and checks the
 * VIEW intents they start. One test lowers SDK_INT to reach the below-21 branch, which opens
 * screens instead of dialogs.
 */
package com.evnodor.kuetbusschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnodor.kuetbusschedule.Mdpi.ActivityAboutApp;
import com.evnodor.kuetbusschedule.Mdpi.ActivityAboutDev;
import com.evnodor.kuetbusschedule.SlideViewPager.ActivitySlideshow;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private static final String DATE = "3 May 2026";

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        // Each entry is written with a leading comma, and substring(1) below drops the first one
        // so the JSON object stays valid.
        String routes = "";
        for (char c = 'A'; c <= 'E'; c++) {
            // c - 'A' + 6 gives 6 for A up to 10 for E, so the trips run from 6:00 AM to 10:00 AM,
            // with ids and codes carrying the letter.
            routes += ",\"route" + c + "s\":[{\"id\":\"T" + c + "\",\"time\":\"" + (c - 'A' + 6)
                    + ":00 AM\",\"startCode\":\"From " + c + "\",\"endCode\":\"To " + c + "\"}]";
        }
        // updatedAt holds the date followed by a time, while the about views are expected to show
        // only the date part.
        TestSupport.save("{\"version\":\"1\",\"updatedAt\":\"" + DATE + " at 9:00 PM\",\"count\":5,\"routeData\":{"
                + routes.substring(1) + "}}");
    }

    /** Job 8: the detail item lists every saved trip of the five lists; the update item opens the download screen. */
    @Test
    public void menuOpensDetailAndUpdate() {
        ActivityMain main = TestSupport.mainScreen();
        shadowOf(main).clickMenuItem(R.id.app_bar_detailView);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the intent the menu started, so it runs with whatever
        // extras the main screen put there.
        ListView list = Robolectric.buildActivity(ActivityDetail.class, detail).setup().get().findViewById(R.id.lvSchedule);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        // Each row is the id, two spaces, the time, a newline, then start | end, in list order A
        // to E.
        assertEquals(Arrays.asList("TA  6:00 AM\nFrom A | To A", "TB  7:00 AM\nFrom B | To B", "TC  8:00 AM\nFrom C | To C",
                "TD  9:00 AM\nFrom D | To D", "TE  10:00 AM\nFrom E | To E"), rows);
        shadowOf(main).clickMenuItem(R.id.app_bar_update);
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDownload.class.getName(), update.getComponent().getClassName());
        // The update item asks for the download screen without the first-run flag.
        assertFalse(update.getBooleanExtra("firstrunNeedUpdate", true));
    }

    /** Job 9: the home button's sheet shows the about-app date, the developer's links, and opens the intro. */
    @Test
    public void homeSheetItemsShowDialogsAndIntro() {
        ActivityMain main = TestSupport.mainScreen();
        NavigationView nav = sheet(main);
        // On the current SDK level the about item shows a dialog rather than starting a screen.
        select(nav, R.id.navMenuAboutApp);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(DATE, ((TextView) about.findViewById(R.id.tvDatabaseDate)).getText().toString());
        select(nav, R.id.navMenuAboutDev);
        Dialog dev = ShadowDialog.getLatestDialog();
        assertTrue(dev.isShowing());
        // The dialog's buttons start activities through the main activity, so the main activity's
        // shadow collects their intents.
        assertLinks(main, dev.getWindow().getDecorView());
        select(nav, R.id.navMenuAppIntro);
        assertEquals(ActivitySlideshow.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 9 below API 21: the about items open the Mdpi screens, which show the date and the developer's links. */
    @Test
    public void belowApi21AboutItemsOpenScreens() {
        ActivityMain main = TestSupport.mainScreen();
        NavigationView nav = sheet(main);
        int sdk = Build.VERSION.SDK_INT;
        Intent app;
        Intent dev;
        // SDK_INT is a static final field. ReflectionHelpers overrides it for the two taps only,
        // and finally restores it, so the rest of the run, including the screens built below, sees
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            select(nav, R.id.navMenuAboutApp);
            app = shadowOf(main).getNextStartedActivity();
            select(nav, R.id.navMenuAboutDev);
            dev = shadowOf(main).getNextStartedActivity();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(ActivityAboutApp.class.getName(), app.getComponent().getClassName());
        assertEquals(ActivityAboutDev.class.getName(), dev.getComponent().getClassName());
        // The captured intents are reused to build the screens, so the below-21 screens receive
        // the same extras the menu sent.
        Activity about = Robolectric.buildActivity(ActivityAboutApp.class, app).setup().get();
        assertEquals(DATE, ((TextView) about.findViewById(R.id.tvDatabaseDate)).getText().toString());
        Activity links = Robolectric.buildActivity(ActivityAboutDev.class, dev).setup().get();
        assertLinks(links, links.getWindow().getDecorView());
    }

    /** Job 9: the detail screen's home button shows the sheet in the detail (campus) colour, also once rotated. */
    @Test
    public void detailHomeShowsSheet() {
        ActivityController<ActivityDetail> detail = Robolectric.buildActivity(ActivityDetail.class).setup();
        // The detail screen has its own home button, so no click on the main screen is involved.
        NavigationView nav = sheet(detail.get());
        assertTrue(nav.isShown());
        assertEquals(detail.get().getResources().getColor(R.color.campusColorPrimaryLight), ((ColorDrawable) nav.getBackground()).getColor());
        // recreate stands in for rotation. The fragment manager restores the sheet, so shown is
        // called without tapping home again.
        detail.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        nav = shown(detail.get());
        assertEquals(detail.get().getResources().getColor(R.color.campusColorPrimaryLight), ((ColorDrawable) nav.getBackground()).getColor());
        select(nav, R.id.navMenuAboutApp);
        assertEquals(DATE, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDatabaseDate)).getText().toString());
    }

    /** Job 9 with no saved schedule: the about dialog and the about screen show no date. */
    @Test
    public void aboutWithoutScheduleShowsNoDate() {
        // With the database emptied, the date view is expected to be empty in both the dialog and
        // the screen.
        ScheduleRealmQueries.clearDatabase(TestSupport.realm());
        select(sheet(Robolectric.buildActivity(ActivityDetail.class).setup().get()), R.id.navMenuAboutApp);
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDatabaseDate)).getText().toString());
        Activity about = Robolectric.buildActivity(ActivityAboutApp.class).setup().get();
        assertEquals("", ((TextView) about.findViewById(R.id.tvDatabaseDate)).getText().toString());
    }

    private static NavigationView sheet(AppCompatActivity activity) {
        // Idling lets the dialog fragment's transaction run and its dialog show before the lookup.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity);
    }

    private static NavigationView shown(AppCompatActivity activity) {
        // findFirst().get() throws NoSuchElementException if no sheet fragment was added; the
        // sheet's dialog must also be showing.
        NavigationBottomSheet sheet = (NavigationBottomSheet) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NavigationBottomSheet).findFirst().get();
        assertTrue(sheet.getDialog().isShowing());
        return sheet.getView().findViewById(R.id.navigation_view);
    }

    private static void select(NavigationView nav, int id) {
        // Flag 0 runs the item's action as a normal selection would; idling then runs the dialog
        // or activity start that the action posts.
        nav.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertLinks(Activity activity, View root) {
        // ids and urls are parallel arrays, matched by index.
        int[] ids = {R.id.cvFbButton, R.id.cvGithubButton, R.id.cvMojargonitButton};
        String[] urls = {"https://www.facebook.com/example.dev", "https://www.github.com/example-dev", "https://dev-blog.example"};
        for (int i = 0; i < ids.length; i++) {
            root.findViewById(ids[i]).performClick();
            // Each click's intent is taken off the queue in turn, so a button that starts nothing
            // makes this null and the next line fails.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }
}
