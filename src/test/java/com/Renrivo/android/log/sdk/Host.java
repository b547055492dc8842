package com.Renrivo.android.log.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Android's part for the tests and the example: Robolectric records the service intents the app
 * starts and runs no service, so each is parceled as Android does and handed to LoggingService.
 */
class Host {

    static int deliverStartedServices() {

        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        int delivered = 0;

        for (Intent intent; (intent = application.getNextStartedService()) != null; delivered++) {

            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent handed = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            handed.setExtrasClassLoader(Host.class.getClassLoader());

            Robolectric.buildService(LoggingService.class, handed).create().get().onHandleIntent(handed);

        }

        return delivered;

    }

    /**
     * The logger is static and outlives a test: each test starts from the default settings, with
     * the test server.
     */
    static void resetConfiguration() {

        Configuration configuration = TobitLogger.getConfiguration();
        configuration.setTestServer(true);
        configuration.setDebugMode(false);
        configuration.setPrintLevel(Configuration.PRINT_LEVEL_ALL);
        configuration.setSendingLevel(Configuration.SENDING_LEVEL_ALL);
        configuration.setFlushMode(Configuration.FLUSH_MODE_AUTO);
        configuration.setFlushTime(Configuration.FLUSH_TIME.DEFAULT);
        configuration.setFlushCount(100);
        configuration.setMaxEntries(200);
        configuration.setNetworkType(Configuration.NETWORK_TYPE.ALWAYS);
        TobitLogger.setStatusCallbacks(null);

    }

}
