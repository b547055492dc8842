/*
 * Shares one Gson instance across the package and answers two network questions from the active
 * network. Both checks return false when no network is active.
 */
package com.Renrivo.android.log.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

class Utils {

    private static final Gson gson = new Gson();

    static Gson getGson() {
        return gson;
    }

    static boolean isConnected(Context context) {

        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A null active network counts as offline, so the check returns false instead of throwing.
        return networkInfo != null && networkInfo.isConnected();

    }

    static boolean isWifiConnected(Context context) {

        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // True only for a connected network of TYPE_WIFI. A connected mobile network gives false
        // here but true in isConnected.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();

    }

}
