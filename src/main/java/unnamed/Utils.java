/*
 * Static helpers for the screens: they map product ids to ProductType and product groups, filter
 * products, check lists that may be null, set views, start bare background threads, open the
 * shared preferences file and load custom fonts.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import print.io.beans.Product;
import print.io.piopublic.ProductType;

public class Utils {

    private static final Logger logger = new Logger(Utils.class);

    /**
     * Product groups by type. An id with no ProductType gives a null type, and
     * EnumSet.contains(null) is false, so the group checks return false for unknown ids such as 9.
     */
    private static final EnumSet<ProductType> PHOTO_PRODUCTS = EnumSet.of(ProductType.PRINTS,
            ProductType.SQUARE_PRINTS, ProductType.MAGNETS, ProductType.POSTERS, ProductType.COASTERS);
    private static final EnumSet<ProductType> FIXED_PRICE = EnumSet.of(ProductType.MAGNETS, ProductType.COASTERS);
    private static final EnumSet<ProductType> CUSTOM_STEPS = EnumSet.of(ProductType.CANVAS, ProductType.PHONE_CASES);

    /**
     * Searches the enum in declaration order and returns null for an id no type uses.
     */
    public static ProductType typeOf(int productId) {
        for (ProductType type : ProductType.values()) {
            if (type.getId() == productId) {
                return type;
            }
        }
        return null;
    }

    public static boolean isPhotoProduct(int productId) {
        return PHOTO_PRODUCTS.contains(typeOf(productId));
    }

    public static boolean hasFixedPrice(int productId) {
        return FIXED_PRICE.contains(typeOf(productId));
    }

    public static boolean isCoasterProduct(int productId) {
        return typeOf(productId) == ProductType.COASTERS;
    }

    public static boolean isCustomSteps(int productId) {
        return CUSTOM_STEPS.contains(typeOf(productId));
    }

    public static <T> boolean containsId(List<T> ids, T id) {
        // A null list counts as not containing the id.
        return ids != null && ids.contains(id);
    }

    public static List<Product> filterProducts(List<Product> products, boolean hideComingSoon) {
        // Returns the same list, not a copy, when filtering is off or the list is null; otherwise
        // returns a new list without coming-soon products, in the same order.
        if (products == null || !hideComingSoon) {
            return products;
        }
        List<Product> filtered = new ArrayList<Product>();
        for (Product product : products) {
            if (!product.isComingSoon()) {
                filtered.add(product);
            }
        }
        return filtered;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }

    public static boolean isValidEmail(String mail) {
        // Null is invalid; otherwise the whole text must match Android's email pattern.
        return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    public static void setViewsVisible(boolean visible, View... views) {
        for (View view : views) {
            // Hidden views get GONE, so they give up their space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setTextAll(CharSequence text, TextView... views) {
        for (TextView view : views) {
            view.setText(text);
        }
    }

    public static Thread runAsync(Runnable runnable) {
        Thread thread = new Thread(runnable, "async");
        thread.start();
        return thread;
    }

    /**
     * Returns null so a caller can clear its field in one statement, as in thread =
     * stopThread(thread); interrupting stops only code that checks for it.
     */
    public static Thread stopThread(Thread thread) {
        if (thread != null) {
            thread.interrupt();
        }
        return null;
    }

    public static int screenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static SharedPreferences prefs(Context context) {
        // Every caller shares this private file, which is where ActivitySideMenu keeps the chosen
        // country.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void setFont(TextView view, int fontId, String fileName) {
        // Typeface reads a file, so the raw font is copied to the cache first.
        File file = new File(view.getContext().getCacheDir(), fileName);
        try {
            // A cached copy is reused on later calls and found only by fileName, so two fonts must
            // not share a name.
            if (!file.exists()) {
                Files.copy(view.getResources().openRawResource(fontId), file.toPath());
            }
            view.setTypeface(Typeface.createFromFile(file));
        } catch (IOException e) {
            logger.warn("Font " + fileName + " not set: " + e);
        }
    }
}
