package com.Renrivo.android.log.sdk;

import java.util.ArrayList;

/**
 * Reports the way of the entries from the logger through LoggingService to the server.
 */
public interface StatusCallbacks {

    void onSendToServiceEntries(ArrayList<BaseBuilder> entries);

    void onSend(ArrayList<BaseBuilder> entries);

    void onSendSuccess(int responseCode, ArrayList<BaseBuilder> entries);

    void onSendFailed(ArrayList<BaseBuilder> entries);

}
