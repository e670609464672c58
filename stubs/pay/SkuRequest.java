// Stand-in for the billing service's list of requested products (outside code no registry serves).
package pay;

import java.util.ArrayList;
import java.util.List;

public class SkuRequest {
    private final List<ProductRequest> products = new ArrayList<>();

    public SkuRequest add(ProductRequest product) {
        products.add(product);
        return this;
    }

    public List<ProductRequest> getProducts() {
        return products;
    }
}
