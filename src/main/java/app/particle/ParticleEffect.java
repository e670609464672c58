/*
 * Holds the live particles of one effect. draw renders all of them as filled squares inside one
 * ShapeRenderer batch, with GL blending turned on around it. update advances each particle,
 * removes the dead ones and returns them to ParticleEmitter's shared pool.
 */
package app.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.utils.Array;

public class ParticleEffect {
    /**
     * The array is unordered, so removeIndex fills the gap with the last element instead of
     * shifting the rest.
     */
    private final Array<Particle> particles = new Array<>(false, 0, Particle.class);

    public void add(Particle particle) {
        particles.add(particle);
    }

    public void draw(ShapeRenderer batch, int screenWidth, int screenHeight, Vector2 tileOfs, int tileSize) {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        batch.begin(ShapeRenderer.ShapeType.Filled);
        for (int idx = 0; idx < particles.size; idx++) {
            particles.get(idx).render(batch, screenWidth, screenHeight, tileOfs, tileSize);
        }
        batch.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    public void update(float delta, Random random) {
        // idx advances only past survivors. After a removal, the element swapped into idx still
        // needs its own update.
        for (int idx = 0; idx < particles.size; ) {
            Particle part = particles.get(idx);
            if (part.update(delta, random)) {
                idx++;
                continue;
            }
            // the particle is dead!
            ParticleEmitter.free(particles.removeIndex(idx));
        }
    }
}
