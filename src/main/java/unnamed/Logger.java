/*
 * Writes each message to the Android log at error level, tagged DocStorer.
 */
package unnamed;

import android.util.Log;

public class Logger {
    private static final String TAG = "DocStorer";

    public static void log(String message) {
        Log.e(TAG, message);
    }
}
