/*
 * Robolectric tests of choosing and playing songs on the Kendang screen, from the device's media
 * store or from bundled assets, and of the KendangApp song table. Its static helpers start
 * Kendang, click views, choose a song source and reach the jcplayer's private MediaPlayer, and
 * KendangTest and UpdateBuilderTest use them too. Every click and start is followed by an idle of
 * the main looper, so posted work and dialogs are finished before anything is asserted.
 */
package com.calnedex.drumkendangkoplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {

    @Before
    public void playableMedia() {
        // Every data source reports 3000 ms and is prepared at once, so asset and file sources can
        // be played.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A descriptor source is keyed by its start offset alone, so two descriptors opened on the
        // same asset compare equal; an asset stored at offset 4096 becomes "asset at 4096".
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
    }

    static Kendang startKendang() {
        Kendang kendang = Robolectric.buildActivity(Kendang.class).setup().get();
        // Idling runs work that onCreate posted, such as the device song query and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return kendang;
    }

    static void click(Kendang kendang, int id) {
        kendang.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertVisibility(Kendang kendang, int visibility, int... ids) {
        for (int id : ids) {
            // Failure messages name the view by its resource entry name.
            assertEquals(kendang.getResources().getResourceEntryName(id), visibility,
                    kendang.findViewById(id).getVisibility());
        }
    }

    /** musik, then the menu's button: positive is SD-Card, negative is Asset APK. */
    private static void chooseSource(Kendang kendang, int button) {
        click(kendang, R.id.musik);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the latest dialog is the source menu before a button is pressed.
        assertEquals("Pilih Opsi", ((TextView) menu.findViewById(android.R.id.message)).getText().toString());
        menu.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickBundledSong(Kendang kendang, int position) {
        chooseSource(kendang, DialogInterface.BUTTON_NEGATIVE);
        RecyclerView list = kendang.findViewById(R.id.recyclerView);
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null and
        // this throws; the tests use positions 0 to 2 only.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MediaPlayer songPlayer(Kendang kendang) {
        // Reads the mediaPlayer field of the jcplayer view by reflection.
        return ReflectionHelpers.getField(kendang.findViewById(R.id.jcplayer), "mediaPlayer");
    }

    private static void assertPlaysAsset(Kendang kendang, String asset) throws Exception {
        // Opening the same asset gives the expected source, which, through the transform above,
        // compares by start offset.
        try (AssetFileDescriptor afd = kendang.getAssets().openFd(asset)) {
            assertEquals(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                    shadowOf(songPlayer(kendang)).getDataSource());
        }
        assertTrue(songPlayer(kendang).isPlaying());
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The device's media store answers with these title and path rows. */
    private static void deviceMusic(Object[][] rows) {
        // With no provider registered for the media authority, queries are answered from the
        // cursor set below, or with null when none is set.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        RoboCursor media = new RoboCursor();
        // Each row gives the title first and then the file path, in this column order.
        media.setColumnNames(Arrays.asList(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA));
        media.setResults(rows);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media);
    }

    @Test
    public void songMenuShowsEitherListAndBackButtonRestoresMainPanel() {
        Kendang kendang = startKendang();
        chooseSource(kendang, DialogInterface.BUTTON_POSITIVE);
        assertVisibility(kendang, View.VISIBLE, R.id.listView, R.id.imgplay, R.id.imgpause);

        chooseSource(kendang, DialogInterface.BUTTON_NEGATIVE);
        assertVisibility(kendang, View.GONE, R.id.mainrel);
        assertVisibility(kendang, View.VISIBLE, R.id.recyclerView, R.id.btnkembali);

        click(kendang, R.id.btnkembali);
        assertVisibility(kendang, View.VISIBLE, R.id.mainrel);
        assertVisibility(kendang, View.GONE, R.id.recyclerView, R.id.btnkembali);
    }

    @Test
    public void deviceSongIsListedRecordedOnceAndPlayed() {
        deviceMusic(new Object[][]{{"Lagu Satu", "/sdcard/Music/satu.mp3"}, {"Lagu Dua", "/sdcard/Music/dua.mp3"}});
        Kendang kendang = startKendang();
        ListView list = kendang.findViewById(R.id.listView);
        // Before the permission is granted the device list stays empty.
        assertEquals(0, list.getAdapter().getCount());
        grantStorage();
        // The permission callback is called directly, as if the user had accepted.
        kendang.onRequestPermissionsResult(Kendang.RUNTIME_PERMISSION_CODE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("Lagu Satu", "Lagu Dua"),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));

        chooseSource(kendang, DialogInterface.BUTTON_POSITIVE);
        // Arguments are a null view, position 1 and id 1, which selects "Lagu Dua".
        list.performItemClick(null, 1, 1);
        assertEquals(DataSource.toDataSource("/sdcard/Music/dua.mp3"), shadowOf(songPlayer(kendang)).getDataSource());
        assertTrue(songPlayer(kendang).isPlaying());
        assertVisibility(kendang, View.GONE, R.id.listView);
        // Picking the same song again must not store a second row, as the count of 1 below shows.
        list.performItemClick(null, 1, 1);

        KendangApp songs = new KendangApp(kendang);
        // The rows are read from a second helper opened on the same database file.
        try (Cursor rows = songs.getReadableDatabase().rawQuery("SELECT path, title FROM songs", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("/sdcard/Music/dua.mp3 Lagu Dua", rows.getString(0) + " " + rows.getString(1));
        }
        songs.close();
    }

    @Test
    public void deviceSongListReportsMissingProviderAndMissingMusic() {
        grantStorage();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        startKendang();
        // A null cursor, because nothing is registered for the media URI, gives the generic
        // failure toast.
        assertEquals("Something Went Wrong.", ShadowToast.getTextOfLatestToast());

        deviceMusic(new Object[0][]);
        startKendang();
        // An empty cursor gives the no-music toast, whose text is matched exactly.
        assertEquals("No Music Found on5 SD Card.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bundledSongsAreListedInOrderAndTappedRowPlays() throws Exception {
        Kendang kendang = startKendang();
        chooseSource(kendang, DialogInterface.BUTTON_NEGATIVE);
        RecyclerView list = kendang.findViewById(R.id.recyclerView);
        // All 18 bundled songs are listed, in asset order.
        assertEquals(18, list.getAdapter().getItemCount());
        String[] firstSongs = {"JajalKoweDadiAku", "BerbezaKasta", "KuPujaPuja"};
        for (int i = 0; i < firstSongs.length; i++) {
            // Each row's itemView is itself the TextView that holds the title.
            assertEquals(firstSongs[i], ((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText());
        }

        pickBundledSong(kendang, 0);
        assertPlaysAsset(kendang, "JajalKoweDadiAku.mp3");
        // After picking, the list, back button and player view are hidden and the drum pads come
        // back.
        assertVisibility(kendang, View.GONE, R.id.recyclerView, R.id.btnkembali, R.id.jcplayer);
        assertVisibility(kendang, View.VISIBLE, R.id.mainrel);

        pickBundledSong(kendang, 2);
        assertPlaysAsset(kendang, "KuPujaPuja.mp3");
    }

    @Test
    public void pauseAndPlayPauseAndResumeTheSong() {
        Kendang kendang = startKendang();
        pickBundledSong(kendang, 1);
        click(kendang, R.id.imgpause);
        assertFalse(songPlayer(kendang).isPlaying());
        click(kendang, R.id.imgplay);
        // Play resumes the same player rather than starting it over.
        assertTrue(songPlayer(kendang).isPlaying());
    }

    @Test
    public void songDatabaseWritesNewEntryThenUpdatesIt() {
        KendangApp songs = new KendangApp(RuntimeEnvironment.getApplication());
        // An unknown path gives null; the bpm argument has no effect on the lookup.
        assertNull(songs.cEntry("/sdcard/a.mp3", 0));
        songs.SongEntry("/sdcard/a.mp3", "A", 90);
        assertEquals("/sdcard/a.mp3", songs.cEntry("/sdcard/a.mp3", 0));
        songs.EntryUpdate("/sdcard/a.mp3", 120);
        try (Cursor rows = songs.getReadableDatabase().rawQuery("SELECT title, bpm FROM songs", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            // A REAL column gives back the float 120, printed as "120.0".
            assertEquals("A 120.0", rows.getString(0) + " " + rows.getFloat(1));
        }
        songs.close();
    }
}
