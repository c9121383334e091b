/*
 * Sets up a local HTTP server on a free port and points the app's Settings at it. It then opens
 * ActivityProductDetailsV2 under Robolectric and waits until both the main looper and any thread
 * named "async" are done, so the screen has finished loading. Build a ScreenHost before calling
 * open(), so the screen's requests go to this server.
 */
package print.io;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import print.io.piopublic.Settings;
import server.ApiServer;

/** The host's part: the API server's stand-in, the settings pointed at it, the screen. */
public class ScreenHost {

    /**
     * Port 0 lets the system choose a free port; url() reads back the port that was actually
     * bound.
     */
    public final ApiServer server = new ApiServer(0);
    public final Settings settings = new Settings();
    public ActivityController<ActivityProductDetailsV2> controller;

    public ScreenHost() throws IOException {
        // This runs in the constructor, so the settings are in place before open() builds the
        // activity.
        settings.apiUrl = server.url();
        Settings.set(settings);
    }

    public ActivityProductDetailsV2 open(Integer productId) {
        controller = Robolectric.buildActivity(ActivityProductDetailsV2.class, intent(productId)).setup();
        settle();
        return controller.get();
    }

    public static Intent intent(Integer productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetailsV2.class);
        // A null id leaves the extra out entirely, so the screen gets an intent with no
        // PRODUCT_ID.
        return productId == null ? intent : intent.putExtra("PRODUCT_ID", productId.intValue());
    }

    /** Runs the main looper until it is idle and no "async" thread is left. */
    public static void settle() {
        // Each pass first runs the queued main-thread tasks. It repeats while an "async" thread
        // still exists, since that thread may post more work, or while new tasks are queued. It
        // never returns if such a thread never ends.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (awaitBackground(5) || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    public static boolean awaitBackground(long millis) {
        // This joins only the first "async" thread it finds and returns true even if the 5 ms join
        // timed out; the loop in settle() handles the rest.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("async")) {
                try {
                    thread.join(millis);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        }
        return false;
    }
}
