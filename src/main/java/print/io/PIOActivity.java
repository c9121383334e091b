/*
 * launchProductFlow points the given intent at PIOActivity. launchActivity then starts it for a
 * result with a slide-in transition, so the caller gets the outcome in onActivityResult under the
 * same request code.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;

/** The product flow's screen; what it shows lies outside this screen. */
public class PIOActivity extends Activity {

    /** Starts the intent for a result, request code 49153, sliding in from the right. */
    public static void launchActivity(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 49153);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launchProductFlow(Activity activity, Intent intent) {
        intent.setClass(activity, PIOActivity.class);
        launchActivity(activity, intent);
    }
}
