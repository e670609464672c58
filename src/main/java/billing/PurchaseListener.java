/*
 * Turns billing-service callbacks into calls on PurchaseManager. A full purchase list is reduced
 * to the set of SKUs whose purchases are in the purchased state before it is handed over. Success,
 * cancellation and error each end the pending purchase, and only the error path also asks for a
 * restore. Restore requests go to the manager's staleness check.
 */
package billing;

import pay.Purchase;
import pay.PurchaseObserver;
import com.badlogic.gdx.utils.ObjectSet;

public class PurchaseListener implements PurchaseObserver {
    private final PurchaseManager manager;

    public PurchaseListener(PurchaseManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPurchasesUpdated(Purchase[] purchases) {
        ObjectSet<String> ownedSkus = new ObjectSet<>();
        for (Purchase purchase : purchases) {
            // Null entries and purchases not yet in the purchased state are left out, so the
            // manager records those SKUs as not owned.
            if (purchase != null && purchase.isPurchased()) {
                ownedSkus.add(purchase.getSku());
            }
        }
        manager.onOwnedSkusUpdated(ownedSkus);
    }

    @Override
    public void onRestoreRequested() {
        manager.restoreIfStale();
    }

    @Override
    public void onPurchaseError(Throwable t) {
        manager.onPurchaseFinished(null, true);
    }

    @Override
    public void onPurchaseSucceeded(Purchase purchase) {
        // A success callback for a purchase that is not yet purchased leaves the pending SKU in
        // place.
        if (purchase.isPurchased()) {
            manager.onPurchaseFinished(purchase.getSku(), false);
        }
    }

    @Override
    public void onPurchaseCancelled() {
        manager.onPurchaseFinished(null, false);
    }

    @Override
    public void onSetupError(Throwable t) {

    }

    @Override
    public void onQueryError(Throwable t) {

    }
}
