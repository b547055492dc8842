/*
 * Tests LoggingService.Builder end to end. An HttpServer on a free local port is set as the HTTP
 * proxy, so requests meant for the test server reach its handler. The handler gunzips and records
 * each body and the latest headers, then answers with the status field. The status callbacks
 * append one string per stage to events, which lets tests check the order of toService, send,
 * success and failed. The backlog is read straight from the default shared preferences.
 */
package com.Renrivo.android.log.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Sending from LoggingService.Builder to a server on this machine, which the JVM proxy
 * settings put in place of the test server's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingServiceTest {

    /**
     * Holds one string per StatusCallbacks call, in call order; for example, "send 2" records a
     * send of two entries.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();
    /**
     * Holds only the latest request's headers, because each request overwrites them.
     */
    private Headers headers;
    /**
     * The status the server answers. Tests set 500 to make a send fail and 201 to make it succeed.
     */
    private int status = 201;
    private HttpServer server;
    private Application application;
    private Configuration configuration;

    @Before
    public void setUp() throws IOException {

        // Port 0 lets the system pick a free port; the proxy port property is then read from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers = exchange.getRequestHeaders();
            // Every body is read as gzip, which matches the Content-Encoding that the first test
            // asserts.
            bodies.add(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes()));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        application = RuntimeEnvironment.getApplication();
        // Sets a known ANDROID_ID before init reads it, so the expected User-Agent ends in
        // "device-id".
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "device-id");
        TobitLogger.init(application, "app-guid", "api-key");
        // The static logger keeps settings from earlier tests, so the defaults are restored after
        // each init.
        Host.resetConfiguration();
        configuration = TobitLogger.getConfiguration();
        TobitLogger.setStatusCallbacks(new StatusCallbacks() {
            public void onSendToServiceEntries(ArrayList<BaseBuilder> entries) {
                events.add("toService " + entries.size());
            }

            public void onSend(ArrayList<BaseBuilder> entries) {
                events.add("send " + entries.size());
            }

            public void onSendSuccess(int responseCode, ArrayList<BaseBuilder> entries) {
                events.add("success " + responseCode);
            }

            public void onSendFailed(ArrayList<BaseBuilder> entries) {
                events.add("failed");
            }
        });

    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the proxy so later tests in the same JVM don't route through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void sendPostsTheAllowedEntriesAsGzipJsonWithTheIdentity() {

        // Sends four entries, but the assertions below expect only error and warning to be posted.
        // Info is below the WARNING|ERROR sending level, and "trimmed" would be a third allowed
        // entry past the maxEntries of 2.
        configuration.setSendingLevel(Configuration.SENDING_LEVEL_WARNING | Configuration.SENDING_LEVEL_ERROR);
        configuration.setMaxEntries(2);
        start(new TextEntry("info"), new TextEntry("error", LogLevel.ERROR), new TextEntry("warning", LogLevel.WARNING), new TextEntry("trimmed", LogLevel.ERROR));

        assertEquals(1, Host.deliverStartedServices());
        assertEquals("gzip", headers.getFirst("Content-Encoding"));
        assertEquals("app-guid", headers.getFirst("X-ApplicationGuid"));
        assertEquals("api-key", headers.getFirst("X-Api-Key"));
        assertEquals(TobitLogger.getAppName() + "/" + TobitLogger.getAppVersion() + " (Android " + Build.VERSION.RELEASE + ") device-id", headers.getFirst("User-Agent"));

        JsonArray sent = JsonParser.parseString(bodies.get(0)).getAsJsonArray();
        assertEquals(2, sent.size());
        JsonObject first = sent.get(0).getAsJsonObject();
        assertEquals("error", first.getAsJsonObject("data").get("text").getAsString());
        assertEquals(4, first.get("logLevel").getAsInt());
        assertEquals(TobitLogger.getSessionUID(), first.get("sessionUID").getAsString());
        assertTrue(first.get("creationTime").getAsLong() > 0);
        assertTrue(first.has("section") && first.has("lineNumber"));
        assertEquals("warning", sent.get(1).getAsJsonObject().getAsJsonObject("data").get("text").getAsString());

        // toService counts all four entries handed in, while send counts only the two left after
        // filtering. After a 201 no backlog remains.
        assertEquals(Arrays.asList("toService 4", "send 2", "success 201"), events);
        assertNull(backlog());

    }

    @Test
    public void failedSendsKeepTheBacklogAndTheNextStartResendsIt() throws IOException {

        // The test expects a 500 answer to leave the entry stored in the backlog.
        status = 500;
        start(new TextEntry("kept"));
        Host.deliverStartedServices();
        assertTrue(backlog().contains("kept"));

        // Binds a free port and closes it when the try ends, so the proxy points at a port with
        // nothing listening and the resend cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // A start without entries only tries to resend the stored backlog.
        LoggingService.Builder.start(application);
        Host.deliverStartedServices();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        assertTrue(backlog().contains("kept"));

        // Under WLAN the test expects no new request, so bodies still holds just the body from the
        // 500 attempt.
        configuration.setNetworkType(Configuration.NETWORK_TYPE.WLAN);
        LoggingService.Builder.start(application);
        Host.deliverStartedServices();
        assertTrue(backlog().contains("kept"));
        assertEquals(1, bodies.size());

        configuration.setNetworkType(Configuration.NETWORK_TYPE.ALWAYS);
        status = 201;
        LoggingService.Builder.start(application);
        Host.deliverStartedServices();
        // The resent body carries the kept entry, and the 201 removes the backlog.
        assertTrue(bodies.get(1).contains("\"text\":\"kept\""));
        assertNull(backlog());

        // Across the four starts only the first hands entries to the service, so toService appears
        // once while send appears for each later attempt.
        assertEquals(Arrays.asList("toService 1", "send 1", "send 1", "failed", "send 1", "send 1", "success 201"), events);

    }

    @Test
    public void stopDeletesTheBacklog() {

        status = 500;
        start(new TextEntry("kept"));
        Host.deliverStartedServices();
        assertNotNull(backlog());

        // stop also works through a service intent, so the backlog is gone only after that intent
        // is delivered.
        LoggingService.Builder.stop(application);
        Host.deliverStartedServices();
        assertNull(backlog());

    }

    @Test
    public void disabledSendingStartsNothing() {

        // With sending disabled, the test expects neither start call to record a service intent or
        // fire any callback.
        configuration.setSendingLevel(Configuration.SENDING_LEVEL_DISABLE);
        start(new TextEntry("disabled"));
        LoggingService.Builder.start(application);

        assertNull(shadowOf(application).getNextStartedService());
        assertTrue(events.isEmpty());

    }

    private void start(BaseBuilder... entries) {
        // Builder.start takes an ArrayList, so the varargs entries are wrapped in one.
        LoggingService.Builder.start(application, new ArrayList<>(Arrays.asList(entries)));
    }

    private String backlog() {
        // Returns null when no backlog is stored.
        return PreferenceManager.getDefaultSharedPreferences(application).getString(LoggingService.PREF_TOBIT_LOGGING_OLD_ENTRIES, null);
    }

}
