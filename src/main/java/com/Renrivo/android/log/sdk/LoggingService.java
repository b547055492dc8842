/*
 * Runs as an IntentService that sends batches of log entries to a collector endpoint by HTTP POST.
 * Builder.start packs a copy of the caller's entries into a START intent. onHandleIntent merges
 * them with entries stored in SharedPreferences after an earlier failed attempt, drops levels the
 * configuration refuses, trims the list to the configured maximum and sends it as JSON, optionally
 * GZIP-compressed. A successful send clears the stored list, a failed one overwrites it with the
 * batch just attempted, and a STOP intent clears it; settings, credentials and status callbacks
 * come from the logger's static getters.
 */
package com.Renrivo.android.log.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

public class LoggingService extends IntentService {

    /**
     * One preference key holds the whole pending list as a JSON array, and each save replaces it.
     */
    static final String PREF_TOBIT_LOGGING_OLD_ENTRIES = "PREF_TOBIT_LOGGING_OLD_ENTRIES";
    static final String INTENT_EXTRA_EXTRIES = "INTENT_EXTRA_EXTRIES";
    static final String INTENT_ACTION_START = "INTENT_ACTION_START";
    static final String INTENT_ACTION_STOP = "INTENT_ACTION_STOP";

    private static final String SERVER_URL_DEBUG = "http://qa-collector.example/log/v0.1/Log";
    private static final String SERVER_URL_LIVE = "https://collector.example/v0.1/Log";

    private Gson gson = new Gson();

