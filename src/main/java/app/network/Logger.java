package app.network;

import android.util.Log;

/**
 * Writes the message and its throwable to Android's log at error level.
 */
public class Logger {
    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
