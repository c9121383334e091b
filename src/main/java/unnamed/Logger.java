/*
 * Writes to the Android log at info or warning level, tagged with the given class's simple name,
 * e.g. BatchTask.
 */
package unnamed;

import android.util.Log;

public class Logger {

    private final String tag;

    public Logger(Class<?> type) {
        tag = type.getSimpleName();
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }
}
