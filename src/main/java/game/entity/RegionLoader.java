package game.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface RegionLoader {
	TextureRegion loadRegion(String path);

	class DefaultRegionLoader implements RegionLoader {
		private final com.badlogic.gdx.assets.AssetManager assets;

		public DefaultRegionLoader(com.badlogic.gdx.assets.AssetManager assets) {
			this.assets = assets;
		}

		@Override
		public TextureRegion loadRegion(String path) {
			// Each call wraps the loaded asset in a fresh TextureRegion. Nothing is cached here.
			return new TextureRegion(this.assets.get(path, com.badlogic.gdx.graphics.Texture.class));
		}
	}
}
