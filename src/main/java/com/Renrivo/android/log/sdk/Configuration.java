/*
 * Holds the logger's tunable settings: flush mode and timing, which log levels are sent or
 * printed, the required network, the entry cap, GZIP use, debug mode and the test-server choice.
 * Levels and flush modes are int bit masks built from the public constants, and allowSending and
 * allowPrintConsole test a LogLevel against those masks. The setters for sending level, flush mode
 * and flush time call the optional IConfiguration listener with this object after storing the
 * value; the other setters change state without notifying it.
 */
package com.Renrivo.android.log.sdk;

public class Configuration {

    /**
     * Flush modes are bits; AUTO combines both, 1 | 2 = 3.
     */
    public static int FLUSH_MODE_TIME = 1;
    public static int FLUSH_MODE_COUNT = 2;
    public static int FLUSH_MODE_AUTO = FLUSH_MODE_TIME | FLUSH_MODE_COUNT;

    public static int SENDING_LEVEL_INFORMATION = 1;
    public static int SENDING_LEVEL_WARNING = 2;
    public static int SENDING_LEVEL_ERROR = 4;
    public static int SENDING_LEVEL_CRITICAL = 8;
    /**
     * DISABLE is 16, outside SENDING_LEVEL_ALL (15), so it carries no level bit and allowSending
     * refuses every level when it is set alone.
     */
    public static int SENDING_LEVEL_DISABLE = 16;
    public static int SENDING_LEVEL_ALL = SENDING_LEVEL_INFORMATION | SENDING_LEVEL_WARNING | SENDING_LEVEL_ERROR | SENDING_LEVEL_CRITICAL;

    public static int PRINT_LEVEL_CONSOLE_INFORMATION = 1;
    public static int PRINT_LEVEL_CONSOLE_WARNING = 2;
    public static int PRINT_LEVEL_CONSOLE_ERROR = 4;
    public static int PRINT_LEVEL_CONSOLE_CRITICAL = 8;
    public static int PRINT_LEVEL_CONSOLE_ALL = PRINT_LEVEL_CONSOLE_INFORMATION | PRINT_LEVEL_CONSOLE_WARNING | PRINT_LEVEL_CONSOLE_ERROR | PRINT_LEVEL_CONSOLE_CRITICAL;

    /**
     * Send print flags occupy bits 16 to 128, above the console ones, so PRINT_LEVEL_ALL is 15 |
     * 240 = 255.
     */
    public static int PRINT_LEVEL_SEND_INFORMATION = 16;
    public static int PRINT_LEVEL_SEND_WARNING = 32;
    public static int PRINT_LEVEL_SEND_ERROR = 64;
    public static int PRINT_LEVEL_SEND_CRITICAL = 128;
    public static int PRINT_LEVEL_SEND_ALL = PRINT_LEVEL_SEND_INFORMATION | PRINT_LEVEL_SEND_WARNING | PRINT_LEVEL_SEND_ERROR | PRINT_LEVEL_SEND_CRITICAL;

    public static int PRINT_LEVEL_ALL = PRINT_LEVEL_CONSOLE_ALL | PRINT_LEVEL_SEND_ALL;

    private int flushCount = 100;
    private FLUSH_TIME flushTime = FLUSH_TIME.DEFAULT;
    private int maxEntries = 200;
    private Configuration.NETWORK_TYPE networkType = Configuration.NETWORK_TYPE.ALWAYS;
    private int flushMode = FLUSH_MODE_AUTO;
    private int sendingLevel = SENDING_LEVEL_ALL;
    private int printLevel = PRINT_LEVEL_ALL;
    private boolean useGZIP = true;
    private boolean debugMode = false;
    private boolean testServer = false;

    /**
     * Null when built with the no-argument constructor, in which case setters notify no one.
     */
    private IConfiguration iConfiguration;

    /**
     * Called after the sending level, flush mode or flush time changes.
     */
    interface IConfiguration {
        void onConfigurationChanged(Configuration config);
    }

    Configuration() {

    }

    Configuration(IConfiguration iConfiguration) {

        this.iConfiguration = iConfiguration;

    }

    public void setTestServer(boolean testServer) {

        this.testServer = testServer;

    }

    /**
     * Zero or negative counts are ignored and the previous value, default 100, stays.
     */
    public void setFlushCount(int flushCount) {

        if (flushCount > 0) {
            this.flushCount = flushCount;
        }

    }

    /**
     * Same rule: values of zero or less keep the current cap, default 200.
     */
    public void setMaxEntries(int maxEntries) {

        if (maxEntries > 0) {
            this.maxEntries = maxEntries;
        }

    }

