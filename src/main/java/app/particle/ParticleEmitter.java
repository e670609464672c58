/*
 * Builds a particle description from JSON and spawns pooled particles into a ParticleEffect. The
 * constructor reads an emission rate, optional spawner shapes weighted by area, and at least two
 * time-sorted phases, each with a scale, colour, movement and spin. Spawning picks a point either
 * from a spawner shape or from a random tile index in a byte array. It then takes a Particle from
 * a static pool shared by every emitter, resets it and pre-ages it. While particles update they
 * call back into findPhase and interpolate, which leave scale, spin and movement in emitter fields
 * that the particle reads straight after.
 */
package app.particle;

import app.pool.Pools;
import app.util.color.ColorUtils;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;

public class ParticleEmitter {
    /**
     * The pool is static, so recycled particles are shared across all emitters; reset rebinds each
     * particle to the emitter that reuses it.
     */
    private final static Array<Particle> pool = new Array<>(false, 0, Particle.class);
    private final Array<ParticleSpawner> spawners;
    private final Array<Phase> phases;
    /**
     * The sum of the spawner areas. With no spawners it is 0, and spawnContinuous then emits
     * nothing.
     */
    private final float totalWeight;
    private final float rate;
    private float duration, spin, scale;
    private Movement movement;

    public ParticleEmitter(JsonValue data) {
        rate = data.getFloat("rate");
        spawners = new Array<>();
        JsonValue spawnerData = data.get("spawners");
        if (spawnerData != null) {
            // "spawners" may not exist in a particle config, in which case there is never a spawner.
            for (int idx = 0; idx < spawnerData.size; idx++) {
                JsonValue spawner = spawnerData.get(idx);
                spawners.add(new ParticleSpawner(spawner));
            }
        }
        float totalWeight = 0;
        for (ParticleSpawner spawner : spawners) totalWeight += spawner.getArea();
        this.totalWeight = totalWeight;
        phases = new Array<>();
        JsonValue phaseData = data.get("phases");
        // Each phase entry is read by position as [time, scale, colour, movement name, optional
        // spin].
        for (int idx = 0; idx < phaseData.size; idx++) {
            JsonValue phase = phaseData.get(idx);
            Phase p = new Phase();
            p.time = phase.getFloat(0);
            p.scale = phase.getFloat(1);
            p.color = ColorUtils.parseJsonColor(phase.get(2));
            String moveType = phase.getString(3);
            if ("nothing".equals(moveType)) p.movement = Movement.NOTHING;
            else if ("up".equals(moveType)) p.movement = Movement.UP;
            else if ("ballistic".equals(moveType)) p.movement = Movement.BALLISTIC;
            else if ("snow".equals(moveType)) p.movement = Movement.SNOW;
            else if ("smoke".equals(moveType)) p.movement = Movement.SMOKE;
            else throw new RuntimeException("Invalid particle movetype \"" + moveType + "\"!");
            if (phase.size >= 5) p.spin = phase.getFloat(4);
            else p.spin = 0;
            phases.add(p);
            // duration ends up as the latest phase time, and particles die when their age reaches
            // it.
            duration = Math.max(duration, p.time);
        }
        if (phases.size < 2)
            throw new RuntimeException("Particle engine must have at least two phases!");
        // Sorting by time lets findPhase walk forward and makes each phase's duration the gap to
        // the next phase. The last phase keeps duration 0, but interpolate only divides when a
        // next phase exists.
        phases.sort();
        for (int idx = 0; idx + 1 < phases.size; idx++) {
            Phase phase = phases.get(idx);
            phase.duration = phases.get(idx + 1).time - phase.time;
        }
    }

    private void spawnParticle(ParticleEffect effect, Random rand, float x, float y, float remaining, byte[] spawnTiles, boolean flipped) {
        if (spawnTiles == null) {
            // We are in non-tile-picking mode => use the spawner shapes.
            // Choose a weighted-random spawner.
            float weightedRand = rand.nextFloat() * totalWeight;
            int index = 0;
            while (index + 1 < spawners.size && weightedRand > spawners.get(index).getArea()) {
                weightedRand -= spawners.get(index).getArea();
                index++;
            }
            Vector2 relativePoint = spawners.get(index).randomPoint(rand);
            relativePoint.add(x, y);
            addParticle(effect, relativePoint.x, relativePoint.y, remaining, rand);
            // randomPoint obtains this vector from Pools.partPool, so it is handed back once its
            // coordinates have been used.
            Pools.partPool.free(relativePoint);
        } else {
            // We are in spawn-tile mode => choose a tile to pick the location from.
            final float dx = ((rand.nextFloat() - 0.5f) / 16);
            final float dy = ((rand.nextFloat() - 0.5f) / 16);
            final int tile = spawnTiles[rand.nextInt(spawnTiles.length)] & 0xFF;
            final int ux = tile % 16;
            final int uy = tile / 16;
            float relativeX = (ux + 0.5f) / 16 + 0;
            if (flipped) relativeX = 1 - relativeX;
            final float relativeY = (uy + 0.5f) / 16 + 0;
            addParticle(effect, dx + relativeX + x, dy + relativeY + y, remaining, rand);
        }
    }

