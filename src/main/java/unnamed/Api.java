/*
 * Queues API requests on a BatchTask instead of sending them. Each method adds a path, a response
 * type and a callback, and nothing is fetched until the task is started. Every path carries the
 * selected country as a query parameter when one is known.
 */
package unnamed;

import print.io.ActivitySideMenu;
import print.io.beans.Country;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;

public class Api {

    public static void fetchProducts(BatchTask task, ActivitySideMenu activity, ApiCallback<ProductsResponse> callback) {
        task.add(path(activity, "products"), ProductsResponse.class, callback);
    }

    public static void fetchVariants(int productId, BatchTask task, ActivitySideMenu activity,
            ApiCallback<ProductVariantsResponse> callback) {
        task.add(path(activity, "products/" + productId + "/variants"), ProductVariantsResponse.class, callback);
    }

    public static void fetchShipPrice(int productId, BatchTask task, ActivitySideMenu activity,
            ApiCallback<ShipPriceEstimateResponse> callback) {
        task.add(path(activity, "products/" + productId + "/shipping"), ShipPriceEstimateResponse.class, callback);
    }

    private static String path(ActivitySideMenu activity, String path) {
        Country country = activity.getSelectedCountry();
        // With no country the path stays bare, e.g. products; with code DE it becomes
        // products?country=DE.
        return country == null ? path : path + "?country=" + country.getCode();
    }
}
