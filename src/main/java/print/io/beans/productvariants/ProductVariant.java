/*
 * One variant of a product with its SKU, image limit and price.
 */
package print.io.beans.productvariants;

import java.util.List;

import print.io.beans.Price;

public class ProductVariant {

    private String sku;
    private int maxImages;
    private Price price;

    public static boolean haveSamePrice(List<ProductVariant> variants) {
        // Prices are compared by their formatted text, so the list must be non-empty and every
        // variant must have a price.
        String first = variants.get(0).price.getFormattedPrice();
        for (ProductVariant variant : variants) {
            if (!variant.price.getFormattedPrice().equals(first)) {
                return false;
            }
        }
        return true;
    }

    public String getSku() {
        return sku;
    }

    public int getMaxImages() {
        return maxImages;
    }
}
