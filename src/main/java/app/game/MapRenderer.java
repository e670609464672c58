package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;

import geom.Point;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.Texture;

import java.util.Random;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import world.Creature;
import world.FloatingText;
import world.ItemStack;
import world.Level;
import world.NamedToggle;
import world.Level2;

import app.particle.ParticleEffect;
import app.particle.ParticleEmitter;
import app.particle.TrackedParticle;

import app.pool.Pools;

public class MapRenderer {
	/**
	 * Binds an emitter to a fixed tile-center origin; elapsed carries the emitter time from one
	 * update to the next.
	 */
	private class Indicator {
		private final ParticleEmitter source;
		private final float originX;
		private final float originY;
		private float elapsed;

		public Indicator(ParticleEmitter source, float x, float y) {
			this.source = source;
			originX = x;
			originY = y;
		}
		
		public void update(ParticleEffect effect, float delta) {
			elapsed = source.emit(effect, random, originX, originY, elapsed, delta);
		}
	}
	
	/** Reused affine matrix. */
	private static final Affine2 tmpAffine = new Affine2();
	
	/**
	 * Slot 0 is null and slots 1 to 15 hold mask01 to mask15, filled by loadTextures, which must
	 * run before drawMasks.
	 */
	private static Array<TextureRegion> maskRegions;
	
	private static TextureRegion tutorialArrow;
	
	private int fontScale;
	
	private static BitmapFont font;
	
	private int frameCount;
	
	private float fxTimer;
	
	private float fxTime;

	private int minTileX;
	private int minTileY;
	private int maxTileX;
	private int maxTileY;

	/**
	 * Tile range for cached particle effects, one tile wider on each side than the drawn range;
	 * max values are exclusive.
	 */
	private short cullMinX;
	private short cullMinY;
	private short cullMaxX;
	private short cullMaxY;
	
	/** Number of pixels per tile horizontally. */
	private int pixelScaleX;
	
	/** Number of pixels per tile vertically. */
	private int pixelScaleY;
	
	/** Horizontal map origin offset in pixels. */
	private int originX;
	
	/** Vertical map origin offset in pixels. */
	private int originY;
	
	private int viewportWidth;
	private int viewportHeight;
	
	/** Height of the map in tiles. */
	private final short mapHeight;
	
	/** Width of the map in tiles. */
	private final short mapWidth;

	/** Game context that provides the texture atlas. */
	private final app.game.Level level;
	
	/** Reference to the game world instance. */
	private final Level2 world;
	
	/** Reference to the tile map instance. */
	private final Level tileMap;
	
	/** The entity that decides which creatures are drawn. */
	private final Creature focusEntity;

	/** The camera's location in the game world in tile units. */
	private Vector2 camera;
	
	/** Draw zoom factor. */
	private float zoom;
	
	private final AtlasRegion targetRegion;
	
	private final ParticleEffect effects;
	
	private final ObjectMap<Point, Indicator> tileCache;
	
	private final Array<Texture> overlays;
	
	private final Random random;
	
	/** Draw mask for non-visible tiles. */
	private boolean fullView;

	public MapRenderer(Level2 world, Level tileMap, Creature focusEntity, float x, float y, SaveSlot data) {
		this.level = data.getGame();
		this.world = world;
		this.tileMap = tileMap;
		this.focusEntity = focusEntity;
		mapWidth = tileMap.getWidth();
		mapHeight = tileMap.getHeight();

		viewportWidth = 0;
		viewportHeight = 0;
		zoom = 1f;
		camera = new Vector2(x, y);
		targetRegion = level.getAtlas().findRegion("target");
		effects = new ParticleEffect();
		tileCache = new ObjectMap<>();
		random = new Random();
		
		/* Setup overlay if the map has one. */ 
		fullView = true;
		// Overlays stay null when the map has no parallax paths; drawOverlays checks for that.
		Array<String> parallax = tileMap.getParallax();
		if(parallax != null && parallax.notEmpty()) {
			overlays = new Array<>(true, parallax.size);
			for(String path :  parallax) {
				overlays.add(data.loadAsset(path, Texture.class));
			}
		} else overlays = null;
	}
	
	/** Keeps the camera within the map bounds. */
	private void clampCamera() {
		// The camera may sit exactly on the far edge, at mapWidth or mapHeight.
		camera.x = Math.max(0f, Math.min(mapWidth, camera.x));
		camera.y = Math.max(0f, Math.min(mapHeight, camera.y));
	}
	
