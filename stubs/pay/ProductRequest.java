// Stand-in for the billing service's product request (outside code no registry serves).
package pay;

public class ProductRequest {
    private ProductType type;
    private String sku;

    public ProductRequest type(ProductType type) {
        this.type = type;
        return this;
    }

    public ProductRequest sku(String sku) {
        this.sku = sku;
        return this;
    }

    public String getSku() {
        return sku;
    }
}
