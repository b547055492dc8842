/*
 * Keeps a static, process-wide logger. init stores the app's identity (application context, ids,
 * app label, version and device id). log prints each entry and adds it to the shared entries list.
 * flush hands that list to LoggingService when it reaches flushCount, or when a timer on the main
 * looper fires. log and flush both lock on entries, so a flush never runs in the middle of an add.
 * init must come first, because flush passes the context that init stores.
 */
package com.Renrivo.android.log.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Sets the logger up, queues the entries and hands them to LoggingService by count and by time, as
 * the Configuration's flush mode says.
 */
public class TobitLogger {

    /**
     * Created once per class load, so every entry in one process shares one session id.
     */
    private static final String SESSION_UID = UUID.randomUUID().toString();

    private static final ArrayList<BaseBuilder> entries = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Re-posts itself after each run through scheduleFlush, so the timed flush repeats every
     * flushTime seconds for as long as FLUSH_MODE_TIME is set.
     */
    private static final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flush();
            scheduleFlush();
        }
    };

    // A change of sending level, flush mode or flush time reschedules the timed flush.
    private static final Configuration configuration = new Configuration(new Configuration.IConfiguration() {
        @Override
        public void onConfigurationChanged(Configuration config) {
            scheduleFlush();
        }
    });

    private static Context context;
    private static String applicationUUID;
    private static String apiToken;
    private static String appName;
    private static String appVersion;
    private static String deviceID;
    private static StatusCallbacks statusCallbacks;

    public static void init(Context context, String applicationUUID, String apiToken) {

        // Keeps the application context rather than the one passed in, because a static field
        // outlives any Activity that might be handed in.
        TobitLogger.context = context.getApplicationContext();
        TobitLogger.applicationUUID = applicationUUID;
        TobitLogger.apiToken = apiToken;

        PackageManager packageManager = context.getPackageManager();
        appName = context.getApplicationInfo().loadLabel(packageManager).toString();

        // If the package lookup fails, appVersion keeps its old value (null on the first init) and
        // setup goes on.
        try {
            appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Starts the timer at init. Later changes to sending level, flush mode or flush time
        // restart it through the configuration listener.
        scheduleFlush();

    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void setStatusCallbacks(StatusCallbacks statusCallbacks) {

        TobitLogger.statusCallbacks = statusCallbacks;

    }

    /**
     * Prints the entry when the configuration allows it and queues it. With FLUSH_MODE_COUNT the
     * queue goes to LoggingService once it holds flushCount entries.
     */
    public static void log(BaseBuilder entry) {

        LogLevel level = entry.getLogLevel();

        if (configuration.allowPrintConsole(level)) {
            // Maps the entry level to an Android priority: CRITICAL to ASSERT, ERROR to ERROR,
            // WARNING to WARN, and anything else (INFORMATION) to INFO.
            int priority = level == LogLevel.CRITICAL ? Log.ASSERT : level == LogLevel.ERROR ? Log.ERROR : level == LogLevel.WARNING ? Log.WARN : Log.INFO;
            Log.println(priority, TobitLogger.class.getSimpleName(), entry.getContents());
        }

        synchronized (entries) {

            entries.add(entry);

            // The count check runs inside the lock. For example, with flushCount 2 the second log
            // call flushes both entries.
            if ((configuration.getFlushMode() & Configuration.FLUSH_MODE_COUNT) != 0 && entries.size() >= configuration.getFlushCount()) {
                flush();
            }

        }

    }

    private static void flush() {

        synchronized (entries) {

            if (entries.size() > 0) {
                // Clearing right after the hand-off, inside the same lock, restarts the count from
                // zero. The check above means an empty queue starts no service.
                LoggingService.Builder.start(context, entries);
                entries.clear();
            }

        }

    }

    private static void scheduleFlush() {

        // Removes any pending run first, so repeated reschedules never stack. With FLUSH_MODE_TIME
        // off, nothing is posted again.
        handler.removeCallbacks(flushRunnable);

        if ((configuration.getFlushMode() & Configuration.FLUSH_MODE_TIME) != 0) {
            // flushTime is in seconds. The long multiply keeps the millisecond value from
            // overflowing int; for example, 10 becomes 10000 ms.
            handler.postDelayed(flushRunnable, configuration.getFlushTime() * 1000L);
        }

    }

    static String getSessionUID() {
        return SESSION_UID;
    }

    static StatusCallbacks getStatusCallbacks() {
        return statusCallbacks;
    }

    static String getApplicationUUID() {
        return applicationUUID;
    }

    static String getApiToken() {
        return apiToken;
    }

    static String getAppName() {
        return appName;
    }

    static String getAppVersion() {
        return appVersion;
    }

    static String getDeviceID() {
        return deviceID;
    }

}
