package app.property;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

/**
 * The tiles of a Tiled tileset file (.tsx), indexed from 0 like the tile ids in the file. A tile
 * without properties gets an empty map.
 */
public class TileDefinitions {
    private final Array<PropertyMap> tiles = new Array<>(true, 0, PropertyMap.class);

    public TileDefinitions(FileHandle file) {
        XmlReader.Element root = new XmlReader().parse(file);
        int count = root.getIntAttribute("tilecount");
        while (tiles.size < count) {
            tiles.add(new PropertyMap());
        }
        for (XmlReader.Element tile : root.getChildrenByName("tile")) {
            int id = tile.getIntAttribute("id");
            XmlReader.Element properties = tile.getChildByName("properties");
            if (properties == null) continue;
            for (XmlReader.Element property : properties.getChildrenByName("property")) {
                tiles.get(id).put(property.getAttribute("name"), property.getAttribute("value"));
            }
        }
    }

    public int count() {
        return tiles.size;
    }

    public PropertyMap get(int index) {
        return tiles.get(index);
    }

    public PropertyMap getTile(int index) {
        return get(index);
    }
}
