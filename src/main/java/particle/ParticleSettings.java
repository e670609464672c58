/*
 * Abstract particle component whose read fills its minimum and maximum particle counts from the
 * JSON keys minParticleCount and maxParticleCount.
 */
package particle;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.graphics.g3d.particles.ParticleControllerComponent;

public abstract class ParticleSettings extends ParticleControllerComponent {
	/**
	 * 4 applies only until read runs, which overwrites both counts.
	 */
	public int maxParticles = 4;
	public int minParticles;

	@Override
	public void read(Json json, JsonValue settings) {
		minParticles = json.readValue("minParticleCount", int.class, settings);
		maxParticles = json.readValue("maxParticleCount", int.class, settings);
	}
}
