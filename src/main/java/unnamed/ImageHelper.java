/*
 * Loads an image from a URL on a new thread and sets it on the view from the UI thread, so show
 * returns at once and the image appears later.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageHelper {

    private static final Logger logger = new Logger(ImageHelper.class);

    private final Activity activity;

    public ImageHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(final String url, final ImageView view) {
        Utils.runAsync(new Runnable() {

            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be touched on the UI thread, so the decoded bitmap is handed
                    // back there.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // A failed load is only logged, and the view keeps whatever it showed.
                    logger.warn("Image " + url + " not loaded: " + e);
                }
            }
        });
    }
}
