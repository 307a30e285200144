package com.calnedex.drumkendangkoplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The update check as Kendang makes it, with a local server standing in as the update host's proxy. */
@RunWith(RobolectricTestRunner.class)
public class UpdateBuilderTest {
    private static final String PACKAGE = "com.calnedex.drumkendangkoplo.baru";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void proxyToServer() throws Exception {
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SettingGame", Context.MODE_PRIVATE);
    }

    /** Starts Kendang and gives the update answer time to come back to the main thread. */
    private void startKendangAndAwaitAnswer() throws Exception {
        SongsTest.startKendang();
        assertEquals("GET http://updates.example/AntiLemes/next.php?id=42 HTTP/1.1",
                server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        for (int i = 0; i < 100 && !settings().contains("saveisUpdate"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstStartSavesTheServersUpdateRecord() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"isUpdateGame\": {\"showUpdate\": true, \"com_Update\": \"" + PACKAGE + "\"}}"));
        startKendangAndAwaitAnswer();
        assertTrue(settings().getBoolean("saveisUpdate", false));
        assertEquals(PACKAGE, settings().getString("getComApkUpdate", null));
    }

    @Test
    public void shortAnswerIsIgnored() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        startKendangAndAwaitAnswer();
        assertTrue(settings().getAll().isEmpty());
    }

    @Test
    public void savedUpdateShowsUncancelableDialogWithoutAsking() {
        settings().edit().putBoolean("saveisUpdate", true).putString("getComApkUpdate", PACKAGE).commit();
        SongsTest.startKendang();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PERHATIAN!!!", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(0, server.getRequestCount());
    }
}
