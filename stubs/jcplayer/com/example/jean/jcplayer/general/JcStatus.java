// Replacement for the song-player library: the player status type named in the listener's callbacks.
// The replacement raises none of the status callbacks, so the type carries nothing.
package com.example.jean.jcplayer.general;

public class JcStatus {
}
