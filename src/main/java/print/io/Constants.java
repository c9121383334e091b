/*
 * Numeric product ids, which ProductType wraps as enum values and Utils.typeOf maps back.
 */
package print.io;

public class Constants {

    public static class ProductIds {
        public static final int photoProduct = 1;
        public static final int photoProductAlt = 2;
        public static final int magnetProduct = 3;
        public static final int directCheckout = 4;
        public static final int coasters = 5;
        public static final int canvas = 6;
        public static final int phoneCases = 7;
    }
}
