/*
 * Builds one Tile per property map in definition order, giving the tiles ids from 1. Tiles are
 * looked up either by 0-based array index or by 1-based tile id.
 */
package world;

import app.particle.TileAtlas;
import app.property.PropertyMap;
import app.property.TileDefinitions;
import com.badlogic.gdx.assets.AssetManager;

public class TileSet {

    private final Tile[] tiles;

    public TileSet(TileDefinitions stream, TileAtlas atlas, AssetManager assets) {
        tiles = new Tile[stream.count()];
        for(int i = 0; i < stream.count(); i++) {
            PropertyMap props = stream.get(i);
            tiles[i] = new Tile(i + 1, props, atlas, assets);
        }
    }

    public Tile getTile(int id) { return tiles[id]; }
    /**
     * Tile id 5 is stored at index 4; id 0 or an id above size() throws.
     */
    public Tile getTileFromId(int tileId) { return tiles[tileId - 1]; }
    public Tile get(int tileId) { return getTileFromId(tileId); }
    public int size() { return tiles.length; }

}