	/** Recalculates viewport coordinates based on current camera position and zoom. */
	private void updateBounds() {
		// At zoom 1 a tile is 16 pixels. With an 800-pixel-wide viewport at zoom 2 this is 12.5
		// tiles; camera.x 20 gives left 6 and right 34 after the one-tile margin below.
		float halfRegionWidth = (float) viewportWidth / 2f / 16f / zoom;
		float halfRegionHeight = (float) viewportHeight / 2f / 16f / zoom;
		float screenLeft = camera.x - halfRegionWidth;
		float screenRight = camera.x + halfRegionWidth;
		float screenDown = camera.y - halfRegionHeight;
		float screenUp = camera.y + halfRegionHeight;
		
		/* Determine map region that is on screen. */
		short left = (short) (int) Math.floor(screenLeft - 1f);
		short right = (short) (int) Math.ceil(screenRight + 1f);
		short bottom = (short) (int) Math.floor(screenDown - 1f);
		short top = (short) (int) Math.ceil(screenUp + 1f);
		
		// Tile ranges are clamped to the map and the max values are exclusive, so the draw loops
		// never index past the map.
		minTileX = Math.max(0, left);
		maxTileX = Math.min(mapWidth, right);
		minTileY = Math.max(0, bottom);
		maxTileY = Math.min(mapHeight, top);
		
		pixelScaleX = (int) (16f * zoom);
		pixelScaleY = (int) (16f * zoom);
		
		/* Pixel position of the first visible tile. */
		originX = viewportWidth / 2 + (int) ((minTileX - camera.x) * pixelScaleX);
		originY = viewportHeight / 2 + (int) ((minTileY - camera.y) * pixelScaleY);
		
		/* Tiles with cached particle effects reach one tile beyond the visible region. */
		cullMinX = (short) Math.max(0, left - 1);
		cullMaxX = (short) Math.min(mapWidth, right + 1);
		cullMinY = (short) Math.max(0, bottom - 1);
		cullMaxY = (short) Math.min(mapHeight, top + 1);
		
		// Labels scale with zoom but never below 1: zoom 2 gives 1, zoom 4 gives 2.
		fontScale = Math.max(1, (int) (zoom * 0.5f));
	}
	
	/**
	 * Draws only creatures with no health left, before items and living creatures so these stay on
	 * top.
	 */
	private void drawBackground(SpriteBatch batch, float alpha) {
		Array<Creature> creatures = world.getCreaturesList();
		for(int i = 0; i < creatures.size; i++) {
			Creature creature = creatures.get(i);

			if(creature.getHealth() > 0)
				continue;

			/* Skip entities hidden from the focus entity or on unmarked tiles. */
			if( focusEntity != creature && focusEntity.getHealth() > 0 && !focusEntity.canSee(creature) && fullView)
				continue;
			if( !tileMap.isMarkedAt(creature.getPosition()) && fullView )
				continue;

			float renderX = creature.getRenderX(alpha);
			float renderY = creature.getRenderY(alpha);
			int drawX = viewportWidth / 2 + (int) ((renderX - camera.x) * pixelScaleX);
			int drawY = viewportHeight / 2 + (int) ((renderY - camera.y) * pixelScaleY);
			creature.draw(batch, drawX, drawY, pixelScaleX, alpha, level.getAtlas());
		}
	}
	
	private void drawMasks(SpriteBatch batch) {
		short[] tileFlags = tileMap.getTileFlags();
		
		Color tint = tileMap.getFogColor();
		
		/* Draw corners. */
		batch.setColor(tint.r, tint.g, tint.b, 1f);
		int x = originX;
		int y = originY;
		for(int j = minTileY; j < maxTileY; j++) {
			x = originX;
			for(int i = j * mapWidth + minTileX, k = minTileX; k < maxTileX; k++, i++) {
				int index = tileFlags[i];
				// Bits 2 to 5 of the flags pick the corner region: flags 0x14 give (0x14 & 0x3c)
				// >> 2 = 5.
				TextureRegion region = maskRegions.items[(index & 0x3c) >> 2];
				if(region != null) {
					batch.draw(region, x, y, pixelScaleX, pixelScaleY);
				} else if( (index & 1) == 0 ) {
					batch.draw(maskRegions.items[4], x, y, pixelScaleX, pixelScaleY);
				}
				x += pixelScaleX;
			}
			y += pixelScaleY;
		}
		
		/* Draw edges. */
		batch.setColor(tint.r, tint.g, tint.b, 0.667f);
		y = originY;
		for(int j = minTileY; j < maxTileY; j++) {
			x = originX;
			for(int i = j * mapWidth + minTileX, k = minTileX; k < maxTileX; k++, i++) {
				int index = tileFlags[i];
				if((index & 1) != 0) {
					int segMask = tileMap.getTileVariant(i);
					// The tile variant is used directly as a mask slot, so it must lie in 0 to 15.
					TextureRegion region = maskRegions.items[segMask];
					if(region != null) {
						batch.draw(region, x, y, pixelScaleX, pixelScaleY);
					}
				}
				
				x += pixelScaleX;
			}
			y += pixelScaleY;
		}

		// Resets the tint so later draws on this batch are not tinted.
		batch.setColor(1f, 1f, 1f, 1f);
	}
	
