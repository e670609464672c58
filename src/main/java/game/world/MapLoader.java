package game.world;

import app.script.ResourceRegistry;
import app.registry.AssetDescriptor;
import app.registry.AssetLoaderParameters;
import app.registry.AssetManager;
import e.AsynchronousAssetLoader;
import e.FileHandleResolver;
import g.Sound;
import i0.Array;
import i0.JsonReader;
import i0.JsonValue;
import j.FileHandle;
import k.Texture;

/**
 * Loads map assets. Each file is parsed twice: once to list its textures and sounds as
 * dependencies, and again to build the map.
 */
public class MapLoader extends AsynchronousAssetLoader<Item, MapLoader.MapParameters> {
   private Item pendingMap;
   private final ResourceRegistry assetResolver;

   public MapLoader(ResourceRegistry assetResolver, FileHandleResolver resolver) {
      super(resolver);
      this.assetResolver = assetResolver;
   }

   @Override
   public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, MapLoader.MapParameters parameter) {
      Array<AssetDescriptor> dependencies = new Array();
      JsonReader jsonReader = new JsonReader();
      JsonValue val = jsonReader.a(file);
      // This map is built only to list dependencies and is then discarded.
      Item map = new Item(val, fileName, this.assetResolver);

      for(FileHandle fh : map.getTexturePaths(file, file.t())) {
         dependencies.c(new AssetDescriptor(fh, Texture.class));
      }

      Array<String> audios = new Array(true, 0, String.class);
      map.collectSoundPaths(audios);

      for(String fh : audios) {
         dependencies.c(new AssetDescriptor(fh, Sound.class));
      }

      return dependencies;
   }

   @Override
   public void loadAsync(AssetManager manager, String fileName, FileHandle file, MapLoader.MapParameters parameter) {
      this.pendingMap = null;
      JsonReader jsonReader = new JsonReader();
      JsonValue val = jsonReader.a(file);
      this.pendingMap = new Item(val, fileName, this.assetResolver);
   }

   @Override
   public Item loadSync(AssetManager manager, String fileName, FileHandle file, MapLoader.MapParameters parameter) {
      Item tmp = this.pendingMap;
      // Cleared so the loader does not keep the map after handing it over.
      this.pendingMap = null;
      // Runs in the sync step, after the manager has loaded the textures and sounds declared in
      // getDependencies.
      tmp.loadTextures(manager, file, file.t());
      tmp.finishLoading(manager);
      return tmp;
   }

   public class MapParameters extends AssetLoaderParameters<Item> {
   }
}
