package tiles;

import ui.grid.Cell;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.entity.ComponentList;
import game.entity.PropertyMap;

/**
 * Tile that always shows one region; AnimatedTiledMapTile uses these as its frames.
 */
public class StaticTiledMapTile implements Cell {

	private int tileId;
	private PropertyMap transform;
	private ComponentList bounds;
	/**
	 * Offsets are only stored here; unlike the animated tile, setting them never throws.
	 */
	private float offsetX;
	private float offsetY;
	private Cell.Blending blendMode = Cell.Blending.ALPHA;
	private TextureRegion region;

	/**
	 * The region is kept as given and is what getTexture returns.
	 */
	public StaticTiledMapTile (TextureRegion region) {
		this.region = region;
	}

	/** @return the TiledMapTile id **/
	@Override
	public int getId () {
		return tileId;
	}

	/** Sets the x axis offset of this MapTile **/
	@Override
	public void setX (float offsetX) {
		this.offsetX = offsetX;
	}

	/** Sets the y axis offset of this MapTile. **/
	@Override
	public void setY (float offsetY) {
		this.offsetY = offsetY;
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

	/** @return the PropertyMap of this tile. It is lazily initialized **/
	@Override
	public PropertyMap getSize () {
		if (transform == null) {
			transform = new PropertyMap();
		}
		return transform;
	}

	@Override
	public TextureRegion getTexture () {
		return this.region;
	}

}
