package game.world;

import app.loader.AsyncLoader;
import app.particle.ParticleModel;
import app.resolve.ResolverBase;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import app.registry.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ModelLoader extends AsyncLoader<ParticleModel, ModelLoader.Params> {
	private ParticleModel model;
	public class Params extends AssetLoaderParameters<ParticleModel> {}
	public ModelLoader(ResolverBase r) {
		super(r);
	}
	@Override
	public Array<AssetDescriptor> getDependencies(String path, FileHandle f, Params parameters) {
		// Particle models declare no asset dependencies.
		return null;
	}
	@Override
	public void load(AssetManager assetManager, String path, FileHandle file, Params parameters) {
		// The parsed model is held in this instance until finish. Only one load can be in flight
		// per loader.
		model = null;
		JsonReader json = new JsonReader();
		JsonValue root = json.parse(file);
		model = new ParticleModel(root);
	}
	@Override
	public ParticleModel finish(AssetManager assetManager, String path, FileHandle file, Params parameters) {
		ParticleModel emitter = model;
		// Cleared so the next load starts fresh and the model is handed off only once.
		model = null;
		return emitter;
	}
}