	private void drawTiles(SpriteBatch batch) {
		Color fogColor = tileMap.getTint();
		// The map tint (or a saved overlay color) tints every tile drawn; the batch color is reset
		// below only when it was changed.
		if(fogColor != null) {
			batch.setColor(fogColor);
		}
		
		int x = originX;
		int y = originY;
		for(int i = minTileY; i < maxTileY; i++) {
			x = originX;
			for(int iy = i * mapWidth + minTileX, ix = minTileX; ix < maxTileX; ix++, iy++) {
				/* Draw only seen tiles unless the full view is off. */
				if(tileMap.isSeenIndex(iy) || !fullView) {
					TextureRegion region = tileMap.tileAtIndex(iy).getAnimationFrame(frameCount);
					batch.draw(region, x, y, pixelScaleX, pixelScaleY);
				}
				x += pixelScaleX;
			}
			y += pixelScaleY;
		}
		
		if(fogColor != null) {
			batch.setColor(Color.WHITE);
		}
	}
	
	private void drawItems(SpriteBatch batch) {
		Array<ItemStack> items = world.getItems();
		for(int i = 0; i < items.size; i++) {
			ItemStack item = items.get(i);
			
			/* Hide items on blocking tiles. */
			if(!tileMap.tileAt(item.getLocation()).isWalkable())
				continue;
			
			if(!tileMap.isMarkedAt(item.getLocation()) && fullView)
				continue;
			
			float cx = item.getX();
			float cy = item.getY();
			
			/* Draw the item behind entities. */
			int drawCenterX = viewportWidth / 2 + (int) ((cx - camera.x) * pixelScaleX);
			int drawCenterY = viewportHeight / 2 + (int) ((cy - camera.y) * pixelScaleY);
			batch.draw(item.getIcon(), drawCenterX, drawCenterY, pixelScaleX, pixelScaleY);
		}
	}
	
	private void drawForeground(SpriteBatch spriteBatch, ShapeRenderer batch, float alpha, boolean showDetails) {
		Array<Creature> creatures = world.getCreaturesList();
		for(int i = 0; i < creatures.size; i++) {
			Creature creature = creatures.get(i);
			
			if(creature.getHealth() <= 0)
				continue;

			/* Skip entities hidden from the focus entity or on unmarked tiles. */
			if( focusEntity != creature && focusEntity.getHealth() > 0 && !focusEntity.canSee(creature) && fullView)
				continue;
			if( !tileMap.isMarkedAt(creature.getPosition()) && fullView )
				continue;

			float renderX = creature.getRenderX(alpha);
			float renderY = creature.getRenderY(alpha);
			int drawX = viewportWidth / 2 + (int) ((renderX - camera.x) * pixelScaleX);
			int drawY = viewportHeight / 2 + (int) ((renderY - camera.y) * pixelScaleY);
			creature.draw(spriteBatch, drawX, drawY, pixelScaleX, alpha, level.getAtlas());
			
			/* Draw creature health bar. */
			if(showDetails)
				GameUtils.drawHealthBar(creature.getHealth(), creature.getMaxHealth(), spriteBatch, batch, drawX, drawY, zoom);
		}
	}
	
	private void drawOverlays(SpriteBatch batch) {
		if(overlays != null) {
			float rx = camera.x / (float) mapWidth;
			float ry = camera.y / (float) mapHeight;
			
			for(Texture overlay : overlays) {
				// Overlays are drawn at twice their texture size per 16-pixel tile: a 512-pixel
				// texture at zoom 1 spans 1024 pixels.
				int drawWidth = overlay.getWidth() * 2 * pixelScaleX / 16;
				int drawHeight = overlay.getHeight() * 2 * pixelScaleY / 16;
				// Moves the overlay by the camera's fraction across the map; with the camera at
				// mid-map (rx 0.5) the overlay's center sits at the screen center.
				float overlayX = ((float) viewportWidth / 2f) - drawWidth * rx;
				float overlayY = ((float) viewportHeight / 2f) - drawHeight * ry;
				batch.draw(overlay, overlayX, overlayY, drawWidth, drawHeight);
			}
		}
	}
	
