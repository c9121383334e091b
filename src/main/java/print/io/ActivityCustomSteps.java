package print.io;

import android.app.Activity;

/** The custom-steps flow of a product; what it shows lies outside this screen. */
public class ActivityCustomSteps extends Activity {
}
