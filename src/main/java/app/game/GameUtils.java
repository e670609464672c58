/*
 * Static helpers for a grid-based game: merging arrays without duplicates, tracing a straight line
 * across level cells to decide whether it gets through, reading portal names from a tiled map,
 * setting pack flags, and drawing a small health bar. traceLine does the main work, and
 * hasLineOfSight calls it with no buffer. Every trace shares one static Point pool, so points
 * placed in a buffer by one call are overwritten by the next call. drawHealthBar has to be called
 * while the sprite batch is between begin and end, because it ends the batch and starts it again.
 */
package app.game;

import geom.Point;
import store.GameApp;
import app.packs.PackFlags;
import world.Level;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.Iterator;

public class GameUtils {

    // Types.........................................................................................
    public enum TraceMode {
        LOOKING,
        SHOOTING,
        FLYING
    }

    // Variables.....................................................................................
    private static final com.badlogic.gdx.utils.Array<Point> pointPool = new com.badlogic.gdx.utils.Array<>(true, 0, Point.class);

    // Array merging.................................................................................
    public static <T> void mergeInto(com.badlogic.gdx.utils.Array<T> target, com.badlogic.gdx.utils.Array<T> source, boolean identity) {
        for (int i=0; i<source.size; i++) {
            T item = source.get(i);
            if (!target.contains(item, identity)) {
                target.add(item);
            }
        }
    }

