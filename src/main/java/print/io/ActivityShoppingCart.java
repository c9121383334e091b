package print.io;

import android.app.Activity;

/** The shopping cart; what it shows lies outside this screen. */
public class ActivityShoppingCart extends Activity {
}