    private void addParticle(ParticleEffect effect, float x, float y, float remaining, Random rand) {
        // The pool grows on demand. Updating by remaining pre-ages the particle to where it would
        // be after the rest of the frame. A particle already past its duration is not added to the
        // effect.
        if (pool.size == 0) pool.add(new Particle());
        Particle p = pool.pop();
        p.reset(this, x, y);
        if (p.update(remaining, rand)) {
            effect.add(p);
        }
    }

    public static void free(Particle particle) {
        pool.add(particle);
    }

    public float getDuration() {
        return duration;
    }

    public int findPhase(float age, int current) {
        // A negative current, such as the -1 set by reset, starts at 0. The search only moves
        // forward: with phase times 0, 1 and 3, age 2 gives phase 1, while age exactly 1 stays in
        // phase 0 because of the strict <.
        current = Math.max(0, current);
        while (current + 1 < phases.size && phases.get(current + 1).time < age) current++;
        return current;
    }

    public Movement getMovement() {
        return movement;
    }

    public float getScale() {
        return scale;
    }

    public float getSpin() {
        return spin;
    }

    public void interpolate(Color color, float age, int phaseNum) {
        Phase phase = phases.get(phaseNum);
        spin = phase.spin;
        movement = phase.movement;
        // Example: a phase at time 1 with duration 2 and an age of 2 give blend 0.5, so colour and
        // scale sit midway to the next phase. When the age equals the phase time, or in the last
        // phase, the phase's own values are used.
        if (age > phase.time && phaseNum + 1 < phases.size) {
            // This is a phase in the middle of two other phases. The color and size values are
            // interpolated between the two phases.
            Phase next = phases.get(phaseNum + 1);
            float ageP = age - phase.time;
            float blend = ageP / phase.duration;
            float cBlend = 1f - blend; // complement blend
            color.r = (phase.color.r * cBlend) + (next.color.r * blend);
            color.g = (phase.color.g * cBlend) + (next.color.g * blend);
            color.b = (phase.color.b * cBlend) + (next.color.b * blend);
            color.a = (phase.color.a * cBlend) + (next.color.a * blend);
            scale = (phase.scale * cBlend) + (next.scale * blend);
        } else { // This is the first or last phase.
            color.set(phase.color);
            scale = phase.scale;
        }
    }

    public float emit(ParticleEffect effect, Random rand, float x, float y, float delta, float scaledRate) {
        return spawnContinuous(effect, rand, x, y, delta, scaledRate, null, false);
    }

    public float emit(ParticleEffect effect, Random rand, float x, float y, float delta, float scaledRate, byte[] spawnTiles, boolean flipped) {
        return spawnContinuous(effect, rand, x, y, delta, scaledRate, spawnTiles, flipped);
    }

    public float spawnContinuous(ParticleEffect effect, Random rand, float x, float y, float delta, float scaledRate, byte[] spawnTiles, boolean flipped) {
        float totalWeight;
        // In tile mode the weight is the fraction of the 256 grid tiles listed; for example, 64
        // tiles give 0.25.
        if (spawnTiles != null) { // in tile spawning mode, scale the rate according to the number of tiles
            totalWeight = spawnTiles.length / 16f / 16f;
        } else totalWeight = this.totalWeight;
        if (totalWeight <= 0) return 0; // this emitter never emits...

        // unit is the time between particles. For example, rate 40 and weight 0.5 give 1/40/0.5 =
        // 0.05.
        float unit = 1f / rate / totalWeight;
        // one particle per unit step from delta up to scaledRate, pre-aged by the time left
        float time = delta;
        // Example: delta 0.02, scaledRate 0.1 and unit 0.05 spawn particles at 0.02 and 0.07,
        // pre-aged by 0.08 and 0.03. The loop then stops at 0.12 and the method returns 0.02.
        for (; time < scaledRate; time += unit) {
            spawnParticle(effect, rand, x, y, scaledRate - time, spawnTiles, flipped);
        }
        // The next particle is due this far into the next call.
        return time - scaledRate;
    }

    public void spawnBurst(ParticleEffect effect, Random rand, float x, float y, int count, float duration, byte[] spawnTiles, boolean flipped) {
        for (int i = 0; i < count; i++) {
            // Each burst particle is pre-aged by a random time in [0, duration).
            final float time = rand.nextFloat() * duration;
            spawnParticle(effect, rand, x, y, time, spawnTiles, flipped);
        }
    }

    public void burst(ParticleEffect effect, Random rand, float x, float y, int count, float duration, byte[] spawnTiles, boolean flipped) {
        spawnBurst(effect, rand, x, y, count, duration, spawnTiles, flipped);
    }

    public enum Movement {
        NOTHING, UP, BALLISTIC, SNOW, SMOKE
    }

    /**
     * Phases are ordered by time alone; equal times compare as 0.
     */
    private class Phase implements Comparable<Phase> {
        public Color color;
        public float time;
        public float duration;
        public float scale;
        public Movement movement;
        public float spin;

        @Override
        public int compareTo(Phase phase) {
            if (time < phase.time) return -1;
            if (time > phase.time) return 1;
            return 0;
        }
    }
}