    // Line of sight.................................................................................
    public static boolean hasLineOfSight(Point start, Point end, Level level, TraceMode mode) {
        // With no buffer, the end cell is bounds-checked up front and no pool points are used.
        return traceLine(start, end, level, mode, null);
    }
    // Points added to the buffer come from a shared pool and are reused by the next call.
    public static boolean traceLine(Point start, Point end, Level level, TraceMode mode, com.badlogic.gdx.utils.Array<Point> buffer) {
        com.badlogic.gdx.utils.Array<Point> pool = GameUtils.pointPool;
        // An out-of-bounds start fails before anything is added to the buffer.
        if (level.isOutOfBounds(start.x, start.y)) return false;
        int index = 0;
        if (buffer != null) {
            if (pool.size <= index) pool.add(new Point());
            Point point = pool.get(index++);
            point.set(start);
            buffer.add(point);
        }
        // With a buffer this early check is skipped, so the crossed cells are still collected; the
        // end is bounds-checked after the loop.
        if (buffer == null && level.isOutOfBounds(end.x, end.y)) return false;
        short dx = (short) (end.x - start.x);
        short dy = (short) (end.y - start.y);
        // Cells at distance 1 or less have nothing between them and pass at once; in that case a
        // buffer receives only the start point.
        if (start.distance(end) <= 1) return true;
        // When |dx| equals |dy| the y-major branch is taken.
        if (Math.abs(dx) > Math.abs(dy)) {
            int sx = dx > 0 ? 1 : -1;
            for (short x = (short) (start.x + sx); x != end.x; x += sx) {
                // Fraction of the way along x; for start.x 0, end.x 4 and x=1 this is 0.25, and
                // with dy 2 it gives y=0.5.
                float progress = (float) (x - start.x) / (end.x - start.x);
                float y = start.y + dy * progress;
                // The line runs exactly between two cells: it passes if either of them lets it through
                if (Math.abs(0.5f - (y - (float) Math.floor(y))) < 0.01) {
                    // y1 is the upper neighbour and y2 the lower one; for y=0.5 they are 1 and 0.
                    // The 0.01 tolerance catches float error near the half.
                    short y1 = (short) (int) Math.ceil(y);
                    short y2 = (short) (int) Math.floor(y);
                    // Only neighbours inside the level go in the buffer, so a tie adds zero, one
                    // or two points.
                    if (buffer != null) {
                        if (!level.isOutOfBounds(x, y1)) {
                            if (index >= pool.size) pool.add(new Point());
                            Point point = pool.get(index++);
                            point.set(x, y1);
                            buffer.add(point);
                        }
                        if (!level.isOutOfBounds(x, y2)) {
                            if (index >= pool.size) pool.add(new Point());
                            Point point = pool.get(index++);
                            point.set(x, y2);
                            buffer.add(point);
                        }
                    }
                    // A neighbour outside the level counts as stopping the line, so a tie with
                    // both neighbours out of bounds always fails.
                    if (mode == TraceMode.LOOKING) {
                        if ((level.isOutOfBounds(x, y1) || level.isTransparent(x, y1)) &&
                                (level.isOutOfBounds(x, y2) || level.isTransparent(x, y2))) {
                            return false;
                        }
                    } else if (mode == TraceMode.SHOOTING) {
                        if ((level.isOutOfBounds(x, y1) || !level.blocksLight(x, y1)) &&
                                (level.isOutOfBounds(x, y2) || !level.blocksLight(x, y2))) {
                            return false;
                        }
                    } else {
                        if ((level.isOutOfBounds(x, y1) || !level.isFlyable(x, y1)) &&
                                (level.isOutOfBounds(x, y2) || !level.isFlyable(x, y2))) {
                            return false;
                        }
                    }
                    // Skips the single-cell path below, so a tie never reaches the immediate
                    // bounds failure there.
                    continue;
                }
                // Exact halves were handled above, so rounding here picks the nearest cell; for
                // example y=1.3 gives row 1.
                short roundedY = (short) Math.round(y);
                // Unlike a tie, a single crossed cell outside the level fails the trace at once.
                if (level.isOutOfBounds(x, roundedY)) return false;
                if (buffer != null) {
                    if (index >= pool.size) pool.add(new Point());
                    Point point = pool.get(index++);
                    point.set(x, roundedY);
                    buffer.add(point);
                }
                // LOOKING stops at a cell where isTransparent is true. SHOOTING stops where
                // blocksLight is false. FLYING stops where isFlyable is false.
                if (mode == TraceMode.LOOKING) {
                    if (level.isTransparent(x, roundedY)) return false;
                } else if (mode == TraceMode.SHOOTING) {
                    if (!level.blocksLight(x, roundedY)) return false;
                } else {
                    if (!level.isFlyable(x, roundedY)) return false;
                }
            }
        } else {
            // Mirrors the x-major branch with the axes swapped. For the diagonal (0,0) to (3,3) it
            // steps y=1 and y=2, and x is exactly 1 and then 2.
            int sy = dy > 0 ? 1 : -1;
            for (short y = (short) (start.y + sy); y != end.y; y += sy) {
                float progress = (float) (y - start.y) / (end.y - start.y);
                float x = start.x + dx * progress;
                // The line runs exactly between two cells: it passes if either of them lets it through
                if (Math.abs(0.5f - (x - (float) Math.floor(x))) < 0.01) {
                    short x1 = (short) (int) Math.ceil(x);
                    short x2 = (short) (int) Math.floor(x);
                    if (buffer != null) {
                        if (!level.isOutOfBounds(x1, y)) {
                            if (index >= pool.size) pool.add(new Point());
                            Point point = pool.get(index++);
                            point.set(x1, y);
                            buffer.add(point);
                        }
                        if (!level.isOutOfBounds(x2, y)) {
                            if (index >= pool.size) pool.add(new Point());
                            Point point = pool.get(index++);
                            point.set(x2, y);
                            buffer.add(point);
                        }
                    }
                    if (mode == TraceMode.LOOKING) {
                        if ((level.isOutOfBounds(x1, y) || level.isTransparent(x1, y)) &&
                                (level.isOutOfBounds(x2, y) || level.isTransparent(x2, y))) {
                            return false;
                        }
                    } else if (mode == TraceMode.SHOOTING) {
                        if ((level.isOutOfBounds(x1, y) || !level.blocksLight(x1, y)) &&
                                (level.isOutOfBounds(x2, y) || !level.blocksLight(x2, y))) {
                            return false;
                        }
                    } else {
                        if ((level.isOutOfBounds(x1, y) || !level.isFlyable(x1, y)) &&
                                (level.isOutOfBounds(x2, y) || !level.isFlyable(x2, y))) {
                            return false;
                        }
                    }
                    continue;
                }
                short roundedX = (short) Math.round(x);
                if (level.isOutOfBounds(roundedX, y)) return false;
                if (buffer != null) {
                    if (index >= pool.size) pool.add(new Point());
                    Point point = pool.get(index++);
                    point.set(roundedX, y);
                    buffer.add(point);
                }
                if (mode == TraceMode.LOOKING) {
                    if (level.isTransparent(roundedX, y)) return false;
                } else if (mode == TraceMode.SHOOTING) {
                    if (!level.blocksLight(roundedX, y)) return false;
                } else {
                    if (!level.isFlyable(roundedX, y)) return false;
                }
            }
        }
        // With a buffer this is the first check of the end cell, so a trace that fails here still
        // leaves the crossed cells in the buffer.
        if (level.isOutOfBounds(end.x, end.y)) return false;
        if (buffer != null) {
            if (index >= pool.size) pool.add(new Point());
            // index is not advanced because this is the last point the call takes.
            Point point = pool.get(index);
            point.set(end);
            buffer.add(point);
        }
        return true;
    }

