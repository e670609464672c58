package app.particle;

import app.pool.Pools;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import com.badlogic.gdx.utils.JsonValue;

/**
 * One circle or rectangle inside an emitter. Its area is the weight for choosing it.
 */
public class ParticleSpawner {
    private SpawnerShape shape;
    private float x, y, area, width, height, radius;

    public ParticleSpawner(JsonValue data) {
        final String type = data.getString(0);
        if ("circle".equals(type)) {
            shape = SpawnerShape.CIRCLE;
            x = data.getFloat(1);
            y = data.getFloat(2);
            radius = data.getFloat(3);
            // pi times r squared. The rectangle's area is width times height.
            area = 3.1415927f * radius * radius;
        } else if ("rectangle".equals(type)) {
            shape = SpawnerShape.RECTANGLE;
            x = data.getFloat(1);
            y = data.getFloat(2);
            width = data.getFloat(3);
            height = data.getFloat(4);
            area = width * height;
        } else {
            throw new RuntimeException("Unknown particle spawner type \"" + type + "\"!");
        }
    }

    public float getArea() {
        return area;
    }

    public Vector2 randomPoint(Random rand) {
        // The caller owns this pooled vector and must free it to Pools.partPool.
        final Vector2 point = Pools.partPool.obtain();
        if (shape == SpawnerShape.CIRCLE) {
            // we DO NOT take the square root of the distance since that would distribute the points
            // towards the middle of the circle. We want even distribution.
            final float threshold = radius * radius;
            // Rejection sampling: about pi/4 (roughly 79%) of tries land inside. With radius 0 the
            // first try gives 0,0 and ends the loop.
            do {
                point.x = (-1 + (rand.nextFloat() * 2)) * radius;
                point.y = (-1 + (rand.nextFloat() * 2)) * radius;
                // Pick a coordinate in "two dimensions", if it is within the circle, use it o/w retry
            } while (point.x * point.x + point.y * point.y > threshold);
            // calculate total distance squared and make sure it is less than
            // radius^2
        } else if (shape == SpawnerShape.RECTANGLE) {
            // The rectangle is centered on x, y, like the circle, not anchored at a corner.
            point.x = (rand.nextFloat() - 0.5f) * width;
            point.y = (rand.nextFloat() - 0.5f) * height;
        }
        point.x += x;
        point.y += y;
        return point;
    }

    private enum SpawnerShape {
        CIRCLE, RECTANGLE
    }
}
