package callback;

import com.badlogic.gdx.assets.AssetManager;
import loading.Asset;

public interface Callback<T> {
    void accept(AssetManager assets, Asset asset);
}
