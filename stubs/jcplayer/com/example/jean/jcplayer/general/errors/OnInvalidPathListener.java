// Replacement for the song-player library: the listener for a song whose path cannot be played.
package com.example.jean.jcplayer.general.errors;

import com.example.jean.jcplayer.model.JcAudio;

public interface OnInvalidPathListener {
    void onPathError(JcAudio jcAudio);
}
