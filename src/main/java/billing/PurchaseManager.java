/*
 * Tracks which entitlement SKUs the player owns, keeps them in a local JSON file, and runs
 * purchases and price lookups through a billing service. initialize loads the cached entitlements,
 * creates the billing service and registers a PurchaseListener; startPurchase, fetchPrice and
 * restoreIfStale all use billingClient, so they depend on initialize having run first. The
 * listener reports results back through onPurchaseFinished and onOwnedSkusUpdated, which update
 * the entitlement map and rewrite the cache. Two monitors guard shared state: the entitlements map
 * guards itself and lastUpdated, and lock guards pendingSku, which allows only one purchase in
 * flight.
 */
package billing;

import backend.DefaultBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import app.game.AttackType;
import pay.BillingService;
import pay.PriceInfo;
import pay.ProductRequest;
import pay.ProductType;
import pay.SkuRequest;
import platform.Platform;
import store.GameApp;
import store.Price;
import store.Product;
import app.text.NumberParser;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.Currency;

public class PurchaseManager extends GameApp {
    private BillingService billingClient;
    /**
     * SKU of the purchase in flight, or null when none is pending; read and written only under
     * lock.
     */
    private String pendingSku;
    /**
     * Epoch seconds of the last cache save, or the value loaded from the file; restoreIfStale
     * compares it against a one-week window.
     */
    private long lastUpdated;
    private final ObjectMap<String, Boolean> entitlements;
    private final ObjectMap<String, CachedPrice> priceCache;
    private final Platform platform;
    private final Object lock;

    /**
     * Price entry stamped with its creation time in epoch seconds; fetchPrice serves it for 15
     * minutes.
     */
    private class CachedPrice {
        public long timestamp;
        public Price price;

        public CachedPrice(Price price) {
            this.timestamp = Instant.now().getEpochSecond();
            this.price = price;
        }
    }

    public PurchaseManager(Platform platform) {
        this.platform = platform;
        this.entitlements = new ObjectMap<>();
        this.priceCache = new ObjectMap<>();
        this.lock = new Object();
    }

    /**
     * Prefers the numeric amount, rounded HALF_UP to the currency's default fraction digits. For
     * example, 0.989 in a currency with 2 digits becomes 0.99. When the currency code is null or
     * unknown, or the amount is null, it falls back to the normalized price string, and it returns
     * null if that normalization gives null.
     */
    private BigDecimal parsePrice(PriceInfo priceInfo) {
        String currencyCode = priceInfo.getCurrency();
        if (currencyCode != null) {
            Currency currency = null;
            try {
                // Currency.getInstance expects an upper-case ISO 4217 code and throws
                // IllegalArgumentException for unknown codes; the catch leaves currency null so
                // the string fallback runs.
                currency = Currency.getInstance(currencyCode.toUpperCase());
            } catch (IllegalArgumentException e) {
                // no currency
            }
            if (currency != null) {
                int digits = currency.getDefaultFractionDigits();
                Double amount = priceInfo.getAmount();
                if (amount != null) {
                    return new BigDecimal(amount).setScale(digits, RoundingMode.HALF_UP);
                }
            }
        }

        String basic = NumberParser.normalizeNumber(priceInfo.getPriceString());
        if (basic != null) {
            return new BigDecimal(basic);
        }
        return null;
    }

    private FileHandle cacheFile() {
        return Gdx.files.local("cached_purchases.json");
    }

    /**
     * Stamping lastUpdated here resets the weekly restore clock on every save. The file is
     * overwritten, not appended to, with the last_updated and purchases keys that initialize reads
     * back.
     */
    private void saveCache() {
        synchronized (entitlements) {
            lastUpdated = Instant.now().getEpochSecond();
            JsonValue json = new JsonValue(JsonValue.ValueType.object);
            json.addChild("last_updated", new JsonValue(lastUpdated));
            JsonValue purchases = new JsonValue(JsonValue.ValueType.object);
            for (ObjectMap.Entry<String, Boolean> entry : entitlements.entries()) {
                purchases.addChild(entry.key, new JsonValue(entry.value));
            }
            json.addChild("purchases", purchases);
            cacheFile().writeString(json.toJson(OutputType.json), false);
        }
    }

    /**
     * Returns without doing anything if the SKU is already owned or another purchase is pending.
     * Checking and setting pendingSku inside the same lock block means concurrent callers start at
     * most one purchase.
     */
    @Override
    public void startPurchase(String sku) {
        synchronized (entitlements) {
            if (entitlements.containsKey(sku) && entitlements.get(sku)) { // already purchased
                return;
            }
        }

        synchronized (lock) {
            if (pendingSku != null) {
                return;
            }
            pendingSku = sku;
        }
        billingClient.purchase(sku);
        notifyStateChanged();
    }

    @Override
    public boolean isPurchasing() {
        synchronized (lock) {
            return pendingSku != null;
        }
    }

