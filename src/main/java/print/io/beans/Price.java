/*
 * An amount with a currency code, formatted in the default locale's currency style; an unknown
 * code makes Currency.getInstance throw.
 */
package print.io.beans;

import java.text.NumberFormat;
import java.util.Currency;

public class Price {

    private double amount;
    private String currency;

    public String getFormattedPrice() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currency));
        return format.format(amount);
    }
}
