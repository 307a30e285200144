/*
 * Checks the two screen hops without touching Kendang's content: the launcher activity opens Depan
 * only after two seconds of main-looper time and then finishes, and Depan's mulai button opens
 * Kendang.
 */
package com.calnedex.drumkendangkoplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void launcherOpensFrontScreenAfterTwoSeconds() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is resolved from the manifest rather than named, so the test follows
        // whatever is declared as the launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Nothing may be started before the delay runs out.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Depan.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself, so back from Depan does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void frontScreenButtonOpensDrumScreen() {
        Depan depan = Robolectric.buildActivity(Depan.class).setup().get();
        depan.findViewById(R.id.mulai).performClick();
        // Only the started intent is checked; Kendang itself is not created here.
        assertEquals(Kendang.class.getName(), shadowOf(depan).getNextStartedActivity().getComponent().getClassName());
    }
}