	private void drawParticles(SpriteBatch batch, float alpha) {
		Affine2 transform = tmpAffine;
		
		for(TrackedParticle effect : world.getTriggers()) {
			float x = effect.getX(alpha);
			float y = effect.getY(alpha);
			// The added 0.5 puts the effect at the center of its tile in screen pixels.
			x = viewportWidth / 2f + (x - camera.x + 0.5f) * pixelScaleX;
			y = viewportHeight / 2f + (y - camera.y + 0.5f) * pixelScaleY;
			
			AtlasRegion region = effect.getRegionType();
			float rotation = effect.getRotation();
			
			transform.idt();
			transform.translate(x, y);
			transform.rotate(rotation);
			transform.scale(zoom, zoom);
			
			transform.translate(-region.packedWidth / 2f, -region.packedHeight / 2f);
			
			batch.draw(region, region.packedWidth, region.packedHeight, transform);
		}
	}
	
	private void drawLabels(SpriteBatch batch) {
		// The font is static and shared, so its scale is set again before every label pass.
		font.getData().setScale(fontScale);
		
		Array<FloatingText> effects = world.getEffects();
		for(int i = 0; i < effects.size; i++) {
			FloatingText effect = effects.get(i);
			Vector2 p = effect.getPosition();
			
			/* Only draw effects that are currently in view. */
			short x = (short) Math.round(p.x);
			short y = (short) Math.round(p.y);
			// With fullView on, only labels on marked tiles inside the map are drawn.
			if((tileMap.isOutOfBounds(x, y) || !tileMap.isMarked(x, y)) && fullView)
				continue;
			
			effect.draw(batch, viewportWidth, viewportHeight, camera, pixelScaleX, font, fontScale);
		}
	}
	
	/** Draws the tutorial item arrow. */
	private void drawTutorialArrow(float delta, SpriteBatch batch) {
		ObjectMap<Point, NamedToggle> arrows = world.getMap().getTutorialArrows();
		if(arrows == null)
			return;
		
		fxTime += delta;
		// Keeps fxTime within one 1.5-second cycle.
		while(fxTime > 1.5f)
			fxTime -= 1.5f;
		
		double phase = fxTime / 1.5f;
		// The arrow bobs up to a quarter tile; |sin| repeats every 0.75 seconds, e.g. fxTime 0.375
		// gives phase 0.25 and the full 0.25 offset.
		float offset = (float) Math.abs(Math.sin(phase * Math.PI * 2.0)) * 0.25f;
		
		for(ObjectMap.Entry<Point, NamedToggle> e : arrows.entries()) {
			if(!e.value.isActive())
				continue;
			
			Point pos = e.key;
			
			int drawX = viewportWidth / 2 + (int) ((pos.x - camera.x) * pixelScaleX);
			int drawY = viewportHeight / 2 + (int) ((pos.y - camera.y + offset) * pixelScaleY);
			
			batch.draw(tutorialArrow, drawX, drawY, pixelScaleX, pixelScaleY);
		}
	}
	
	/** Updates and caches tiles that have particle effects and removes those out of range. */
	private void updateTiles(float delta, float alpha, Random rng) {
		/* Remove all tiles that are out of render range. */
		ObjectMap.Entries<Point, Indicator> entries = tileCache.entries();
		while(entries.hasNext()) {
			ObjectMap.Entry<Point, Indicator> next = entries.next();
			Point pos = next.key;
			
			// Removal goes through the iterator so the map is not changed outside the iteration.
			if(pos.x < cullMinX || pos.x >= cullMaxX || pos.y < cullMinY || pos.y >= cullMaxY) {
				entries.remove();
			}
		}
		
		effects.update(delta, rng);
		
		/* Update all tile particle effects that are in range. */
		ObjectMap.Values<Indicator> values = tileCache.values();
		while(values.hasNext())
			values.next().update(effects, delta);

		for(Creature c : world.getCreaturesList())
			c.emitParticles(effects, delta, alpha, rng);
		
		/* Build particle effect state for on-screen tiles. */
		Point temp = Pools.pointPool.obtain();
		// temp is pooled and changed on every step, so keys stored in the cache are copies of it.
		for(temp.y = cullMinY; temp.y < cullMaxY; temp.y++) {
			for(temp.x = cullMinX; temp.x < cullMaxX; temp.x++) {
				ParticleEmitter preset = tileMap.tileAt(temp).getParticles();
				
				if(preset == null) {
					// A tile that no longer has an emitter loses its cached effect.
					tileCache.remove(temp);
					continue;
				}

				if(!tileCache.containsKey(temp)) {
					Point key = Pools.pointPool.copyOf(temp);
					Indicator value = createEffect(preset, temp.x + 0.5f, temp.y + 0.5f, true);
					tileCache.put(key, value);
				}
			}
		}
		// The pooled point goes back to the pool once the scan is done.
		Pools.pointPool.free(temp);
	}
	
