/*
 * Walks the launch chain from the manifest's launcher activity through each next screen and prints
 * the visible view ids of each screen instead of asserting on them. It uses the same two-second
 * idle and button click as ScreensTest, so a failure here means a screen could not be built or
 * shown.
 */
package com.calnedex.drumkendangkoplo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start in Robolectric (README): the launcher activity, the screen that it opens after
 * the splash, and the drum screen behind the front screen's button. Surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // The package manager resolves the launcher intent from the manifest.
        Activity splash = show(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Runs the main-looper work due within two seconds, which is when the splash starts its
        // next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start.
        Activity depan = show(shadowOf(splash).getNextStartedActivity());
        depan.findViewById(R.id.mulai).performClick();
        show(shadowOf(depan).getNextStartedActivity());
    }

    private static Activity show(Intent intent) throws Exception {
        // The class named in the intent is built with that intent, and setup carries it through
        // create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        StringBuilder ids = new StringBuilder();
        // The content frame's first child is the inflated layout root; a screen whose content is
        // empty would fail here.
        visibleIds(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), ids);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + ids);
        return activity;
    }

    /**
     * Depth-first, parents before children: a view that is not VISIBLE hides its whole subtree,
     * while a view without an id adds nothing but its children are still visited, so a GONE root
     * gives an empty list.
     */
    private static void visibleIds(View view, StringBuilder ids) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id that is not a resource, such as one from
            // View.generateViewId.
            ids.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleIds(((ViewGroup) view).getChildAt(i), ids);
            }
        }
    }
}
