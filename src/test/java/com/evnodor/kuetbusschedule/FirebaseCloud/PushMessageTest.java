/*
 * Drives the messaging service's onMessageReceived with hand-built data messages under Robolectric
 * and reads back what lands in the shadow NotificationManager. send turns alternating key/value
 * strings into a RemoteMessage and returns every notification posted so far. post expects exactly
 * one notification, then clears the manager so the next call starts from zero. opened and the
 * assert helpers recover the Intent stored inside a notification's content PendingIntent. Each
 * test checks one rule: the target screen by message kind, the link intents, the ongoing flag, and
 * the delayed big-picture path.
 */
package com.evnodor.kuetbusschedule.FirebaseCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.evnodor.kuetbusschedule.ActivityDownload;
import com.evnodor.kuetbusschedule.ActivityMain;
import com.evnodor.kuetbusschedule.ActivitySubmitAppIdea;
import com.evnodor.kuetbusschedule.TestSupport;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Arguments are read in pairs, key then value, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last key. The returned list is cumulative: it still
     * holds earlier notifications unless they were cancelled.
     */
    private List<Notification> send(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service.onMessageReceived(message.build());
        return shadowOf(manager).getAllNotifications();
    }

    private Notification post(String... data) {
        List<Notification> posted = send(data);
        assertEquals(1, posted.size());
        // Cancelling here is what lets every post see exactly one notification, and what lets
        // send() with no data prove that nothing new was posted.
        manager.cancelAll();
        return posted.get(0);
    }

    private static Intent opened(Notification notification) {
        // The PendingIntent has no readable target of its own, so the shadow's saved Intent is
        // where the screen and extras are read.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names, so an intent with no component, such as a bare ACTION_VIEW, throws
        // NullPointerException here rather than failing the assert.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertView(String uri, Notification notification) {
        assertEquals(Intent.ACTION_VIEW, opened(notification).getAction());
        assertEquals(uri, opened(notification).getDataString());
    }

    /** Job 13: each kind of data message posts a titled notification that opens its screen; an empty map posts nothing. */
    @Test
    public void notificationOpensScreenOfItsKind() {
        // With isUpdate and isSubmit both set, the download screen wins, and it is opened with
        // firstrunNeedUpdate false, unlike the first-run path.
        Notification update = post("title", "New schedule", "subTitle", "Tap to update", "isUpdate", "1", "isSubmit", "1");
        assertEquals("New schedule", update.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to update", update.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertOpens(ActivityDownload.class, opened(update));
        assertFalse(opened(update).getBooleanExtra("firstrunNeedUpdate", true));
        // isSubmit is present here only as "false", next to isOther, and the submit screen is
        // still chosen over the notice screen.
        assertOpens(ActivitySubmitAppIdea.class, opened(post("title", "t", "isSubmit", "false", "isOther", "1")));
        // Every notice key is carried over to an extra of the same name on the intent for the
        // notice screen.
        Intent notice = opened(post("title", "t", "isOther", "1", "activityTitle", "Notice", "activitySubTitle", "KUET",
                "link", "+8801700000000", "noticeTitle", "Holiday", "noticeDescription", "No buses", "activityColor", "red"));
        assertOpens(ActivityNoticeOrAd.class, notice);
        assertEquals("Notice", notice.getStringExtra("activityTitle"));
        assertEquals("KUET", notice.getStringExtra("activitySubTitle"));
        assertEquals("+8801700000000", notice.getStringExtra("link"));
        assertEquals("Holiday", notice.getStringExtra("noticeTitle"));
        assertEquals("No buses", notice.getStringExtra("noticeDescription"));
        assertEquals("red", notice.getStringExtra("activityColor"));
        // With none of the kind keys present, the notification falls back to the main screen.
        assertOpens(ActivityMain.class, opened(post("title", "t", "subTitle", "s")));
        // No data means nothing is posted, and the list is empty because every earlier post was
        // cancelled.
        assertTrue(send().isEmpty());
    }

    /** Job 13: a link opens as a VIEW of its URI; linkType fb opens the app or else the web page, playStore opens the market. */
    @Test
    public void linkNotificationsOpenTheirUri() {
        // A plain link becomes ACTION_VIEW with exactly that link as the data URI.
        assertView("https://kuet.ac.bd/notice", post("title", "t", "link", "https://kuet.ac.bd/notice"));
        // No Facebook package is installed yet, so fb falls back to the web page address built
        // from linkTypeContent.
        assertView("https://www.facebook.com/kuetbus", post("title", "t", "linkType", "fb", "linkTypeContent", "kuetbus"));
        assertView("market://details?id=com.x", post("title", "t", "linkType", "playStore", "linkTypeContent", "com.x"));
        assertView("https://kuet.ac.bd/", post("title", "t", "linkType", "web", "link", "https://kuet.ac.bd/"));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(service.getPackageManager()).installPackage(facebook);
        assertView("fb://page/kuetbus", post("title", "t", "linkType", "fb", "linkTypeContent", "kuetbus"));
    }

    /** Job 13: setOngoing "true" makes the notification ongoing, "false" or any other value does not. */
    @Test
    public void setOngoingIsHonoured() {
        // Only the exact string "true" sets FLAG_ONGOING_EVENT; "yes" is treated like "false".
        assertTrue((post("title", "t", "setOngoing", "true").flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(0, post("title", "t", "setOngoing", "false").flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(0, post("title", "t", "setOngoing", "yes").flags & Notification.FLAG_ONGOING_EVENT);
    }

    /** Job 13: with img_url the notification is posted only once the image has loaded, as a big picture; without it if the load fails. */
    @Test
    public void imageNotificationWaitsForTheImage() throws Exception {
        // Nothing is posted synchronously. The image loads in the background and the notification
        // appears later, which is why the test polls with await.
        assertTrue(send("title", "t", "img_url", "https://example.com/notice.png").isEmpty());
        TestSupport.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertNotNull(shadowOf(manager).getAllNotifications().get(0).extras.get(Notification.EXTRA_PICTURE));
        // Clearing first makes get(0) below the notification that comes from the failed load.
        manager.cancelAll();
        send("title", "t", "img_url", "https://example.com/missing.png");
        TestSupport.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // When the load fails, the notification is still posted, just without EXTRA_PICTURE.
        assertNull(shadowOf(manager).getAllNotifications().get(0).extras.get(Notification.EXTRA_PICTURE));
    }
}
