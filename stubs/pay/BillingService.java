// Stand-in for the in-app billing service interface that billing.PurchaseManager calls (outside code no
// registry serves); the desktop implementation is backend.DefaultBillingService.
package pay;

public interface BillingService {
    /** Sets the service up for the requested products; the observer then gets onRestoreRequested() or onSetupError(). */
    void install(PurchaseObserver observer, SkuRequest request, boolean autoFetchInformation);

    boolean isReady();

    /** Price of a product, or PriceInfo.UNAVAILABLE. */
    PriceInfo getDetails(String sku);

    /** Ends in exactly one of onPurchaseSucceeded, onPurchaseCancelled or onPurchaseError. */
    void purchase(String sku);

    /** Ends in onPurchasesUpdated with the owned purchases, or onQueryError. */
    void restore();

    void dispose();
}
