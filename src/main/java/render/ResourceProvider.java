package render;

import app.registry.d_2;
import k.l_2;

/** Provides resources by name. **/
public interface ResourceProvider {
    l_2 load(String name);

    class ResourceProviderImpl implements ResourceProvider {
        public final d_2 container;

        public ResourceProviderImpl(d_2 container) {
            this.container = container;
        }

        @Override
        public l_2 load(String name) {
            // Looks the name up in the container as an l_2. Nothing is cached here.
            return container.P(name, l_2.class);
        }
    }
}
