package com.Renrivo.android.log.sdk;

/**
 * The level of an entry. Its value is the level's single flag in Configuration and the number that
 * goes to the server as logLevel.
 */
public enum LogLevel {
    INFORMATION(1), WARNING(2), ERROR(4), CRITICAL(8);

    private int value;

    LogLevel(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }

}
