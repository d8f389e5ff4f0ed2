/*
 * Exercises the app-idea form through its real views. submit fills the three fields, clicks the
 * button and drains the main looper. shows walks the window's view tree looking for a Snackbar
 * message. StubHost.formPosts collects each post that reaches the form endpoint as a key/value
 * map. The tests cover the validation order, the offline error, a successful post with its five
 * fields, the Done reset, and the sample post from TempActivity.
 */
package com.evnodor.kuetbusschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnodor.kuetbusschedule.host.StubHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IdeaFormTest {
    /**
     * The idea contains & and =, which separate pairs in a form-encoded body, so the posted map
     * shows whether the text arrives whole.
     */
    private static final String IDEA = "A live map of every bus & its seats = less waiting at the gate";

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    /** Job 11: each check shows its message, in order, and nothing is posted. */
    @Test
    public void validationMessagesInOrder() {
        ActivitySubmitAppIdea a = open();
        // Each row is name, roll, idea and the expected message, and the rows fix the order of the
        // checks. A two-letter name fails and three letters pass. A roll of six or eight digits
        // fails and seven passes. An idea of 49 characters is still too short.
        String[][] steps = {{"", "", "", "Please type your name"}, {"Al", "", "", "Please type your actual name"},
            {"Ali", "", "", "Please type your roll number"}, {"Ali", "170001", "", "Roll number must contain 7 digits"},
            {"Ali", "17000012", "", "Roll number must contain 7 digits"},
            {"Ali", "1700001", "", "Please type your app idea"},
            {"Ali", "1700001", IDEA.substring(0, 49), "Sorry, app idea description is too short"}};
        for (String[] s : steps) {
            submit(a, s[0], s[1], s[2]);
            // The expected message doubles as the assertion label, so a failure names the step
            // that went missing.
            assertTrue(s[3], shows(a.getWindow().getDecorView(), s[3]));
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.cvSubmitAppIdea).getVisibility());
        // No row reached a valid state, so the form stays visible and nothing was posted.
        assertTrue(StubHost.formPosts.isEmpty());
    }

    /** Job 11: offline, valid input shows the connection error and posts nothing. */
    @Test
    public void offlineShowsError() {
        ActivitySubmitAppIdea a = open();
        // A null active network is how the offline state is produced.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(a, "Ali", "1700001", IDEA);
        assertTrue(shows(a.getWindow().getDecorView(), "Error! Please connect to the Internet"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cvSubmitAppIdea).getVisibility());
        assertTrue(StubHost.formPosts.isEmpty());
    }

    /** Job 11: valid input posts the five fields, keeps name and roll, and Done resets the form. */
    @Test
    public void validIdeaIsPostedAndDoneResetsForm() throws Exception {
        ActivitySubmitAppIdea a = open();
        submit(a, "Ali Khan", "1700001", IDEA);
        View done = a.findViewById(R.id.cvDoneAfterSubmit);
        // The post completes off the main thread, so the test waits for the Done view instead of
        // checking at once.
        TestSupport.await(() -> done.getVisibility() == View.VISIBLE);
        // The last two fields are the token placeholder and the app label with its version; the
        // activity fills them in, they are not typed.
        assertEquals(fields("entry.700943424", "Ali Khan", "entry.643686226", "1700001", "entry.243471830", IDEA,
                "entry.137341560", "No Token Found", "entry.1115470322", "KUET Bus Schedule [ 1.0 ]"),
                StubHost.formPosts.get(0));
        assertEquals(1, StubHost.formPosts.size());
        assertEquals(View.GONE, a.findViewById(R.id.cvSubmitAppIdea).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llIdeaSubmitted).getVisibility());
        // A freshly opened form keeps name and roll but not the idea, as the empty text after the
        // last separator shows.
        assertEquals("Ali Khan|1700001|", texts(open()));
        done.performClick();
        assertEquals("Ali Khan|1700001|", texts(a));
        assertTrue(a.findViewById(R.id.etAppIdea).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cvSubmitAppIdea).getVisibility());
        assertEquals(View.GONE, done.getVisibility());
    }

    /** Job 12: TempActivity posts its three-field sample entry to the form. */
    @Test
    public void tempActivityPostsSample() throws Exception {
        Robolectric.buildActivity(TempActivity.class).setup();
        TestSupport.await(() -> !StubHost.formPosts.isEmpty());
        assertEquals(fields("entry.700943424", "Alex", "entry.643686226", "1700001", "entry.243471830",
                "Wonderful App Idea"), StubHost.formPosts.get(0));
    }

    private static ActivitySubmitAppIdea open() {
        return Robolectric.buildActivity(ActivitySubmitAppIdea.class).setup().get();
    }

    private static void submit(ActivitySubmitAppIdea a, String name, String roll, String idea) {
        // Waiting until any earlier Snackbar is gone stops shows from matching the previous step's
        // message.
        TestSupport.awaitNoSnackbar(a);
        ((TextView) a.findViewById(R.id.etName)).setText(name);
        ((TextView) a.findViewById(R.id.etRoll)).setText(roll);
        ((TextView) a.findViewById(R.id.etAppIdea)).setText(idea);
        a.findViewById(R.id.btnSubmitAppIdea).performClick();
        // Idling runs the click handler and any UI work it posts before the caller looks for the
        // message.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(ActivitySubmitAppIdea a) {
        return ((TextView) a.findViewById(R.id.etName)).getText() + "|" + ((TextView) a.findViewById(R.id.etRoll)).getText()
                + "|" + ((TextView) a.findViewById(R.id.etAppIdea)).getText();
    }

    private static boolean shows(View v, String text) {
        // Only the Snackbar's own text view counts, so a label or field holding the same words
        // does not match.
        if (v instanceof TextView && v.getId() == com.google.android.material.R.id.snackbar_text) {
            return text.equals(((TextView) v).getText().toString());
        }
        // The loop body runs only for ViewGroups; leaf views that are not the Snackbar text fall
        // through to false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Arguments are paired like send's, and an odd count throws on the last key. LinkedHashMap
     * keeps insertion order, though map equality in the asserts ignores order.
     */
    private static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
