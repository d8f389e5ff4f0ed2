/*
 * Robolectric tests of the notice screen, which takes all its setup from string extras. An
 * optional link picks one of two link cards and an action, an optional image shows the cover, and
 * the colour and text extras fill the header. Each test builds the screen through open and reads
 * visibility, texts and started intents through Robolectric shadows.
 */
package com.evnodor.kuetbusschedule.FirebaseCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnodor.kuetbusschedule.ActivitySubmitAppIdea;
import com.evnodor.kuetbusschedule.R;
import com.evnodor.kuetbusschedule.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeScreenTest {
    /**
     * The cover address used wherever an image is needed; the second test waits until it is drawn.
     */
    private static final String IMAGE = "https://example.com/notice.png";

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    /**
     * Takes key and value in turn, so open("link", "x") puts link=x; an odd count reads past the
     * end of the array.
     */
    private static ActivityNoticeOrAd open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNoticeOrAd.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(ActivityNoticeOrAd.class, intent).setup().get();
    }

    private static int shown(ActivityNoticeOrAd screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Opens the screen with only a link, so the standalone link card is the one shown; checks its
     * label before clicking and returns the intent that the click started.
     */
    private static Intent click(String link, String label) {
        ActivityNoticeOrAd screen = open("link", link);
        assertEquals(View.VISIBLE, shown(screen, R.id.layoutLink));
        assertEquals(label, ((TextView) screen.findViewById(R.id.tvCallOrLinkOptional)).getText().toString());
        screen.findViewById(R.id.cvOpenLinkOptional).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertStarts(String action, String uri, Intent intent) {
        assertEquals(action, intent.getAction());
        // Compares the scheme and the scheme-specific part, so a dial intent must carry exactly
        // "tel:" followed by the number as given.
        assertEquals(uri, intent.getData().getScheme() + ":" + intent.getData().getSchemeSpecificPart());
    }

    /** Job 14: each kind of link sets up its card, whose click starts the matching screen. */
    @Test
    public void linkCardOpensItsKind() {
        // Covers each link kind: a phone number dials, "details?id=" and "developer?id=" open the
        // market scheme, the class name opens that screen, and a web address opens for viewing.
        assertStarts(Intent.ACTION_DIAL, "tel:+8801700000000", click("+8801700000000", "MAKE CALL"));
        assertStarts(Intent.ACTION_VIEW, "market://details?id=com.x", click("details?id=com.x", "GET APP"));
        assertStarts(Intent.ACTION_VIEW, "market://developer?id=X", click("developer?id=X", "OPEN"));
        assertEquals(ActivitySubmitAppIdea.class.getName(),
                click("ActivitySubmitAppIdea", "SUBMIT").getComponent().getClassName());
        assertStarts(Intent.ACTION_VIEW, "https://kuet.ac.bd/notice", click("https://kuet.ac.bd/notice", "OPEN LINK"));
        // With an image as well, the link moves into the card inside the image area and the
        // standalone card is hidden.
        ActivityNoticeOrAd screen = open("link", "https://kuet.ac.bd/notice", "img_url", IMAGE);
        assertEquals(View.VISIBLE, shown(screen, R.id.layoutImageAndLink));
        assertEquals(View.VISIBLE, shown(screen, R.id.layoutLinkInsideImage));
        assertEquals(View.GONE, shown(screen, R.id.layoutLink));
        assertEquals("OPEN LINK", ((TextView) screen.findViewById(R.id.tvCallOrLink)).getText().toString());
        screen.findViewById(R.id.cvOpenLink).performClick();
        assertStarts(Intent.ACTION_VIEW, "https://kuet.ac.bd/notice", shadowOf(screen).getNextStartedActivity());
    }

    /** Job 14: without a link only the image area shows; "red" gives the campus colours; the texts and cover show. */
    @Test
    public void noticeShowsTextsColoursAndCover() throws Exception {
        ActivityNoticeOrAd screen = open("img_url", IMAGE, "activityColor", "red", "activityTitle", "Notice",
                "activitySubTitle", "KUET", "noticeTitle", "Holiday", "noticeDescription", "No buses");
        // The image area shows but neither link card does, since no link was given.
        assertEquals(View.VISIBLE, shown(screen, R.id.layoutImageAndLink));
        assertEquals(View.GONE, shown(screen, R.id.layoutLinkInsideImage));
        assertEquals(View.GONE, shown(screen, R.id.layoutLink));
        int[] ids = {R.id.tvTitle, R.id.tvSubTitle, R.id.tvNoticeTitle, R.id.tvNoticeDescription};
        String[] texts = {"Notice", "KUET", "Holiday", "No buses"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
        }
        // "red" maps to the campus colours: campusColorPrimary for the background and
        // campusColorPrimaryDark for the status bar.
        assertEquals(screen.getColor(R.color.campusColorPrimary),
                ((ColorDrawable) screen.findViewById(R.id.layoutNoticeOrAdActivity).getBackground()).getColor());
        assertEquals(screen.getColor(R.color.campusColorPrimaryDark), screen.getWindow().getStatusBarColor());
        ImageView cover = screen.findViewById(R.id.ivCover);
        // The cover loads asynchronously, so the test polls until a bitmap is set before checking
        // its width.
        TestSupport.await(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() > 0);
    }
}