	public static void setFont(BitmapFont font) {
		MapRenderer.font = font;
	}
	
	public static void loadTextures(TextureAtlas library) {
		tutorialArrow = library.findRegion("tutorial_arrow");
		
		/* Load tile mask regions. */
		maskRegions = new Array<>(true, 16, TextureRegion.class);
		maskRegions.add(null);
		for(int i = 1; i < 16; i++) {
			// Region names are zero-padded: slot 3 looks up mask03.
			maskRegions.add( library.findRegion(String.format("mask%02d", i)) );
		}
	}

	private Indicator createEffect(ParticleEmitter preset, float x, float y, boolean warmup) {
		Indicator effect = new Indicator(preset, x, y);
		if(warmup) {
			// A new effect is advanced by one full emitter duration so it starts already populated
			// instead of empty.
			float delta = preset.getDuration();
			effect.update(effects, delta);
		}
		return effect;
	}
	
	/** 
	 * Applies a pixel vector, converted to tile units, to the camera position. 
	 * @param target The pixel vector.
	 */
	public void centerOn(Vector2 target) {
		float x = target.x / 16f;
		// Pixel offsets become tiles at the current zoom: 32 pixels at zoom 2 is one tile.
		float y = target.y / 16f / zoom;
		camera.add(x / zoom, y);
		// Clamping comes before updateBounds so the visible range follows the clamped camera.
		clampCamera();
		updateBounds();
	}

	/**
	 * Returns the tile under a given screen position.
	 * @param dest The tile position will be stored in this instance.
	 * @param screen The screen position to check.
	 */
	public void screenToTile(Point dest, Vector2 screen) {
		// Inverse of the draw mapping from tile to screen; the result can lie outside the map.
		float mx = ((float) screen.x - (float) viewportWidth / 2f) / 16f / zoom;
		float my = ((float) screen.y - (float) viewportHeight / 2f) / 16f / zoom;
		
		mx += camera.x;
		my += camera.y;
		
		// floor rounds negative offsets down, so -0.3 maps to tile -1 rather than 0.
		dest.x = (short) (int) Math.floor(mx);
		dest.y = (short) (int) Math.floor(my);
	}

	public boolean isFullView() {
		return fullView;
	}
	
	public void render(SpriteBatch spriteBatch, ShapeRenderer batch, Point focus, float delta, float alpha, boolean showDetails) {
		fxTimer += delta;
		// The animation frame advances once every 0.1 seconds, at most one step per call even when
		// delta is larger.
		if(fxTimer >= 0.1f) {
			fxTimer -= 0.1f;
			++frameCount;
		}
		
		updateTiles(delta, alpha, random);
		// Draw order sets layering: overlays, tiles, dead creatures, items, living creatures, then
		// particles.
		drawOverlays(spriteBatch);
		drawTiles(spriteBatch);
		drawBackground(spriteBatch, alpha);
		drawItems(spriteBatch);
		drawForeground(spriteBatch, batch, alpha, showDetails);
		drawParticles(spriteBatch, alpha);
		
		/* Tile particle effects are drawn outside the sprite batch. */
		spriteBatch.end();
		effects.draw(batch, viewportWidth, viewportHeight, camera, pixelScaleX);
		spriteBatch.begin();
		
		if(showDetails) {
			drawLabels(spriteBatch);
			
			if(focus != null) {
				int cameraDrawX = viewportWidth / 2 + (int) ((focus.x - camera.x) * pixelScaleX);
				int cameraDrawY = viewportHeight / 2 + (int) ((focus.y - camera.y) * pixelScaleY);
				spriteBatch.draw(targetRegion, cameraDrawX, cameraDrawY, pixelScaleX, pixelScaleY);
			}
		}
		
		// Masks go over tiles, creatures and labels, but under the tutorial arrows.
		if(fullView)
			drawMasks(spriteBatch);
		
		if(showDetails)
			drawTutorialArrow(delta, spriteBatch);
	}

	public void setFullView(boolean active) {
		fullView = active;
	}
	
	public void setZoom(float zoom) {
		// Bounds are recomputed only when the zoom changes.
		if( this.zoom != zoom ) {
			this.zoom = zoom;
			updateBounds();
		}
	}
	
	public void setCameraPosition(float x, float y) {
		camera.set(x, y);
		clampCamera();
		updateBounds();
	}
	
	public void setViewport(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
		updateBounds();
	}
}
