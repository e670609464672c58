/*
 * A single pooled particle whose look and motion come from the ParticleEmitter it was last reset
 * with. reset places it and clears its age and phase. update advances the age, asks the emitter
 * for the current phase, colour, size, spin and movement, then moves the particle, returning false
 * once the age reaches the emitter's duration. render draws the particle as a filled square in
 * screen space.
 */
package app.particle;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Particle {
    private final Color color = new Color(0, 0, 0, 0);
    private ParticleEmitter emitter; // the emitter that planted this particle
    private float baseX, baseY, offsetY, velocityX, velocityY; // position and velocity
    private float size, age;
    /**
     * reset sets phase to -1 and findPhase never returns below 0, so the first update after a
     * reset always counts as a phase change.
     */
    private int phase;

    public void render(ShapeRenderer target, int viewportWidth, int viewportHeight, Vector2 screenCenter, int zoom) {
        target.setColor(color);
        float scaledSize = size * zoom;
        float halfScaledSize = scaledSize / 2;
        // Example: viewport 800x600, zoom 16, particle at (10.5, 3), screen center (10, 3), size
        // 0.25 gives scaledSize 4 and screenX = 400 + 0.5*16 - 2 = 406. viewportWidth / 2 is
        // integer division.
        float screenX = viewportWidth / 2 + (baseX - screenCenter.x) * zoom - halfScaledSize;
        float screenY = viewportHeight / 2 + (baseY - screenCenter.y) * zoom + (offsetY * zoom) - halfScaledSize;
        target.rect(screenX, screenY, scaledSize, scaledSize);
    }

    public boolean update(float delta, Random rand) {
        age += delta;
        // A dead particle returns before any state is touched, so the caller can hand it straight
        // back to the pool.
        if (age >= emitter.getDuration()) return false;
        int oldPhase = phase;
        phase = emitter.findPhase(age, oldPhase);
        boolean phaseChanged = oldPhase != phase;
        // interpolate writes this particle's colour and also sets the emitter's scale, spin and
        // movement fields. Every particle bound to the emitter overwrites those fields, so they
        // are read immediately below.
        emitter.interpolate(color, age, phase);
        size = emitter.getScale();
        float spin = emitter.getSpin();
        switch (emitter.getMovement()) {
            case UP:
                offsetY += (spin * delta);
                break;
            case BALLISTIC: {
                // A random velocity is drawn only on a phase change, and this includes the first
                // update after reset.
                if (phaseChanged) {
                    // We need to set the random velocity components for this particle. They may not
                    // exceed the spin amount (maximum speed).
                    float len2 = spin * spin;
                    do {
                        velocityX = -1 + (rand.nextFloat() * 2);
                        velocityX *= spin;
                        velocityY = -1 + (rand.nextFloat() * 2);
                        velocityY *= spin;
                        // The condition here ensures that the particle has an equal chance of heading
                        // in all directions.
                    } while ((velocityX * velocityX) + (velocityY * velocityY) > len2);
                }
                baseX += velocityX * delta;
                offsetY += velocityY * delta;
                // Gravity: vertical speed drops by 8 units per second.
                velocityY -= delta * 8;
                break;
            }
            case SNOW:
                // SNOW and SMOKE jitter left or right by spin*delta at random on each update. They
                // also sink or rise at half the spin rate.
                if (rand.nextBoolean()) baseX += spin * delta;
                else baseX -= spin * delta;
                offsetY -= (spin * delta / 2);
                break;
            case SMOKE:
                if (rand.nextBoolean()) baseX += spin * delta;
                else baseX -= spin * delta;
                offsetY += (spin * delta / 2);
                break;
        }
        return true;
    }

    public void reset(ParticleEmitter emitter, float x, float y) {
        this.emitter = emitter;
        this.baseX = x;
        this.baseY = y;
        // The velocities are left as they were. BALLISTIC redraws them anyway, because phase -1
        // forces a phase change.
        offsetY = 0;
        age = 0;
        phase = -1;
    }
}
