// Stand-in for the billing service's callback interface (outside code no registry serves); billing.PurchaseListener
// implements it.
package pay;

public interface PurchaseObserver {
    void onPurchasesUpdated(Purchase[] purchases);

    void onRestoreRequested();

    void onPurchaseError(Throwable t);

    void onPurchaseSucceeded(Purchase purchase);

    void onPurchaseCancelled();

    void onSetupError(Throwable t);

    void onQueryError(Throwable t);
}
