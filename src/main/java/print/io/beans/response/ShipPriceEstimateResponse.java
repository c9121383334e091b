/*
 * Body of the shipping request from Api.fetchShipPrice: estimated days and the lowest price.
 */
package print.io.beans.response;

import print.io.beans.Price;

public class ShipPriceEstimateResponse {

    private int estShipDays;
    private Price minPrice;

    public int getEstShipDays() {
        return estShipDays;
    }

    public Price getMinPrice() {
        return minPrice;
    }
}
