package store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.math.BigDecimal;

/**
 * One product of the store (AttackType.getEntitlements()): its id, the texts and image the store screen shows,
 * and its price once the store has fetched it.
 */
public class Product {
    private final String sku;
    private final String title;
    private final String description;
    private final String details;
    private final String note;
    private final boolean free;
    private Price price;

    public Product(String sku, String title, String description, String details, String note, boolean free) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.details = details;
        this.note = note;
        this.free = free;
    }

    public String getSku() {
        return sku;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * The texts and image shown for the product.
     */
    public Product getInfo() { return this; }

    public String getId() { return getSku(); }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        return details;
    }

    public String getNote() {
        return note;
    }

    public FileHandle getImage() {
        return Gdx.files.internal("store/" + sku + ".png");
    }

    /**
     * Null until the store has the price.
     */
    public BigDecimal getPrice() {
        return price != null ? price.getAmount() : null;
    }

    public String getCurrency() {
        return price != null ? price.getCurrency() : null;
    }

    void setPrice(Price price) {
        this.price = price;
    }
}
