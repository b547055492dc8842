package com.Renrivo.android.log.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The example, left out of the default test run: an app logs one entry for each text in the system
 * property "messages", the timed flush hands them to LoggingService, and the service posts them to
 * the test server, which the JVM proxy settings point at stubs/Collector.java. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerExample {

    @Test
    public void run() {

        ShadowLog.stream = System.out;

        // The app's part.
        Application application = RuntimeEnvironment.getApplication();
        TobitLogger.init(application, "example-application-guid", "example-api-key");
        TobitLogger.getConfiguration().setTestServer(true);
        TobitLogger.getConfiguration().setDebugMode(true);

        for (String message : System.getProperty("messages", "Hello").split(",")) {
            TobitLogger.log(new TextEntry(message));
        }

        // Android's part: time passes on the main looper, and the started service handles its intents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TobitLogger.getConfiguration().getFlushTime()));
        System.out.println("Service intents handled: " + Host.deliverStartedServices());

    }

}
