// Stand-in for the platform's billing service (outside code no registry serves). There is no payment provider on
// this machine: it knows fixed prices, restore finds nothing owned and a purchase ends cancelled, unpaid. Only a
// test's own call to setPaid() makes it report a product as paid.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import pay.BillingService;
import pay.PriceInfo;
import pay.ProductRequest;
import pay.Purchase;
import pay.PurchaseObserver;
import pay.SkuRequest;
import platform.Platform;

public class DefaultBillingService implements BillingService {
    private static final Map<String, Double> PRICES = new HashMap<>();
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();

    static {
        PRICES.put("armorpack", 0.99);
        PRICES.put("scrollpack", 0.99);
        PRICES.put("weaponpack2", 0.99);
        PRICES.put("episode2", 2.99);
    }

    private final Platform platform;
    private PurchaseObserver observer;
    private SkuRequest request;

    public DefaultBillingService(Platform platform) {
        this.platform = platform;
    }

    /** For tests: from now on a purchase or restore of this product reports it paid (or no longer paid). */
    public static void setPaid(String sku, boolean isPaid) {
        if (isPaid) paid.add(sku);
        else paid.remove(sku);
    }

    private boolean isRequested(String sku) {
        for (ProductRequest product : request.getProducts()) {
            if (product.getSku().equals(sku)) return true;
        }
        return false;
    }

    @Override
    public void install(PurchaseObserver observer, SkuRequest request, boolean autoFetchInformation) {
        this.observer = observer;
        this.request = request;
        observer.onRestoreRequested();
    }

    @Override
    public boolean isReady() {
        return observer != null;
    }

    @Override
    public PriceInfo getDetails(String sku) {
        Double amount = PRICES.get(sku);
        if (amount == null || !isRequested(sku)) return PriceInfo.UNAVAILABLE;
        return new PriceInfo(String.format(Locale.US, "$%.2f", amount), "USD", amount);
    }

    @Override
    public void purchase(String sku) {
        if (!isRequested(sku)) {
            observer.onPurchaseError(new IllegalArgumentException("Unknown product: " + sku));
        } else if (paid.contains(sku)) {
            observer.onPurchaseSucceeded(new Purchase(sku, true));
        } else {
            observer.onPurchaseCancelled();
        }
    }

    @Override
    public void restore() {
        List<Purchase> owned = new ArrayList<>();
        for (ProductRequest product : request.getProducts()) {
            if (paid.contains(product.getSku())) owned.add(new Purchase(product.getSku(), true));
        }
        observer.onPurchasesUpdated(owned.toArray(new Purchase[0]));
    }

    @Override
    public void dispose() {
        observer = null;
        request = null;
    }
}
