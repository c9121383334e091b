/*
 * Pages a product list for a ViewPager, one ImageView per product, loaded through ImageHelper.
 * Pages are made on demand and removed when the pager drops them. release clears the images of the
 * pages still attached.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import print.io.beans.Product;

/** The pages of product images; an image's URL is the base URL, the product id and ".png". */
public class ProductImageAdapter extends PagerAdapter {

    private final List<Product> products;
    private final ImageHelper imageHelper;
    private final String imageUrl;
    private ViewGroup pager;

    public ProductImageAdapter(Activity activity, List<Product> products, ImageHelper imageHelper, String imageUrl) {
        this.products = products;
        this.imageHelper = imageHelper;
        this.imageUrl = imageUrl;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView, so view and key are compared by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(container.getContext());
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With a base ending images/ and product id 4, the URL ends images/4.png.
        imageHelper.show(imageUrl + products.get(position).getId() + ".png", page);
        container.addView(page);
        // Kept so release can reach the pages still attached; until the first page is made it is
        // null, and release does nothing.
        pager = container;
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void release() {
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            ((ImageView) pager.getChildAt(i)).setImageDrawable(null);
        }
    }
}
