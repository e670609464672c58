package app.particle;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import geom.Point;

import world.Creature;

/**
 * Particle flying from a fixed start toward a creature. The target is re-read on each
 * updateRotation.
 */
public class TrackedParticle {
    private final AtlasRegion type;
    private final Creature track;
    private final short startX;
    private final short startY;
    private float rotation;
    private short dx, dy;

    public TrackedParticle(AtlasRegion type, short startX, short startY, Creature tracked) {
        this.type = type;
        this.startX = startX;
        this.startY = startY;
        track = tracked;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * modifier 0 gives the start, and 1 gives the creature's position at the last updateRotation.
     */
    public float getX(float modifier) {
        return startX + dx * modifier;
    }

    public float getY(float modifier) {
        return startY + dy * modifier;
    }

    public AtlasRegion getRegionType() {
        return type;
    }

    public void updateRotation() {
        // get the position of the tracked creature and use that as the new "target" for the particle
        final Point pos = track.getPosition();
        // set the rotation of this particle according to the tracked creature, convert to degrees
        dx = (short) (pos.x - startX);
        dy = (short) (pos.y - startY);
        // atan2(dx, dy) measures from the +y axis. Negating it makes a target straight right (dx >
        // 0, dy = 0) give -90 degrees.
        rotation = (float) -Math.atan2(dx, dy) * 57.295776f;
    }
}