    /**
     * A cached price counts as fresh while its timestamp is more than now minus 900 seconds. For
     * example, a price cached at 1000 is served up to now=1899, and at 1900 it is fetched again.
     * Returns null when the client is not ready, details are missing or UNAVAILABLE, or the price
     * cannot be parsed.
     */
    @Override
    protected Price fetchPrice(String sku) {
        if (billingClient.isReady()) {
            CachedPrice cachedPrice = priceCache.get(sku);
            if (cachedPrice != null && cachedPrice.timestamp > Instant.now().getEpochSecond() - 15 * 60) {
                return cachedPrice.price;
            }
            PriceInfo priceInfo = billingClient.getDetails(sku);
            if (priceInfo != null && !priceInfo.equals(PriceInfo.UNAVAILABLE)) {
                BigDecimal priceAmount = parsePrice(priceInfo);
                if (priceAmount == null) {
                    return null;
                }
                Price price = new Price(priceAmount, priceInfo.getCurrency());
                priceCache.put(sku, new CachedPrice(price));
                notifyStateChanged();
                return price;
            }
        }
        return null;
    }

    /**
     * True if the allow_android_payments local file exists, if the SKU is entitled, or if the
     * product is free.
     */
    @Override
    protected boolean canPurchase(Product product) {
        if (Gdx.files.local("allow_android_payments").exists()) {
            return true;
        }
        if (isEntitled(product.getSku())) {
            return true;
        }
        return product.isFree();
    }


    /**
     * SKUs absent from the map count as not entitled.
     */
    @Override
    public boolean isEntitled(String sku) {
        synchronized (entitlements) {
            if (entitlements.containsKey(sku)) {
                return entitlements.get(sku);
            }
            return false;
        }
    }

    /**
     * Returns true when the marker file exists or any product from AttackType.getEntitlements is
     * free.
     */
    @Override
    public boolean isEntitledToAny() {
        if (Gdx.files.local("allow_android_payments").exists()) {
            return true;
        }
        for (Product product : AttackType.getEntitlements()) {
            if (product.isFree()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the map from the cache file. If the file or its last_updated key is missing,
     * lastUpdated stays 0, which makes the next restoreIfStale call trigger a restore.
     */
    @Override
    public void initialize() {
        synchronized (entitlements) {
            entitlements.clear();
            lastUpdated = 0;
            FileHandle cacheFile = cacheFile();
            if (cacheFile.exists()) {
                JsonValue root = new JsonReader().parse(cacheFile);
                if (root.has("last_updated")) {
                    lastUpdated = root.get("last_updated").asLong();
                }
                if (root.has("purchases")) {
                    JsonValue purchases = root.get("purchases");
                    for (JsonValue value = purchases.child; value != null; value = value.next) {
                        String sku = value.name;
                        boolean purchased = value.asBoolean();
                        entitlements.put(sku, purchased);
                    }
                }
            }
        }
        // Listeners are notified of the cached entitlements before the billing service is created.
        notifyStateChanged();
        billingClient = new DefaultBillingService(platform);
        SkuRequest request = new SkuRequest();
        // Every entitlement product is requested as ProductType.ENTITLEMENT so the service can
        // report on each of them.
        for (Product product : AttackType.getEntitlements()) {
            request.add(new ProductRequest().type(ProductType.ENTITLEMENT).sku(product.getSku()));
        }
        billingClient.install(new PurchaseListener(this), request, true);
    }

    public void dispose() {
        if (billingClient != null) {
            billingClient.dispose();
            billingClient = null;
        }
    }

    /**
     * Restores when lastUpdated is more than 604800 seconds (7 days) old, or when any entitlement
     * SKU is missing from the map. For example, lastUpdated 0 after a fresh install gives a
     * negative diff. The restore result arrives later through the listener's onPurchasesUpdated.
     */
    public void restoreIfStale() {
        boolean needsRestore = false;
        synchronized (entitlements) {
            long diff = lastUpdated - (Instant.now().getEpochSecond() - 7 * 24 * 60 * 60);
            if (diff < 0) { // restore purchases once a week
                needsRestore = true;
            } else {
                for (Product product : AttackType.getEntitlements()) {
                    if (!entitlements.containsKey(product.getSku())) {
                        needsRestore = true;
                        break;
                    }
                }
            }
        }
        if (needsRestore) {
            billingClient.restore();
        }
        notifyStateChanged();
    }

    /**
     * Always clears pendingSku. The entitlement is stored and saved only when the reported SKU
     * equals the pending one, so a null or different SKU changes nothing. The restore flag, set on
     * the error path, asks the service to restore.
     */
    public void onPurchaseFinished(String sku, boolean restore) {
        boolean update = false;
        synchronized (lock) {
            update = sku != null && sku.equals(pendingSku);
            pendingSku = null;
        }
        if (update) {
            synchronized (entitlements) {
                entitlements.put(sku, true);
            }
            saveCache();
        }
        if (restore) {
            billingClient.restore();
        }
        notifyStateChanged();
    }

    /**
     * Replaces the whole map with an explicit true or false for every entitlement product,
     * dropping owned SKUs that are not in that list. Because every key is written,
     * restoreIfStale's missing-key check passes afterwards.
     */
    public void onOwnedSkusUpdated(ObjectSet<String> ownedSkus) {
        synchronized (entitlements) {
            entitlements.clear();
            for (Product product : AttackType.getEntitlements()) {
                entitlements.put(product.getSku(), ownedSkus.contains(product.getSku()));
            }
        }
        saveCache();
        notifyStateChanged();
    }
}
