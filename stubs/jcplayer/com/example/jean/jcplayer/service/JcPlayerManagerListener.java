// Replacement for the song-player library: the player's callbacks, as its callers override them.
package com.example.jean.jcplayer.service;

import com.example.jean.jcplayer.general.JcStatus;

public interface JcPlayerManagerListener {
    void onPreparedAudio(JcStatus jcStatus);

    void onCompletedAudio();

    void onPaused(JcStatus jcStatus);

    void onContinueAudio(JcStatus jcStatus);

    void onPlaying(JcStatus jcStatus);

    void onTimeChanged(JcStatus jcStatus);

    void onJcpError(Throwable throwable);
}
