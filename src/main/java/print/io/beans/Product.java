/*
 * A product as Gson fills it from the products response, with its description items, coming-soon
 * flag and two prices. findById searches the list in order and returns the first match, or null
 * when no product has the id.
 */
package print.io.beans;

import java.util.List;

public class Product {

    private int id;
    private String name;
    private List<ProductInfo> info;
    private boolean comingSoon;
    private Price priceInfo;
    private Price retailPrice;

    public static Product findById(List<Product> products, int id) {
        for (Product product : products) {
            if (product.id == id) {
                return product;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ProductInfo> getInfo() {
        return info;
    }

    public boolean isComingSoon() {
        return comingSoon;
    }

    public Price getPriceInfo() {
        return priceInfo;
    }

    public Price getRetailPrice() {
        return retailPrice;
    }
}
