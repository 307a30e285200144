/*
 * Robolectric tests of the Kendang drum screen: pads, recording, the storage permission and
 * leaving the screen. Screens are started with the SongsTest helpers, and the activity's private
 * fields (soundPool, outputFile, myAudioRecorder, mp) are read by reflection, so renaming those
 * fields breaks these tests. Two nested shadows stand in for MediaRecorder so that stop or prepare
 * fails, each one only in the test whose @Config names it.
 */
package com.calnedex.drumkendangkoplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class KendangTest {

    /**
     * Builds an event with zero times, coordinates and meta state and sends it straight to the pad
     * view, bypassing the activity's window.
     */
    private static void touch(Kendang kendang, int pad, int action) {
        kendang.findViewById(pad).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void eachPadPlaysItsOwnSampleOncePerTouch() {
        // Each pair is a pad's view id and the raw sample it must play.
        int[][] padSamples = {
                {R.id.dang, R.raw.dut_kendang}, {R.id.dang_high, R.raw.dut_high}, {R.id.dang_med, R.raw.dut_med},
                {R.id.dang_low, R.raw.dut_low}, {R.id.kemprang_a, R.raw.kemprang_1}, {R.id.kemprang_b, R.raw.kemprang_2},
                {R.id.kulanter_a, R.raw.kulanter_1}, {R.id.kulanter_b, R.raw.kulanter_2}, {R.id.kentrung, R.raw.tung},
                {R.id.crash, R.raw.simbal}, {R.id.ketipung, R.raw.tabla1}, {R.id.pong, R.raw.pong_1}, {R.id.pang, R.raw.pang_1}};
        Kendang kendang = SongsTest.startKendang();
        // The shadow of Kendang's own pool records every playback by resource id.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(kendang, "soundPool"));
        for (int[] padSample : padSamples) {
            // Clearing before each pad means the counts below cover this pad's touches alone.
            pool.clearPlayed();
            touch(kendang, padSample[0], MotionEvent.ACTION_DOWN);
            // After DOWN, MOVE and UP are also sent, so the assertion below requires that exactly
            // one of the three actions plays the sample.
            touch(kendang, padSample[0], MotionEvent.ACTION_MOVE);
            touch(kendang, padSample[0], MotionEvent.ACTION_UP);
            assertEquals(1, pool.getResourcePlaybacks(padSample[1]).size());
            for (int[] other : padSamples) {
                // The identity test is true only for this pad's own row, so the sample must have
                // played and every other pad's sample must not have.
                assertEquals(other == padSample, pool.wasResourcePlayed(other[1]));
            }
        }
    }

    /** The stop dialog, checked for the recording's path and left open. */
    private static AlertDialog stopRecording(Kendang kendang) {
        // Read before stopping, since it is the path the dialog must name.
        String outputFile = ReflectionHelpers.getField(kendang, "outputFile");
        SongsTest.click(kendang, R.id.imgrekamstop);
        assertNull(ReflectionHelpers.getField(kendang, "myAudioRecorder"));
        SongsTest.assertVisibility(kendang, View.VISIBLE, R.id.imgrekammulai);
        SongsTest.assertVisibility(kendang, View.INVISIBLE, R.id.imgrekamstop);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The label and the path are joined with no space between them.
        assertEquals("Tempat Penyimpanan :" + outputFile,
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void recordingGoesToItsFolderAndStopOffersPlayback() {
        // Every data source reports 3000 ms and no preparation delay, which lets the shadow player
        // accept the recording's path and prepare it at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Kendang kendang = SongsTest.startKendang();
        SongsTest.click(kendang, R.id.imgrekammulai);
        MediaRecorder recorder = ReflectionHelpers.getField(kendang, "myAudioRecorder");
        // Robolectric points external storage at a temporary folder, so the test can check the
        // directory Kendang made.
        File folder = new File(Environment.getExternalStorageDirectory(), "kendangrekam");
        assertTrue(folder.isDirectory());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // The file name must be digits followed by .mp3 directly inside kendangrekam.
        assertTrue(shadowOf(recorder).getOutputPath().matches(folder + "/\\d+\\.mp3"));
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        SongsTest.assertVisibility(kendang, View.INVISIBLE, R.id.imgrekammulai);
        SongsTest.assertVisibility(kendang, View.VISIBLE, R.id.imgrekamstop);
        assertEquals("Rekam Suara Di Mulai", ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = stopRecording(kendang);
        // Stopping also releases the recorder that was captured before the stop.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted, so the player has started before its state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer playback = ReflectionHelpers.getField(kendang, "mp");
        // Playback must use the very path the recorder wrote to.
        assertEquals(DataSource.toDataSource(shadowOf(recorder).getOutputPath()), shadowOf(playback).getDataSource());
        assertTrue(playback.isPlaying());
    }

    /** A recorder whose stop fails, as a real one does when stop follows start at once. */
    @Implements(MediaRecorder.class)
    public static class StopAtOnceRecorder extends ShadowMediaRecorder {
        /**
         * Only stop is replaced; every other method keeps ShadowMediaRecorder's behaviour.
         */
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = StopAtOnceRecorder.class)
    public void failedStopStillRestoresRecordButtonAndShowsDialog() {
        Kendang kendang = SongsTest.startKendang();
        SongsTest.click(kendang, R.id.imgrekammulai);
        // stopRecording's checks must hold even though stop threw: recorder cleared, buttons
        // swapped back, dialog shown.
        stopRecording(kendang);
    }

    /** A recorder whose prepare fails, as a real one does when the folder can't be written. */
    @Implements(MediaRecorder.class)
    public static class UnwritableFolderRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            // Naming RuntimeException as the type argument lets the compiler treat the call as
            // unchecked, while the IOException itself is what is thrown at run time.
            UnwritableFolderRecorder.<RuntimeException>fail(new IOException("folder not writable"));
        }

        /** Throws the checked exception that the real prepare declares and the shadow's can't. */
        @SuppressWarnings("unchecked")
        private static <E extends Exception> void fail(Exception e) throws E {
            // The cast is erased, so no ClassCastException is raised and the original exception is
            // thrown as it is.
            throw (E) e;
        }
    }

    @Test
    @Config(shadows = UnwritableFolderRecorder.class)
    public void failedPrepareKeepsRecordButtonAndSaysSo() {
        Kendang kendang = SongsTest.startKendang();
        SongsTest.click(kendang, R.id.imgrekammulai);
        // After a failed prepare the recorder field is null and the start button is still shown,
        // so a second try starts cleanly.
        assertNull(ReflectionHelpers.getField(kendang, "myAudioRecorder"));
        SongsTest.assertVisibility(kendang, View.VISIBLE, R.id.imgrekammulai);
        SongsTest.assertVisibility(kendang, View.INVISIBLE, R.id.imgrekamstop);
        assertEquals("Rekam Suara Gagal", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermissionIsAskedWithRationaleAfterDenial() {
        Kendang kendang = SongsTest.startKendang();
        // With the rationale flag false by default, the first start asks for the permission
        // directly.
        ShadowActivity.PermissionsRequest request = shadowOf(kendang).getLastRequestedPermission();
        assertEquals(Kendang.RUNTIME_PERMISSION_CODE, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Setting the flag makes the next start explain itself first instead of asking.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        kendang = SongsTest.startKendang();
        // The new activity has asked nothing yet; it is waiting on the dialog.
        assertNull(shadowOf(kendang).getLastRequestedPermission());
        Dialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Grant Permission.", shadowOf(rationale).getTitle());
        ((android.app.AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the rationale makes the request with the same code.
        assertEquals(Kendang.RUNTIME_PERMISSION_CODE, shadowOf(kendang).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backClosesDrumScreenAndReleasesSongPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Kendang kendang = SongsTest.startKendang();
        // Picking a song creates the jcplayer's MediaPlayer that back must free.
        SongsTest.pickBundledSong(kendang, 0);
        MediaPlayer song = SongsTest.songPlayer(kendang);
        kendang.onBackPressed();
        assertTrue(kendang.isFinishing());
        // END is the shadow state reached only after release, not merely after stop.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
    }
}
