/*
 * Turns a world descriptor file into a WorldInfo through the asynchronous loader steps. loadAsync
 * parses the file and parks the result in info, then loadSync hands it over and clears the field.
 */
package game.world;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.files.FileHandle;

public class WorldInfoLoader extends AsynchronousAssetLoader<WorldInfo, WorldInfoLoader.WorldInfoParameters> {
   private WorldInfo info;

   public WorldInfoLoader(FileHandleResolver resolver) {
      super(resolver);
   }

   /**
    * A descriptor names no other assets, so none are declared for the AssetManager to load first.
    */
   @Override
   public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, WorldInfoLoader.WorldInfoParameters parameter) {
      return null;
   }

   @Override
   public void loadAsync(AssetManager manager, String fileName, FileHandle file, WorldInfoLoader.WorldInfoParameters parameter) {
      this.info = null;
      JsonReader jsonReader = new JsonReader();
      JsonValue val = jsonReader.parse(file);
      // The asset file name becomes the WorldInfo key.
      this.info = new WorldInfo(fileName, val);
   }

   @Override
   public WorldInfo loadSync(AssetManager manager, String fileName, FileHandle file, WorldInfoLoader.WorldInfoParameters parameter) {
      WorldInfo tmp = this.info;
      this.info = null;
      return tmp;
   }

   public class WorldInfoParameters extends AssetLoaderParameters<WorldInfo> {
   }
}
