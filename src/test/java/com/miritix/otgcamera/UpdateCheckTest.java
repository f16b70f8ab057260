/*
 * Serves the update check from MockWebServer over TLS and checks how the app reacts. Before any
 * test, trustUpdates builds a certificate for the update host, installs it as the process's
 * default trust store and waits. The first test to run starts one server on loopback port 443,
 * which both tests share and which is shut down after the class. Each test queues JSON answers,
 * lets the checks run, and then reads requests, dialogs or listener calls, idling the main looper
 * so posted results are handled.
 */
package com.miritix.otgcamera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.miritix.otgcamera.activity.MainActivity;
import com.miritix.otgcamera.pub.util.Config;
import com.miritix.updatelibrary.CheckUpdateUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check at start, against https://updates.example served on this machine: the hosts file
 * given in pom.xml points the name here, and the run trusts the server's certificate through the
 * default trust store, which the app's own OkHttpClient reads when MyApplication creates it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Password for the temporary trust store, used both to write it and in the system property
     * that opens it.
     */
    private static final String PW = "changeit";
    private static HeldCertificate cert;
    private static MockWebServer server;

    @BeforeClass
    public static void trustUpdates() throws Exception {
        // The subject alternative name must match the host the app requests, or the handshake
        // fails its hostname check.
        cert = new HeldCertificate.Builder().addSubjectAlternativeName("updates.example").build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // Loading with a null stream creates an empty store to add the certificate to.
        trust.load(null, PW.toCharArray());
        trust.setCertificateEntry("updates", cert.certificate());
        File file = File.createTempFile("updates-trust", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            trust.store(out, PW.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PW);
        // Every application that earlier tests created checks once 10 s after its start: let those
        // checks find no server before this one starts to answer.
        Thread.sleep(10500);
    }

    @Before
    public void serveUpdates() throws Exception {
        // The server is static and started only once, so later tests reuse it.
        if (server != null) return;
        // Started here, under the test's own security providers, which serve the TLS on both ends.
        server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        // Port 443 lets an https address with no port reach this server.
        server.start(InetAddress.getByName("127.0.0.1"), 443);
    }

    @AfterClass
    public static void stopServing() throws Exception {
        server.shutdown();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStoreType");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    @Test
    public void newerVersionAtStartOffersTheStorePage() throws Exception {
        // Queued before the activity is built, so the check made at start gets a newer version.
        server.enqueue(json("2.0.0", "https://updates.example/new.apk"));
        MyApplication app = MyApplication.getApplication();
        // Permissions and both agreements are set before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Config.getInstance().setAgreeDisclaimer(true);
        Config.getInstance().setAgreeProtocol(true);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // takeRequest returns null after 30 s without a request, which the next line turns into a
        // failure.
        RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
        assertNotNull("no update request within 30 s of start", request);
        assertEquals("/version.config.js", request.getPath());
        AlertDialog dialog = null;
        // Polls up to 50 times, 100 ms apart, for about 5 s in all, idling the main looper each
        // time so a dialog posted from the reply gets shown.
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull("no dialog after a newer version", dialog);
        assertEquals(app.getString(R.string.find_new_version), shadowOf(dialog).getMessage().toString());

        // The positive button opens the app's store page with ACTION_VIEW.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.miritix.otgcamera",
                intent.getDataString());
    }

    /**
     * Installed 1.0.0. Each body says which case it is through its upgradeUrl, so the order in which
     * the concurrent checks take them does not matter; the application's own check at start takes one.
     */
    @Test
    public void onlyANewerMajorMinorOrPatchNotifies() throws Exception {
        // Eight answers in all: three newer versions, then an equal one, an older one, a
        // non-numeric part, a cut-off body and a server error, none of which may notify.
        List<MockResponse> responses = new ArrayList<>(Arrays.asList(
                json("2.0.0", "major"), json("1.1.0", "minor"), json("1.0.1", "patch"),
                json("1.0.0", "equal"), json("0.5.0", "older major, newer minor"),
                json("1.x.0", "not a number"), new MockResponse().setBody("{\"verison\":"),
                new MockResponse().setResponseCode(500)));
        for (MockResponse response : responses) server.enqueue(response);
        final List<String> notified = new ArrayList<>();
        CheckUpdateUtil.NewVersionListener listener = new CheckUpdateUtil.NewVersionListener() {
            @Override
            public void onGetNewVersion(String url) {
                notified.add(url);
            }
        };
        MyApplication app = MyApplication.getApplication();
        // The application's own check reports to the same listener, so its answer is counted with
        // the rest.
        app.setNewVersionListener(listener);
        // Starting at 1 makes seven checks here. Together with the application's own check, eight
        // requests take the eight answers.
        for (int i = 1; i < responses.size(); i++) {
            // new Handler() binds to the test thread's looper, which is the main looper under
            // Robolectric, so results arrive when it is idled.
            CheckUpdateUtil.checkUpdate(app, new Handler(), listener);
        }

        for (int i = 0; i < responses.size(); i++) {
            // Every answer must be taken, so that each check has had its reply.
            assertNotNull("request " + i + " missing", server.takeRequest(30, TimeUnit.SECONDS));
        }
        // About 2 s of sleeping and idling lets the replies be handled and their posts run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Set equality checks which cases notified, and the size check then rules out duplicates.
        assertEquals(new HashSet<>(Arrays.asList("major", "minor", "patch")), new HashSet<>(notified));
        assertEquals(notified.toString(), 3, notified.size());
        // No alert dialog may appear in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static MockResponse json(String version, String url) {
        // Builds the body with the keys verison and upgradeUrl, with the version and url spliced
        // into the JSON text unescaped.
        return new MockResponse().setBody("{\"verison\":\"" + version + "\",\"upgradeUrl\":\"" + url + "\"}");
    }
}
