package app.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Array;

import ui.Widget;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.Random;

/**
 * Widget that draws a sleep image with "z" particles floating up from it. Touching it marks it as woken
 * (see {@link #isWoken()}).
 */
public class SleepEffect extends Widget {
  /**
   * Atlas regions from the skin; only the sleep image's size feeds the draw scale.
   */
  private final TextureAtlas.AtlasRegion sleepRegion;
  private final TextureAtlas.AtlasRegion sleepZRegion;
  /**
   * Diagonal of the sleep image in unscaled units, used to choose a whole-number draw scale.
   */
  private final float baseRadius;
  private final Array<Particle> particles;

  private float spawnTimer;

  private boolean woken;

  private float phase;

  /**
   * A z starts at (-4, 5) from the widget center in unscaled units. Its random angle gives each z
   * its own sway phase.
   */
  private class Particle {
    public final Vector2 position;
    public final float angle;
    public float age;

    public Particle() {
      position = new Vector2(-4, 5);
      angle = (float) (new Random().nextFloat() * Math.PI * 2);
    }
  }

  /**
   * Shared color reused when tinting the particles
   */
  private static final Color TINT = new Color(1, 1, 1, 1);

  public SleepEffect(TextureAtlas skin) {
    setFillX(1);
    setFillY(1);

    setColor(Color.BLACK);

    sleepRegion = skin.findRegion("sleep");
    baseRadius = (float) Math.sqrt(sleepRegion.getRegionWidth() * sleepRegion.getRegionWidth() + sleepRegion.getRegionHeight() * sleepRegion.getRegionHeight());

    sleepZRegion = skin.findRegion("sleep_z");

    particles = new Array<>(true, 0, Particle.class);
  }

  @Override
  public boolean touchDown(int x, Vector2 mouse) {
    // Once set, this stays true; nothing in this class clears it.
    woken = true;

    return true;
  }

  @Override
  protected float computePrefHeight(float availWidth) {
    return 0;
  }

  @Override
  protected float computePrefWidth() {
    return 0;
  }

  @Override
  protected void drawBackground(SpriteBatch renderer, ShapeRenderer transform) {
    // With a 500-unit widget diagonal and a 20-unit image diagonal, the scale is 500 / 20 / 5 = 5.
    // It never goes below 1.
    float drawRadius = (float) Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight());

    // Scale relative to the diagonal of the sleep image
    int radiusScale = Math.max(1, (int) (drawRadius / baseRadius / 5));

    // Draw the sleep image
    drawCentered(renderer, sleepRegion, getCenterX(), getCenterY(), radiusScale);

    // Draw the floating z's, dropping the ones that have faded out
    for (int i = 0; i < particles.size; i++) {
      Particle p = particles.get(i);

      // A z lives 3 seconds, which is exactly when its alpha reaches 0.
      if (p.age >= 3) {
        particles.removeIndex(i);
        // Stay on this index, which now holds the next particle
        i--;
        continue;
      }

      // Use a sine wave to spin the z's back and forth
      float angle = (float) (Math.sin(p.angle + p.age) * 15);

      // The z fades out as it ages
      TINT.a = 1f - p.age / 3f;
      // TINT is static and shared by every instance, so its alpha is set just before each use.
      renderer.setColor(TINT);
      // Size grows by 0.25 per second of age, so a new z starts at zero size. The offset is
      // multiplied by the same scale as the image.
      drawRotatedCentered(renderer, sleepZRegion, getCenterX() + p.position.x * radiusScale, getCenterY() + p.position.y
        * radiusScale, 0.25f * p.age * radiusScale, angle);
    }
  }

  public boolean isWoken() {
    return woken;
  }

  /**
   * Update all the particles ("z" symbols) in this effect
   * @param delta Time since last frame
   */
  public void updateParticles(float delta) {
    // Animate particles
    for (int i = 0; i < particles.size; i++) {
      Particle p = particles.get(i);

      p.age += delta;

      // Use a sine wave to zig-zag the upward motion
      // Use a random angle so all the z's don't move in the same direction
      p.position.x += Math.sin(p.angle + p.age / 2f) * delta;

      // Use another sine wave to zig-zag the upward motion
      // This one keeps different z's skewed in different directions as they move upwards
      p.position.x += Math.sin((p.age + phase / 6f) * 3f) * 4 * delta;

      // Rises 6 units per second, or 18 units over its 3-second life before scaling.
      p.position.y += 6 * delta;
    }

    // Spawn a new z particle every 0.5 seconds
    spawnTimer += delta;
    // The timer starts at 0, so the first z spawns on the first update.
    if (spawnTimer >= 0) {
      particles.add(new Particle());

      // Resetting to -0.5 instead of subtracting drops any overshoot, so the gaps can run a little
      // past 0.5 seconds.
      spawnTimer = -0.5f;
    }

    // Increase phase
    phase += delta;
  }
}
