/*
 * Screens that Settings can key country selection and vendor logos by.
 */
package print.io.piopublic;

public enum Screen {
    PRODUCT_DETAILS
}
