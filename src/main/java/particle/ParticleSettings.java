package particle;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import core.Settings;

public class ParticleSettings extends Settings {
	public int maxParticles = 4;
	public int minParticles;

	/**
	 * Both counts come from the json, so the default of 4 is overwritten on every load.
	 */
	@Override
	public void loadParameters(Json json, JsonValue settings) {
		minParticles = json.readValue("minParticleCount", int.class, settings);
		maxParticles = json.readValue("maxParticleCount", int.class, settings);
	}
}
