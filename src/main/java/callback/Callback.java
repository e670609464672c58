/*
 * Callback that receives an asset manager and one particle ResourceData.
 */
package callback;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g3d.particles.ResourceData;

public interface Callback<T> {
    void accept(AssetManager assets, ResourceData asset);
}
