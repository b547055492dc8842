/*
 * Checks the Utils network tests against Robolectric's ConnectivityManager shadow. A connected
 * mobile network counts as connected but not as Wi-Fi, a Wi-Fi network counts as both, and no
 * active network counts as neither.
 */
package com.Renrivo.android.log.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void networkChecksFollowTheActiveNetwork() {

        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Utils reads the shadow's active network on every call, so swapping it between asserts
        // takes effect at once.
        setActiveNetwork(connectivityManager, ConnectivityManager.TYPE_MOBILE);
        assertEquals("mobile", true, Utils.isConnected(context));
        assertEquals("mobile", false, Utils.isWifiConnected(context));

        setActiveNetwork(connectivityManager, ConnectivityManager.TYPE_WIFI);
        assertEquals("wifi", true, Utils.isConnected(context));
        assertEquals("wifi", true, Utils.isWifiConnected(context));

        // A null active network covers the offline case, where both checks must return false
        // rather than throw.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertEquals("none", false, Utils.isConnected(context));
        assertEquals("none", false, Utils.isWifiConnected(context));

    }

    private static void setActiveNetwork(ConnectivityManager connectivityManager, int type) {

        // Builds a connected, available NetworkInfo of the given type with subtype 0.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));

    }

}
