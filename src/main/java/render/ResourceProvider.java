package render;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

/** Provides resources by name. **/
public interface ResourceProvider {
    Texture load(String name);

    class ResourceProviderImpl implements ResourceProvider {
        public final AssetManager container;

        public ResourceProviderImpl(AssetManager container) {
            this.container = container;
        }

        @Override
        public Texture load(String name) {
            // Looks the name up in the container as a Texture. Nothing is cached here.
            return container.get(name, Texture.class);
        }
    }
}
