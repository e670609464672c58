package store;

import app.game.AttackType;
import com.badlogic.gdx.utils.Array;

/**
 * The in-app store: the products of AttackType.getEntitlements(), their prices and what the player owns. The
 * subclass talks to the platform's billing service and calls notifyStateChanged() whenever any of that changes.
 */
public abstract class GameApp {
    private boolean changed;
    private boolean dirty;

    public abstract void initialize();

    public abstract void startPurchase(String sku);

    public abstract boolean isPurchasing();

    /**
     * The current price, or null while the billing service has none.
     */
    protected abstract Price fetchPrice(String sku);

    /**
     * True when the player may use the product: bought, free, or all products allowed on this device.
     */
    protected abstract boolean canPurchase(Product product);

    public abstract boolean isEntitled(String sku);

    public abstract boolean isEntitledToAny();

    protected synchronized void notifyStateChanged() {
        changed = true;
        dirty = true;
    }

    public Iterable<Product> getProducts() {
        return AttackType.getEntitlements();
    }

    private Product findProduct(String id) {
        Array<Product> products = AttackType.getEntitlements();
        for (int i = 0; i < products.size; i++) {
            if (products.get(i).getSku().equals(id)) return products.get(i);
        }
        return null;
    }

    /**
     * The product with its price, once the billing service has one.
     */
    public Product getProduct(String id) {
        Product product = findProduct(id);
        Price price = fetchPrice(id);
        if (price != null) product.setPrice(price);
        return product;
    }

    public boolean isAvailable() {
        return AttackType.getEntitlements().notEmpty();
    }

    public boolean isPurchased(String id) { return isEntitled(id); }

    public void purchase(String id) { startPurchase(id); }

    public boolean isBusy() { return isPurchasing(); }

    /**
     * True once after each change of entitlements, prices or purchase state.
     */
    public synchronized boolean hasChanges() {
        boolean result = changed;
        changed = false;
        return result;
    }

    /**
     * Whether the content of a pack may be used; it sets the pack's loot flag.
     */
    public boolean hasPack(String id) {
        return canPurchase(findProduct(id));
    }

    // The episode list reads the store as the player's progress: the episode product, whether it is unlocked, and
    // a change flag of its own.
    public Product getValue(String id) { return findProduct(id); }

    public boolean isUnlocked(String id) { return hasPack(id); }

    public synchronized boolean isDirty() {
        boolean result = dirty;
        dirty = false;
        return result;
    }
}
