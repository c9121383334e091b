/*
 * A single JUnit test serves as an entry point. It reads an optional PRODUCT_ID system property
 * and opens the screen through ScreenHost. It then prints every visible TextView that has an id as
 * "entryName: text", depth first, and finally prints the image pager's position.
 */
package print.io;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: under Robolectric it opens the screen on the API server's stand-in and
 * prints the texts that the screen shows. mvn -q test -Dtest=ShowScreen [-DPRODUCT_ID=6]
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    @Test
    public void show() throws Exception {
        ScreenHost host = new ScreenHost();
        String productId = System.getProperty("PRODUCT_ID");
        // A PRODUCT_ID that is not an integer makes Integer.valueOf throw NumberFormatException
        // before the screen opens.
        ActivityProductDetailsV2 screen = host.open(productId == null ? null : Integer.valueOf(productId));
        print(screen.findViewById(android.R.id.content));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_product_images);
        // getCurrentItem() counts from zero, so 1 is added: the first of three pages prints "page
        // 1 of 3".
        System.out.println("pager: page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
        host.server.stop();
    }

    private static void print(View view) {
        // Views without an id are skipped, because getResourceEntryName needs a real id. Newlines
        // are escaped so that each text stays on one output line.
        if (view instanceof TextView && view.getId() != View.NO_ID && view.isShown()) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText().toString().replace("\n", "\\n"));
        }
        // The instanceof check in the loop condition keeps the cast from being reached for views
        // that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
