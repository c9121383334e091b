/*
 * The product kinds with their ids from Constants.ProductIds; getId is what Utils.typeOf matches
 * against.
 */
package print.io.piopublic;

import print.io.Constants.ProductIds;

public enum ProductType {
    PRINTS(ProductIds.photoProduct),
    SQUARE_PRINTS(ProductIds.photoProductAlt),
    MAGNETS(ProductIds.magnetProduct),
    POSTERS(ProductIds.directCheckout),
    COASTERS(ProductIds.coasters),
    CANVAS(ProductIds.canvas),
    PHONE_CASES(ProductIds.phoneCases);

    private final int id;

    ProductType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
