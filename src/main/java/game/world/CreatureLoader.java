/*
 * Loads CreatureDefinition assets for libGDX's AssetManager in three phases. getDependencies
 * parses the JSON into a throwaway definition only to list the texture and sound files it needs.
 * loadAsync parses the file again into pendingCreature. loadSync hands that instance over after
 * resolving its graphics against the now-loaded dependencies. pendingCreature is a single slot, so
 * each loadSync must follow the loadAsync for the same file.
 */
package game.world;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class CreatureLoader extends AsynchronousAssetLoader<CreatureDefinition, CreatureLoader.LoadOptions> {
	/**
	 * Carries the definition from loadAsync to loadSync; it is null at all other times.
	 */
	private CreatureDefinition pendingCreature;

	public CreatureLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String name, FileHandle file, LoadOptions options) {
		Array<AssetDescriptor> registrations = new Array<>();
		JsonReader reader = new JsonReader();
		JsonValue settings = reader.parse(file);
		
		// This instance is discarded once the dependency list is built; loadAsync creates the one
		// that is returned.
		CreatureDefinition creature = new CreatureDefinition(settings, name);
		
		for (FileHandle handle : creature.getPositions(file, file.parent())) {
			AssetDescriptor<Texture> registration = new AssetDescriptor<>(handle, Texture.class);
			registrations.add(registration);
		}
		
		Array<String> sounds = new Array<>(true, 0, String.class);
		// Collects sound ids from the definition so they load as Sound dependencies alongside the
		// textures.
		creature.appendNames(sounds);

		for (String soundId : sounds) {
			AssetDescriptor<Sound> registration = new AssetDescriptor<>(soundId, Sound.class);
			registrations.add(registration);
		}

		return registrations;
	}
	
	@Override
	public void loadAsync(AssetManager assetManager, String creatureId, FileHandle file, LoadOptions options) {
		// Cleared first so that a parse exception cannot leave an earlier creature in the slot for
		// loadSync to return.
		pendingCreature = null;
		
		JsonReader reader = new JsonReader();
		JsonValue settings = reader.parse(file);
		
		pendingCreature = new CreatureDefinition(settings, creatureId);
	}

	@Override
	public CreatureDefinition loadSync(AssetManager assetManager, String creatureId, FileHandle file, LoadOptions options) {
		CreatureDefinition creature = pendingCreature;
		// Emptying the slot keeps the loader from holding onto the returned definition.
		pendingCreature = null;
		
		// This must run in loadSync, after dependencies are loaded, because it resolves against
		// assets in the AssetManager.
		creature.renderAll(assetManager, file, file.parent());
		creature.resolveGroups(assetManager);
		
		return creature;
	}
	
	/**
	 * Carries no options of its own; it exists to satisfy the loader's parameter type.
	 */
	public class LoadOptions extends AssetLoaderParameters<CreatureDefinition> {
		
		
	}
}
