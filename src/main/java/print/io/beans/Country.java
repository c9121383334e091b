/*
 * Wraps an ISO country code; getName builds a locale from the code alone to get the country's name
 * in the default locale.
 */
package print.io.beans;

import java.util.Locale;

public class Country {

    private final String code;

    public Country(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return new Locale("", code).getDisplayCountry();
    }
}
