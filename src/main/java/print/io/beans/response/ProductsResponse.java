/*
 * Body of the products request, parsed by Gson into the product list.
 */
package print.io.beans.response;

import java.util.List;

import print.io.beans.Product;

public class ProductsResponse {

    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
