// Replacement for the song-player library (no registry here serves it), written from its callers:
// one song, by title, and where its sound is (an asset of the app, or a file path).
package com.example.jean.jcplayer.model;

import java.io.File;

public class JcAudio {
    private final String title;
    private final String path;
    private final boolean asset;

    private JcAudio(String title, String path, boolean asset) {
        this.title = title;
        this.path = path;
        this.asset = asset;
    }

    public static JcAudio createFromAssets(String title, String assetFileName) {
        return new JcAudio(title, assetFileName, true);
    }

    public static JcAudio createFromFilePath(String path) {
        return new JcAudio(new File(path).getName(), path, false);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public boolean isAsset() {
        return asset;
    }
}
