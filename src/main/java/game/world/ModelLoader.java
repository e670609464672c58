/*
 * Loads a particle emitter from a JSON file through the asset manager's two-step load. loadAsync
 * parses the file and builds the emitter on the loader thread, keeping it in a field. loadSync
 * then hands it back.
 */
package game.world;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import app.particle.ParticleEmitter;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ModelLoader extends AsynchronousAssetLoader<ParticleEmitter, ModelLoader.Params> {
	private ParticleEmitter model;
	public class Params extends AssetLoaderParameters<ParticleEmitter> {}
	public ModelLoader(FileHandleResolver r) {
		super(r);
	}
	@Override
	public Array<AssetDescriptor> getDependencies(String path, FileHandle f, Params parameters) {
		// Null tells the asset manager that nothing has to be loaded first.
		return null;
	}
	@Override
	public void loadAsync(AssetManager assetManager, String path, FileHandle file, Params parameters) {
		// The parsed model is held in this instance until loadSync. Only one load can be in flight
		// per loader.
		model = null;
		JsonReader json = new JsonReader();
		JsonValue root = json.parse(file);
		model = new ParticleEmitter(root);
	}
	@Override
	public ParticleEmitter loadSync(AssetManager assetManager, String path, FileHandle file, Params parameters) {
		ParticleEmitter emitter = model;
		// Clearing the field drops the loader's reference once the emitter is returned.
		model = null;
		return emitter;
	}
}
