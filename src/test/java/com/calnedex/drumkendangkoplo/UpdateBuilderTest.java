/*
 * Drives Kendang's startup update check against a MockWebServer that acts as an HTTPS proxy.
 * System properties route HTTPS to the server and make the JVM trust its certificate; each test
 * queues the CONNECT answer followed by the update answer, then idles the main looper until the
 * result is saved in the SettingGame preferences. These properties are global to the JVM, so
 * @After clears them for the test classes that run later.
 */
package com.calnedex.drumkendangkoplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The update check as Kendang makes it, with a local server standing in as the update host's HTTPS proxy. */
@RunWith(RobolectricTestRunner.class)
public class UpdateBuilderTest {
    /**
     * The package the server names as the update target.
     */
    private static final String PACKAGE = "com.calnedex.drumkendangkoplo.baru";
    private final MockWebServer server = new MockWebServer();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** The server speaks TLS as updates.example behind a CONNECT tunnel, and the app's JVM trusts its certificate. */
    @Before
    public void proxyToServer() throws Exception {
        // The certificate names updates.example, so hostname checks pass inside the tunnel.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("updates.example").build();
        // With tunnelProxy true, the server first takes a plain CONNECT and then speaks TLS on the
        // same socket.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.start();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // Loading with null values creates an empty store, which then holds only this certificate.
        trusted.load(null, null);
        trusted.setCertificateEntry("updates.example", certificate.certificate());
        File trustStore = folder.newFile("trusted.p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "test".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "test");
        // The default ProxySelector honours these properties, so HTTPS to updates.example goes
        // through the server.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        for (String property : new String[]{"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(property);
        }
        server.shutdown();
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SettingGame", Context.MODE_PRIVATE);
    }

    /** Starts Kendang with this update answer and gives it time to come back to the main thread. */
    private void startKendangAndAwaitAnswer(String answer) throws Exception {
        // The first response answers the CONNECT and then switches the socket to TLS.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        server.enqueue(new MockResponse().setBody(answer));
        SongsTest.startKendang();
        // Each take waits up to five seconds; a missed request gives null and fails on the next
        // call.
        assertEquals("CONNECT updates.example:443 HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET /AntiLemes/next.php?id=42 HTTP/1.1", request.getRequestLine());
        // A TLS version is present only when the GET came through the tunnel.
        assertNotNull(request.getTlsVersion());
        // Polls up to 100 times at 20 ms, about two seconds, idling the main looper each time so a
        // posted result is saved; answers that save nothing run the full two seconds.
        for (int i = 0; i < 100 && !settings().contains("saveisUpdate"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstStartSavesTheServersUpdateRecord() throws Exception {
        startKendangAndAwaitAnswer("{\"isUpdateGame\": {\"showUpdate\": true, \"com_Update\": \"" + PACKAGE + "\"}}");
        assertTrue(settings().getBoolean("saveisUpdate", false));
        assertEquals(PACKAGE, settings().getString("getComApkUpdate", null));
    }

    @Test
    public void shortAnswerIsIgnored() throws Exception {
        startKendangAndAwaitAnswer("{}");
        // An answer without isUpdateGame writes no key at all.
        assertTrue(settings().getAll().isEmpty());
    }

    @Test
    public void savedUpdateShowsUncancelableDialogWithoutAsking() {
        // commit writes synchronously, so the saved update exists before Kendang starts.
        settings().edit().putBoolean("saveisUpdate", true).putString("getComApkUpdate", PACKAGE).commit();
        SongsTest.startKendang();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog appears between 1400 and 1500 ms after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PERHATIAN!!!", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        // With an update already saved, the server is never contacted.
        assertEquals(0, server.getRequestCount());
    }
}
