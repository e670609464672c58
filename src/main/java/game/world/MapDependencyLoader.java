/*
 * Extends the Tiled map loader so that a map's asset dependencies also include the creatures,
 * items and ambient sounds it refers to. The TMX file is parsed a second time. Map-level
 * properties give sound names. Each object in every object layer, with properties merged from its
 * tileset tile when it has a gid, names a creature or item through its type property. The names
 * are gathered in sets and appended to the base list.
 */
package game.world;

import app.game.Level;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

import java.util.HashSet;

public class MapDependencyLoader extends TmxMapLoader {
	private final Level tilesetSource;
	
	public MapDependencyLoader(Level textureFactory, FileHandleResolver resolver) {
		super(resolver);
		tilesetSource = textureFactory;
	}
	@Override
	public Array<AssetDescriptor> getDependencies(String path, FileHandle tmapFile, Parameters parameters) {
		// Starts from the dependencies that the base Tiled loader reports.
		Array<AssetDescriptor> dependencies = super.getDependencies(path, tmapFile, parameters);
		// Sets keep each creature and item name once, even when many objects use it.
		HashSet<String> creatures = new HashSet<>();
		HashSet<String> items = new HashSet<>();
		XmlReader xr = new XmlReader();
		XmlReader.Element root = xr.parse(tmapFile);
		// Load properties.
		ObjectMap<String, String> properties = new ObjectMap<String, String>();
		XmlReader.Element propparent = root.getChildByName("properties");
		if (propparent != null) {
			Array<XmlReader.Element> proplist = propparent.getChildrenByName("property");
			for (int i = 0; i < proplist.size; i++) {
				XmlReader.Element prop = proplist.get(i);
				// Check that both attributes were defined.
				final String name = prop.getAttribute("name"), value = prop.getAttribute("value");
				if (name == null || value == null) continue;
				properties.put(name, value);
			}
		}
		Array<XmlReader.Element> layers = root.getChildrenByName("objectgroup");
		for (int i = 0; i < layers.size; i++) {
			XmlReader.Element layer = layers.get(i);
			Array<XmlReader.Element> objects = layer.getChildrenByName("object");
			for (int j = 0; j < objects.size; j++) {
				XmlReader.Element object = objects.get(j);
				ObjectMap<String, String> oprops = new ObjectMap<String, String>();
				XmlReader.Element ops = object.getChildByName("properties");
				if (ops != null) {
					Array<XmlReader.Element> oprop = ops.getChildrenByName("property");
					for (int k = 0; k < oprop.size; k++) {
						XmlReader.Element thisprop = oprop.get(k);
						oprops.put(thisprop.getAttribute("name"), thisprop.getAttribute("value"));
					}
				}
				// Apply object definition from tileset <tile> element if gid is present.
				if (object.hasAttribute("gid")) {
					// The gid is parsed as a long because Tiled stores flip flags in its top bits,
					// which can exceed int range; masking with ~MASK_CLEAR removes those flags.
					int gid = (int) Long.parseLong(object.getAttribute("gid")) & ~MASK_CLEAR;
					ObjectMap<String, String> tileProperties = tilesetSource.getTilesetRegistry().getTile(gid-4097).getProperties();
					// putAll overwrites, so the tile's properties win over the object's own on
					// shared keys.
					oprops.putAll(tileProperties);
				}
				String type = oprops.get("type");
				if (type != null) {
					// Any other type value, or no type at all, adds nothing.
					if (type.equals("creature")) creatures.add(oprops.get("creature"));
					else if (type.equals("item")) items.add(oprops.get("item"));
				}
			}
		}
		// Add creatures and items into the loading list.
		for (String s : creatures) dependencies.add(new AssetDescriptor<CreatureDefinition>(s, CreatureDefinition.class));
		for (String s : items) dependencies.add(new AssetDescriptor<Item>(s, Item.class));
		// See if any sounds are defined as level related.
		if (properties.containsKey("ambient_sounds")) {
			String ambientsounds = properties.get("ambient_sounds");
			// Names are split on commas without trimming: "a.wav,b.wav" gives two sounds, while
			// "a.wav, b.wav" keeps the space before the second name.
			String[] tmp = ambientsounds.split(",");
			for (String s : tmp) dependencies.add(new AssetDescriptor<Sound>(s, Sound.class));
		}
		if (properties.containsKey("ambient_sound_loop")) {
			String trackName = properties.get("ambient_sound_loop");
			dependencies.add(new AssetDescriptor<Sound>(trackName, Sound.class));
		}
		return dependencies;
	}
}
