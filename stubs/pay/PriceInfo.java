// Stand-in for the billing service's price information (outside code no registry serves).
package pay;

import java.util.Objects;

public class PriceInfo {
    public static final PriceInfo UNAVAILABLE = new PriceInfo(null, null, null);

    private final String priceString;
    private final String currency;
    private final Double amount;

    public PriceInfo(String priceString, String currency, Double amount) {
        this.priceString = priceString;
        this.currency = currency;
        this.amount = amount;
    }

    /** Display text of the price, such as "$0.99". */
    public String getPriceString() {
        return priceString;
    }

    /** ISO 4217 currency code, or null. */
    public String getCurrency() {
        return currency;
    }

    public Double getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PriceInfo)) return false;
        PriceInfo other = (PriceInfo) o;
        return Objects.equals(priceString, other.priceString) && Objects.equals(currency, other.currency)
                && Objects.equals(amount, other.amount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(priceString, currency, amount);
    }
}
