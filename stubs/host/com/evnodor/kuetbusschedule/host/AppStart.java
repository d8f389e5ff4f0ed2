// Stand-in for a device's launcher: the README's start, which launches ActivityMain under Robolectric.
package com.evnodor.kuetbusschedule.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnodor.kuetbusschedule.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (the README's start command): the stand-in for a device launching the app. It starts
 * ActivityMain as the launcher does, with the stub servers running, follows the screens it opens,
 * and prints the texts that the one on top shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubHost.start();
        Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started ActivityMain");
        // Robolectric hands the started screens back newest first: the first is the one on top.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        for (Intent next = opened; next != null; next = shadowOf(activity).getNextStartedActivity()) {
            System.out.println("  it opens " + next.getComponent().getShortClassName() + " " + next.getExtras());
        }
        if (opened != null) {
            activity = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                    .asSubclass(Activity.class), opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
