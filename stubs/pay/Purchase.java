// Stand-in for the billing service's purchase record (outside code no registry serves).
package pay;

public class Purchase {
    private final String sku;
    private final boolean purchased;

    public Purchase(String sku, boolean purchased) {
        this.sku = sku;
        this.purchased = purchased;
    }

    public String getSku() {
        return sku;
    }

    /** True only once the purchase is paid. */
    public boolean isPurchased() {
        return purchased;
    }
}
