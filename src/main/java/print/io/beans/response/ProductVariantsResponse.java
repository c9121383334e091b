/*
 * Body of the variants request queued by Api.fetchVariants, parsed by Gson.
 */
package print.io.beans.response;

import java.util.List;

import print.io.beans.productvariants.ProductVariant;

public class ProductVariantsResponse {

    private List<ProductVariant> productVariants;

    public List<ProductVariant> getProductVariants() {
        return productVariants;
    }
}
