/*
 * Loads a map JSON file as an Item through libGDX's asynchronous loader steps. getDependencies
 * parses it once to list the tile textures and sounds the map needs. loadAsync parses it again off
 * the render thread and parks the result in pendingMap. loadSync runs after those dependencies are
 * loaded and hands back the parked map once its regions and groups are resolved.
 */
package game.world;

import app.script.ResourceRegistry;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

public class MapLoader extends AsynchronousAssetLoader<Item, MapLoader.MapParameters> {
   private Item pendingMap;
   private final ResourceRegistry assetResolver;

   public MapLoader(ResourceRegistry assetResolver, FileHandleResolver resolver) {
      super(resolver);
      this.assetResolver = assetResolver;
   }

   /**
    * The Item built here is discarded; it exists only to ask for image files, resolved against the
    * map file's folder, and for sound names.
    */
   @Override
   public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, MapLoader.MapParameters parameter) {
      Array<AssetDescriptor> dependencies = new Array();
      JsonReader jsonReader = new JsonReader();
      JsonValue val = jsonReader.parse(file);
      Item map = new Item(val, fileName, this.assetResolver);

      for(FileHandle fh : map.getPositions(file, file.parent())) {
         dependencies.add(new AssetDescriptor(fh, Texture.class));
      }

      Array<String> audios = new Array(true, 0, String.class);
      map.appendNames(audios);

      for(String fh : audios) {
         dependencies.add(new AssetDescriptor(fh, Sound.class));
      }

      return dependencies;
   }

   @Override
   public void loadAsync(AssetManager manager, String fileName, FileHandle file, MapLoader.MapParameters parameter) {
      this.pendingMap = null;
      JsonReader jsonReader = new JsonReader();
      JsonValue val = jsonReader.parse(file);
      this.pendingMap = new Item(val, fileName, this.assetResolver);
   }

   @Override
   public Item loadSync(AssetManager manager, String fileName, FileHandle file, MapLoader.MapParameters parameter) {
      Item tmp = this.pendingMap;
      this.pendingMap = null;
      // Uses the same file and parent-folder bases as getDependencies, so the frames find the
      // textures that were queued.
      tmp.renderAll(manager, file, file.parent());
      tmp.resolveGroups(manager);
      return tmp;
   }

   public class MapParameters extends AssetLoaderParameters<Item> {
   }
}
