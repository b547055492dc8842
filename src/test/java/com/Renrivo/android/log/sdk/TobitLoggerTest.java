/*
 * Tests TobitLogger under Robolectric, which records service intents instead of running them. The
 * main looper's clock is advanced by hand to fire the timed flush. Each test re-inits the static
 * logger and resets its configuration, because both outlive a test. Further tests check that
 * Configuration keeps its defaults on bad input, which setters notify its listener, and how log
 * levels combine into sending levels.
 */
package com.Renrivo.android.log.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TobitLoggerTest {

    private Application application;
    private Configuration configuration;

    @Before
    public void setUp() {

        application = RuntimeEnvironment.getApplication();
        TobitLogger.init(application, "app-guid", "api-key");
        Host.resetConfiguration();
        configuration = TobitLogger.getConfiguration();

    }

    @Test
    public void countFlushHandsTheQueueToTheService() {

        configuration.setFlushCount(2);
        TextEntry first = new TextEntry("first");
        TobitLogger.log(first);
        // One entry is still below flushCount 2, so no service has been started yet.
        assertNull(shadowOf(application).peekNextStartedService());

        TobitLogger.log(new TextEntry("second"));
        ArrayList<BaseBuilder> sent = shadowOf(application).getNextStartedService().getParcelableArrayListExtra(LoggingService.INTENT_EXTRA_EXTRIES);
        assertEquals(2, sent.size());
        // assertSame holds because the recorded intent is never parceled, so it carries the logged
        // objects themselves, in log order.
        assertSame(first, sent.get(0));

        // A minute of looper time still starts no service, because the count flush already emptied
        // the queue.
        idle(Duration.ofMinutes(1));
        assertNull("the queue was emptied", shadowOf(application).getNextStartedService());

    }

    @Test
    public void timedFlushSendsTheQueueEveryFlushTime() {

        // Time mode only: without the FLUSH_MODE_COUNT bit, a flushCount of 1 never triggers a
        // flush on log.
        configuration.setFlushMode(Configuration.FLUSH_MODE_TIME);
        configuration.setFlushCount(1);
        configuration.setFlushTime(Configuration.FLUSH_TIME.FAST);
        TobitLogger.log(new TextEntry("timed"));

        // The checks at 4 and 5 seconds expect the FAST interval to be 5 seconds.
        idle(Duration.ofSeconds(4));
        assertNull(shadowOf(application).getNextStartedService());
        idle(Duration.ofSeconds(1));
        Intent intent = shadowOf(application).getNextStartedService();
        assertEquals(1, intent.getParcelableArrayListExtra(LoggingService.INTENT_EXTRA_EXTRIES).size());

        // The timer keeps re-posting itself, but flush skips an empty queue, so nothing more is
        // started.
        idle(Duration.ofSeconds(10));
        assertNull("an empty queue starts nothing", shadowOf(application).getNextStartedService());

    }

    @Test
    public void consolePrintFollowsDebugModeAndPrintLevel() {

        // Console output is limited to ERROR and CRITICAL. The test expects the first ERROR entry
        // to stay unprinted because debug mode is still off.
        configuration.setPrintLevel(Configuration.PRINT_LEVEL_CONSOLE_ERROR | Configuration.PRINT_LEVEL_CONSOLE_CRITICAL | Configuration.PRINT_LEVEL_SEND_ALL);
        TobitLogger.log(new TextEntry("debug mode off", LogLevel.ERROR));
        configuration.setDebugMode(true);
        TobitLogger.log(new TextEntry("not in print level", LogLevel.WARNING));
        TobitLogger.log(new TextEntry("printed", LogLevel.ERROR));
        TobitLogger.log(new TextEntry("printed too", LogLevel.CRITICAL));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TobitLogger");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        // The printed message is the entry's JSON contents, not the bare text.
        assertEquals("{\"text\":\"printed\"}", logs.get(0).msg);
        assertEquals(Log.ASSERT, logs.get(1).type);

        idle(Duration.ofMinutes(1));

    }

    @Test
    public void configurationRulesAndListener() {

        List<Configuration> heard = new ArrayList<>();
        Configuration rules = new Configuration(heard::add);

        // The test expects zero or negative counts, zero max entries and null enums to leave the
        // defaults in place: 100, 200, ALWAYS and 10.
        rules.setFlushCount(0);
        rules.setFlushCount(-1);
        rules.setMaxEntries(0);
        rules.setNetworkType(null);
        rules.setFlushTime(null);
        assertEquals(100, rules.getFlushCount());
        assertEquals(200, rules.getMaxEntries());
        assertEquals(Configuration.NETWORK_TYPE.ALWAYS, rules.getNetworkType());
        assertEquals(10, rules.getFlushTime());

        rules.setFlushCount(5);
        rules.setMaxEntries(5);
        rules.setNetworkType(Configuration.NETWORK_TYPE.WLAN);
        rules.setPrintLevel(Configuration.PRINT_LEVEL_CONSOLE_ALL);
        rules.setDebugMode(true);
        rules.setUseGZIP(false);
        rules.setTestServer(true);
        assertTrue("only sending level, flush mode and flush time are heard", heard.isEmpty());

        // Each of these three setters notifies the listener once, so three calls are heard in all.
        rules.setSendingLevel(Configuration.SENDING_LEVEL_ERROR);
        rules.setFlushMode(Configuration.FLUSH_MODE_COUNT);
        rules.setFlushTime(Configuration.FLUSH_TIME.SLOW);
        assertEquals(3, heard.size());

    }

    @Test
    public void entryLevelsAndCombinedSendingLevels() {

        Configuration levels = new Configuration();

        // The value of each single level works as a sending level that allows that same level.
        for (LogLevel level : new LogLevel[]{LogLevel.WARNING, LogLevel.ERROR, LogLevel.CRITICAL}) {
            LogLevel stored = new TextEntry("level", level).getLogLevel();
            assertEquals(level, stored);
            levels.setSendingLevel(level.getValue());
            assertTrue(levels.allowSending(stored));
        }

        // A combined mask allows only its members: WARNING 2 | ERROR 4 = 6, which rejects
        // INFORMATION 1 and CRITICAL 8.
        levels.setSendingLevel(Configuration.SENDING_LEVEL_WARNING | Configuration.SENDING_LEVEL_ERROR);
        assertEquals(false, levels.allowSending(LogLevel.INFORMATION));
        assertEquals(true, levels.allowSending(LogLevel.WARNING));
        assertEquals(true, levels.allowSending(LogLevel.ERROR));
        assertEquals(false, levels.allowSending(LogLevel.CRITICAL));

    }

    /**
     * Advances the main looper's clock and runs any posted flush that falls due in that time.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

}