    // Portals.......................................................................................
    public static com.badlogic.gdx.utils.Array<String> getPortalNames(app.game.Level context, String map) {
        // context is app.game.Level, which is a different class from the world.Level used by
        // traceLine. finishLoading blocks until every queued asset has loaded.
        com.badlogic.gdx.utils.Array<String> result = new com.badlogic.gdx.utils.Array<>();
        // Recorded before load so that the map is unloaded at the end only when this call was the
        // one that loaded it.
        boolean loaded = context.getAssetManager().isLoaded(map);
        context.getAssetManager().load(map, com.badlogic.gdx.maps.tiled.TiledMap.class);
        context.getAssetManager().finishLoading();
        // The map needs a layer named "Special objects"; the objects are read in layer order.
        com.badlogic.gdx.maps.MapObjects portals = context.getAssetManager().get(map, com.badlogic.gdx.maps.tiled.TiledMap.class).getLayers().get("Special objects").getObjects();
        for (int i=0; i<portals.getCount(); i++) {
            com.badlogic.gdx.maps.MapProperties props = portals.get(i).getProperties();
            ObjectMap meta = new ObjectMap<>();
            // Properties of the tileset tile are added first, and the object's own properties then
            // overwrite them as strings, so values set on the object take precedence.
            if (props.containsKey("gid")) {
                // The loader keeps the flip flags in the top three bits of the stored gid.
                int gid = (Integer) props.get("gid") & 0x1FFFFFFF;
                // The masked gid, reduced by the constant, selects the tile in context's tile
                // sets.
                meta.putAll(context.getTileSets().getTile(gid-0x1001).getProperties());
            }
            Iterator<String> keys = props.getKeys();
            while (keys.hasNext()) {
                String key = keys.next();
                meta.put(key, props.get(key).toString());
            }
            Object type = meta.get("type");
            // An object counts only when its merged type is "portal" and it has a non-null
            // "portal" property; duplicate names are kept.
            if ("portal".equals(type)) {
                String name = (String) meta.get("portal");
                if (name != null) result.add(name);
            }
        }
        if (!loaded) {
            context.getAssetManager().unload(map);
        }
        return result;
    }

    // Pack unlocking................................................................................
    public static void unlockPacks(GameApp app, String map) {
        // Each flag is set to true or false according to ownership, so a flag is cleared as well
        // as set. episode2 additionally needs the map path to contain "/ep2/", and a null map
        // gives false.
        PackFlags.setFlag("armorpack", app.hasPack("armorpack"));
        PackFlags.setFlag("scrollpack", app.hasPack("scrollpack"));
        PackFlags.setFlag("weaponpack2", app.hasPack("weaponpack2"));
        PackFlags.setFlag("episode2", app.hasPack("episode2") &&
                (map != null) && map.contains("/ep2/"));
    }

    // Health bar....................................................................................
    public static void drawHealthBar(int hp, int maxHp, com.badlogic.gdx.graphics.g2d.SpriteBatch r, ShapeRenderer b, int x, int y, float scale) {
        // Negative hp is drawn as empty; at or above maxHp nothing is drawn.
        hp = Math.max(0, hp);
        if (hp < maxHp) {
            // The sprite batch is ended while the shape renderer draws, then started again before
            // returning.
            r.end();
            b.begin(ShapeRenderer.ShapeType.Filled);
            float health = (float) hp / maxHp;
            // The bar is placed at offset (1,13) and is 14 by 2, multiplied by scale; at scale 2
            // that puts it at (x+2, y+26) with a size of 28 by 4.
            float x0 = x + 1f * scale;
            float y0 = y + 13f * scale;
            float w = 14f * scale;
            float h = 2f * scale;
            b.setColor(0f, 0f, 0f, 1f);
            b.rect(x0, y0, w, h);
            // Above 40% the bar is green, above 20% orange, otherwise red; hp 3 of 10 gives 0.3,
            // which is orange.
            if (health > 0.4) b.setColor(0f, 1f, 0f, 1f);
            else if (health > 0.2) b.setColor(1f, 0.5f, 0f, 1f);
            else b.setColor(1f, 0f, 0f, 1f);
            // The filled part is right-aligned and the black part shows on the left; for hp 3/10
            // and w 14 it starts at x0+9.8 and is 4.2 wide.
            b.rect(x0 + w*(1f-health), y0, w*health, h);
            b.end();
            r.begin();
        }
    }

}
