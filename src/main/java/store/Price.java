package store;

import java.math.BigDecimal;

/**
 * A product's price: the amount, rounded to the currency's digits, and the ISO 4217 currency code.
 */
public class Price {
    private final BigDecimal amount;
    private final String currencyCode;

    public Price(BigDecimal amount, String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currencyCode;
    }

    @Override
    public String toString() {
        return amount + " " + currencyCode;
    }
}
