package game.entity;

import com.badlogic.gdx.graphics.g2d.l_2;

public interface RegionLoader {
	l_2 loadRegion(String path);

	class DefaultRegionLoader implements RegionLoader {
		private final d.d_2 assets;

		public DefaultRegionLoader(d.d_2 assets) {
			this.assets = assets;
		}

		@Override
		public l_2 loadRegion(String path) {
			// Each call wraps the loaded asset in a fresh l_2. Nothing is cached here.
			return new l_2(this.assets.P(path, k.l_2.class));
		}
	}
}