    public LoggingService() {

        super(LoggingService.class.getSimpleName());

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // IntentService runs this on its worker thread one intent at a time, so the
        // read-merge-save of the stored list is not interleaved between intents of this service.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equalsIgnoreCase(INTENT_ACTION_START)) {

            ArrayList<BaseBuilder> entries = new ArrayList<>();

            // Without the extra, the batch starts empty and only stored entries are sent.
            if (intent.hasExtra(INTENT_EXTRA_EXTRIES)) {
                entries = intent.getParcelableArrayListExtra(INTENT_EXTRA_EXTRIES);
            }

            gson.toJson(entries);

            ArrayList<BaseBuilder> oldEntries = getOldEntries();

            if (oldEntries != null && oldEntries.size() > 0) {
                // Old entries go after the new ones, so the trim below removes them first.
                entries.addAll(oldEntries);
            }

            // Stepping i back after a removal keeps the element that slid into slot i from being
            // skipped.
            for (int i = 0; i < entries.size(); i++) {

                if (!TobitLogger.getConfiguration().allowSending(entries.get(i).getLogLevel())) {
                    entries.remove(i);
                    i--;
                }

            }

            // Example: with maxEntries 200 and 230 entries, deleteSize is 30 and the last 30 are
            // removed, taking stored entries before new ones.
            if (entries.size() > TobitLogger.getConfiguration().getMaxEntries()) {

                int deleteSize = entries.size() - TobitLogger.getConfiguration().getMaxEntries();

                for (int i = 0; i < deleteSize; i++) {
                    entries.remove(entries.size() - 1);
                }

            }

            boolean result = sendEntries(entries);

            if (result) {
                deleteOldEntries();
            } else {
                // The saved list is already filtered and capped, so the stored backlog stays
                // within maxEntries and replaces, rather than duplicates, what was there.
                saveOldEntries(entries);
            }

        } else if (intent.getAction().equalsIgnoreCase(INTENT_ACTION_STOP)) {
            // Drops any backlog without sending it.
            deleteOldEntries();
        }

    }

    private boolean sendEntries(ArrayList<BaseBuilder> entries) {

        boolean success = false;

        // onSend fires before the connectivity check, so it is reported even for batches that are
        // then held back.
        if (TobitLogger.getStatusCallbacks() != null) {
            TobitLogger.getStatusCallbacks().onSend(entries);
        }

        boolean printSend = TobitLogger.getConfiguration().allowPrintSend(null);

        // WLAN needs Wi-Fi and ALWAYS needs any connection; when the check fails the method
        // returns false without calling onSendFailed, so the caller stores the batch for the next
        // start.
        if (TobitLogger.getConfiguration().getNetworkType() == Configuration.NETWORK_TYPE.WLAN) {

            if (!Utils.isWifiConnected(this)) {
                if (printSend) {
                    Log.i(TobitLogger.class.getSimpleName(), "Cant send: Reason --> OnlyWIFI allowed");
                }
                return success;

            }

        } else if (TobitLogger.getConfiguration().getNetworkType() == Configuration.NETWORK_TYPE.ALWAYS) {

            if (!Utils.isConnected(this)) {
                if (printSend) {
                    Log.i(TobitLogger.class.getSimpleName(), "Cant send: Reason --> Not connected");
                }
                return success;

            }

        }

        String strEntries = gson.toJson(entries);

        try {

            if (printSend) {
                Log.i(TobitLogger.class.getSimpleName(), "---> POST " + getServerURL() + " :" + strEntries);
            }

            URL url = new URL(getServerURL());

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            if (TobitLogger.getConfiguration().useGZIP()) {
                urlConnection.setRequestProperty("Content-Encoding", "gzip");
            }

            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("X-ApplicationGuid", TobitLogger.getApplicationUUID());
            urlConnection.setRequestProperty("X-Api-Key", TobitLogger.getApiToken());
            urlConnection.setRequestProperty("User-Agent", TobitLogger.getAppName() + "/" + TobitLogger.getAppVersion() + " (Android " + Build.VERSION.RELEASE + ") " + TobitLogger.getDeviceID());

            byte[] bytes = null;

            if (TobitLogger.getConfiguration().useGZIP()) {
                bytes = gzip(strEntries.getBytes());
            } else {
                bytes = strEntries.getBytes();
            }

            // Set from the bytes actually written, which is the compressed length when GZIP is on.
            urlConnection.addRequestProperty("Content-length", bytes.length + "");

            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(bytes);
            outputStream.close();

            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();

            if (printSend) {
                Log.i(TobitLogger.class.getSimpleName(), "<--- POST " + responseCode + " ->" + getServerURL() + " :" + strEntries);
            }

            // 400 and 403 also count as handled so the entries are not retried
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_BAD_REQUEST || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {

                if (TobitLogger.getStatusCallbacks() != null) {
                    TobitLogger.getStatusCallbacks().onSendSuccess(responseCode, entries);
                }

                success = true;

            }

            // Reached for every response code; codes outside the accepted four leave success false
            // with no status callback, so the batch is saved for retry.
            urlConnection.disconnect();

        } catch (Exception ex) {

            // Any failure while building, sending or reading the request lands here and reports
            // onSendFailed; success stays false.
            ex.printStackTrace();

            if (TobitLogger.getStatusCallbacks() != null) {
                TobitLogger.getStatusCallbacks().onSendFailed(entries);
            }

            if (printSend) {
                Log.e(TobitLogger.class.getSimpleName(), "<--- POST ERROR " + getServerURL() + " :" + strEntries);
            }

        }

        return success;

    }

    private byte[] gzip(byte[] input) throws IOException {

        GZIPOutputStream gzip = null;

        try {

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(outputStream);
            gzip.write(input);
            gzip.flush();
            // Closing before toByteArray writes the GZIP trailer; without it the output would be
            // truncated.
            gzip.close();

            // Nulling the reference tells the finally block the stream is already closed; the
            // block only closes again when an exception cut the try short.
            gzip = null;

            return outputStream.toByteArray();

        } finally {

            if (gzip != null) {

                try {
                    gzip.close();
                } catch (Exception ex) {
                }

            }

        }

    }

    private ArrayList<BaseBuilder> getOldEntries() {

        ArrayList<BaseBuilder> oldEntries = null;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        String strOldEntries = null;

        try {

            strOldEntries = sharedPreferences.getString(PREF_TOBIT_LOGGING_OLD_ENTRIES, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returns null when nothing is stored, and the caller checks for that before merging.
        if (strOldEntries != null) {

            Type type = new TypeToken<ArrayList<BaseBuilder>>() {
            }.getType();
            oldEntries = gson.fromJson(strOldEntries, type);

        }

        return oldEntries;

    }

    private void deleteOldEntries() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PREF_TOBIT_LOGGING_OLD_ENTRIES);
        // commit writes synchronously, so the change is on disk before the intent finishes.
        editor.commit();

    }

    private void saveOldEntries(ArrayList<BaseBuilder> entries) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_TOBIT_LOGGING_OLD_ENTRIES, gson.toJson(entries));
        editor.commit();

    }

    private String getServerURL() {

        if (TobitLogger.getConfiguration().isTestServer()) {
            return SERVER_URL_DEBUG;
        }

        return SERVER_URL_LIVE;

    }

    public static class Builder {

        public static void start(Context context) {

            // Only the exact value SENDING_LEVEL_DISABLE skips starting; a mask that merely
            // includes its bit, like 16 | 1, still starts the service.
            if (TobitLogger.getConfiguration().getSendingLevel() == Configuration.SENDING_LEVEL_DISABLE) {
                return;
            }

            // Starts a run with no new entries, which only retries the stored backlog.
            Intent intent = new Intent(context, LoggingService.class);
            intent.setAction(LoggingService.INTENT_ACTION_START);
            context.startService(intent);

        }

        public static void start(Context context, ArrayList<BaseBuilder> entries) {

            if (TobitLogger.getConfiguration().getSendingLevel() == Configuration.SENDING_LEVEL_DISABLE) {
                return;
            }

            // Copies the list so that the callback and the intent get a list unaffected by the
            // caller's later adds and removes; the entries themselves are shared.
            ArrayList<BaseBuilder> cloneEntries = new ArrayList<>(entries);

            if (TobitLogger.getStatusCallbacks() != null) {
                TobitLogger.getStatusCallbacks().onSendToServiceEntries(cloneEntries);
            }

            Intent intent = new Intent(context, LoggingService.class);
            intent.setAction(LoggingService.INTENT_ACTION_START);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(LoggingService.INTENT_EXTRA_EXTRIES, cloneEntries);
            intent.putExtras(bundle);
            context.startService(intent);

        }

        /**
         * Unlike start, not gated by the sending level, so the backlog can be cleared even when
         * sending is disabled.
         */
        public static void stop(Context context) {

            Intent intent = new Intent(context, LoggingService.class);
            intent.setAction(LoggingService.INTENT_ACTION_STOP);
            context.startService(intent);

        }

    }

}
