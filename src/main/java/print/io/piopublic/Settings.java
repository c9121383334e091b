/*
 * Configuration is held in public fields with getters. get returns the current instance and set
 * swaps it, so code holding an older instance keeps reading that instance's values. By default
 * country selection is on for the product details screen, the country can be changed, there are no
 * banners or logos, and the API points at localhost.
 */
package print.io.piopublic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The screens' settings: one app-wide instance, which the integrating app sets and fills. */
public class Settings {

    private static Settings instance = new Settings();

    public List<ProductType> productsWithSpecialOfferBanner = new ArrayList<ProductType>();
    /**
     * Arrays.asList gives a fixed-size list, so this default can't be added to; assign a whole new
     * list instead.
     */
    public List<Screen> screensWithCountrySelection = Arrays.asList(Screen.PRODUCT_DETAILS);
    public boolean changeableCountry = true;
    public boolean priceTitleHidden;
    public boolean hideComingSoonProducts;
    public boolean photosourcesDisabled;
    public int coastersType;
    public Map<Screen, Integer> vendorLogos = new HashMap<Screen, Integer>();
    public String apiUrl = "http://localhost:8080/";

    public static Settings get() {
        return instance;
    }

    public static void set(Settings settings) {
        instance = settings;
    }

    public List<ProductType> getProductsWithSpecialOfferBanner() {
        return productsWithSpecialOfferBanner;
    }

    public List<Screen> getScreensWithCountrySelection() {
        return screensWithCountrySelection;
    }

    public boolean isChangeableCountry() {
        return changeableCountry;
    }

    public boolean isPriceTitleHidden() {
        return priceTitleHidden;
    }

    public boolean isHideComingSoonProducts() {
        return hideComingSoonProducts;
    }

    public boolean isPhotosourcesDisabled() {
        return photosourcesDisabled;
    }

    public int getCoastersType() {
        return coastersType;
    }

    public Integer getVendorLogoOnScreen(Screen screen) {
        // Null when no logo is set for the screen, since the map has no default.
        return vendorLogos.get(screen);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getScreenProductImageUrl() {
        // Appended straight to apiUrl, so the base URL's trailing slash is needed here too.
        return apiUrl + "images/";
    }
}
