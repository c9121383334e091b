/*
 * Both methods log under the tag AnalyticsTracker and ignore the activity argument. The product
 * details test reads that tag to count events.
 */
package unnamed;

import android.app.Activity;

/**
 * Stand-in for the analytics service, which can't be had here: it writes each screen view and
 * event to the log.
 */
public class AnalyticsTracker {

    private static final Logger logger = new Logger(AnalyticsTracker.class);

    public static void track(Activity activity, String screen) {
        logger.info("Screen view: " + screen);
    }

    public static void trackEvent(Activity activity, AnalyticsEvent event) {
        logger.info("Event: " + event);
    }
}