    public void setNetworkType(NETWORK_TYPE networkType) {

        if (networkType != null) {
            this.networkType = networkType;
        }

    }

    /**
     * Any int is accepted without validation, and the listener runs even if the value is
     * unchanged.
     */
    public void setSendingLevel(int sendingLevel) {

        this.sendingLevel = sendingLevel;

        if (iConfiguration != null) {
            iConfiguration.onConfigurationChanged(this);
        }

    }

    public void setPrintLevel(int printLevel) {

        this.printLevel = printLevel;

    }

    public void setUseGZIP(boolean useGZIP) {

        this.useGZIP = useGZIP;

    }

    public void setDebugMode(boolean debugMode) {

        this.debugMode = debugMode;

    }

    public void setFlushMode(int flushMode) {

        this.flushMode = flushMode;

        if (iConfiguration != null) {
            iConfiguration.onConfigurationChanged(this);
        }

    }

    /**
     * A null flush time is ignored, and in that case the listener is not called.
     */
    public void setFlushTime(FLUSH_TIME flushTime) {

        if (flushTime != null) {

            this.flushTime = flushTime;

            if (iConfiguration != null) {
                iConfiguration.onConfigurationChanged(this);
            }

        }

    }

    int getFlushMode() {
        return flushMode;
    }

    /**
     * Returns the enum's raw number (5, 10 or 60), not the enum itself.
     */
    int getFlushTime() {
        return flushTime.getValue();
    }

    boolean isTestServer() {
        return testServer;
    }

    int getFlushCount() {
        return flushCount;
    }

    int getMaxEntries() {
        return maxEntries;
    }

    NETWORK_TYPE getNetworkType() {
        return networkType;
    }

    int getSendingLevel() {
        return sendingLevel;
    }

    boolean useGZIP() {
        return useGZIP;
    }

    /**
     * Console output always requires debugMode. With it on, PRINT_LEVEL_ALL or
     * PRINT_LEVEL_CONSOLE_ALL allows every level. Any other printLevel allows the levels whose
     * console flag it holds.
     */
    boolean allowPrintConsole(LogLevel level) {

        if (debugMode && (printLevel == PRINT_LEVEL_ALL || printLevel == PRINT_LEVEL_CONSOLE_ALL)) {
            return true;
        }

        if (!debugMode) {
            return false;
        }

        // With debugMode on and a partial mask, e.g. printLevel 4 | 8 = 12, only ERROR and
        // CRITICAL print; send bits in printLevel have no effect here.
        switch (level) {

            case INFORMATION:
                if ((printLevel & PRINT_LEVEL_CONSOLE_INFORMATION) != 0) {
                    return true;
                }
                break;
            case WARNING:
                if ((printLevel & PRINT_LEVEL_CONSOLE_WARNING) != 0) {
                    return true;
                }
                break;
            case ERROR:
                if ((printLevel & PRINT_LEVEL_CONSOLE_ERROR) != 0) {
                    return true;
                }
                break;
            case CRITICAL:
                if ((printLevel & PRINT_LEVEL_CONSOLE_CRITICAL) != 0) {
                    return true;
                }
                break;
            default:
                return false;

        }

        return false;
    }

    /**
     * Ignores level and printLevel: send-related printing depends on debugMode alone, which is why
     * callers may pass null.
     */
    boolean allowPrintSend(LogLevel level) {

        return debugMode;

    }

    /**
     * SENDING_LEVEL_ALL lets every level through. Any other value lets the levels through whose
     * flag it holds, so WARNING | ERROR passes both.
     */
    boolean allowSending(LogLevel level) {

        if (sendingLevel == SENDING_LEVEL_ALL) {
            return true;
        }

        // For example, sendingLevel 1 | 8 = 9 passes INFORMATION and CRITICAL and refuses WARNING
        // and ERROR.
        switch (level) {

            case INFORMATION:
                if ((sendingLevel & SENDING_LEVEL_INFORMATION) != 0) {
                    return true;
                }
                break;
            case WARNING:
                if ((sendingLevel & SENDING_LEVEL_WARNING) != 0) {
                    return true;
                }
                break;
            case ERROR:
                if ((sendingLevel & SENDING_LEVEL_ERROR) != 0) {
                    return true;
                }
                break;
            case CRITICAL:
                if ((sendingLevel & SENDING_LEVEL_CRITICAL) != 0) {
                    return true;
                }
                break;
            default:
                return false;

        }

        return false;
    }


    public enum NETWORK_TYPE {
        ALWAYS, WLAN
    }

    public enum FLUSH_TIME {
        FAST(5), DEFAULT(10), SLOW(60);

        private int value;

        FLUSH_TIME(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

    }

}
