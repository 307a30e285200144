/*
 * Stops, releases and clears one static MediaPlayer; while the field is null the call does
 * nothing, so repeated calls are harmless.
 */
package com.calnedex.drumkendangkoplo;

import android.media.MediaPlayer;

public class SongPlay {
    private static MediaPlayer mediaPlayer;

    public static void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
