package tiles;

import ui.grid.Cell;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Array;

import game.entity.ComponentList;
import game.entity.PropertyMap;

/**
 * Animated tile
 */
public class AnimatedTiledMapTile implements Cell {
	
	private static final long startTime = TimeUtils.millis();
	/**
	 * Static, so every animated tile reads one clock and all animations stay in step.
	 */
	private static long frameClock; 
	
	private StaticTiledMapTile[] frames;
	private int[] frameDurations;
	private int totalDuration;
	private int tileId;
	private PropertyMap transform;
	private ComponentList bounds;
	private Cell.Blending blendMode = Cell.Blending.ALPHA;

	public AnimatedTiledMapTile (IntArray frameDurations, Array<StaticTiledMapTile> frameTiles) {
		this.frames = new StaticTiledMapTile[frameTiles.size];
		this.frameDurations = frameDurations.toArray();
		this.totalDuration = 0;
		// The duration count drives this loop, so both inputs need the same length.
		for (int i = 0; i < frameDurations.size; ++i) {
			this.frames[i] = frameTiles.get(i);
			this.totalDuration += frameDurations.get(i);
		}
	}

	/** @return returns the TiledMapTile id **/
	@Override
	public int getId () {
		return tileId;
	}

	/** The x axis offset of an animated tile cannot be set. **/
	@Override
	public void setX (float offsetX) {
		throw new GdxRuntimeException("Cannot set offset of AnimatedTiledMapTile.");
	}

	/** The y axis offset of an animated tile cannot be set. **/
	@Override
	public void setY (float offsetY) {
		throw new GdxRuntimeException("Cannot set offset of AnimatedTiledMapTile.");
	}

	/** @return the ComponentList of this tile. It is lazily initialized **/
	@Override
	public ComponentList getOrigin () {
		if (bounds == null) {
			bounds = new ComponentList();
		}
		return bounds;
	}

	/** Sets the Id of this TiledMapTile **/
	@Override
	public void setId (int id) {
		this.tileId = id;
	}

	
	/** @return the PropertyMap of this tile. It is lazily initialized */
	@Override
	public PropertyMap getSize () {
		if (transform == null) {
			transform = new PropertyMap();
		}
		return transform;
	}

	@Override
	public TextureRegion getTexture () {
		return currentTile().getTexture();
	}
	
	public Cell currentTile() {
		return this.frames[this.currentFrameIndex()];
	}

	public int currentFrameIndex() {
		// Time within one loop picks the frame. With durations {100, 200} the loop is 300, and a
		// clock of 450 gives 150, which passes frame 0 and lands in frame 1. A time equal to a
		// duration stays on that frame. A total of zero makes the modulo throw.
		frameClock = TimeUtils.millis() - startTime;
		int currentTime = (int)(frameClock % totalDuration);
		for (int i = 0; i < this.frameDurations.length; i++) {
			if (currentTime <= this.frameDurations[i]) {
				return i;
			}
			currentTime -= this.frameDurations[i];
		}
		throw new GdxRuntimeException("Could not determine current animation frame in AnimatedTiledMapTile.  This should never happen.");
	}
}
