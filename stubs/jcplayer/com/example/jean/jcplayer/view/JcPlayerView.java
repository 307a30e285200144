// Replacement for the song-player library (no registry here serves it), written from its callers:
// a view that holds the playlist and plays one song at a time through the platform's MediaPlayer.
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.service.JcPlayerManagerListener;

import java.io.IOException;
import java.util.List;

/**
 * Draws no player controls, unlike the library's view.
 */
public class JcPlayerView extends View {
    private List<JcAudio> playlist;
    private JcPlayerManagerListener listener;
    private MediaPlayer mediaPlayer;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPlaylist(List<JcAudio> playlist, JcPlayerManagerListener listener) {
        this.playlist = playlist;
        this.listener = listener;
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    /** Stops what plays and plays the given song from the start. */
    public void playAudio(JcAudio jcAudio) {
        kill();
        mediaPlayer = new MediaPlayer();
        try {
            if (jcAudio.isAsset()) {
                AssetFileDescriptor afd = getContext().getAssets().openFd(jcAudio.getPath());
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                mediaPlayer.setDataSource(jcAudio.getPath());
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // Only onJcpError ever reaches the listener here, while the library also reports
            // preparing, playing, pausing and each song's end.
            kill();
            listener.onJcpError(e);
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Resumes the song that was paused. */
    public void continueAudio() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /** Stops and releases the player. */
    public void kill() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
