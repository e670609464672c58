package callback;

import app.registry.AssetManager;
import loading.Asset;

public interface Callback<T> {
    void accept(AssetManager assets, Asset asset);
}
