/*
 * Fixed-size grid of tiles indexed [x][y] with bounds-checked access: getTile returns null and
 * setTile does nothing for coordinates outside width by height. Tiles start null until set. Tile
 * bundles a cell with solid, visible and level values through chainable setters.
 */
package ui.grid;

import game.entity.Entity;

public class TileMap extends Entity {
    private int width2;
    private int height2;
    private int layerCount;
    private int tileSize;
    private Tile[][] tiles;

    public TileMap(int width, int height, int layerCount, int tileSize) {
        this.width2 = width;
        this.height2 = height;
        this.layerCount = layerCount;
        this.tileSize = tileSize;
        // The array is sized from the width and height arguments; layerCount and tileSize are only
        // stored.
        tiles = new Tile[width][height];
    }

    public Tile getTile(int x, int y) {
        if (x < 0 || x >= width2 || y < 0 || y >= height2) {
            return null;
        }
        return tiles[x][y];
    }

    public int getHeight2() {
        return height2;
    }

    public int getWidth2() {
        return width2;
    }

    public void setTile(int x, int y, Tile tile) {
        if (x < 0 || x >= width2 || y < 0 || y >= height2) {
            return;
        }
        tiles[x][y] = tile;
    }

    public static class Tile {
        private Cell item;
        private boolean solid;
        private boolean visible;
        private int level;

        public Cell getItem() {
            return item;
        }

        /**
         * Each setter returns this so calls can be chained, e.g. new
         * Tile().setSolid(true).setLevel(2).
         */
        public Tile setSolid(boolean solid) {
            this.solid = solid;
            return this;
        }

        public Tile setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Tile setLevel(int level) {
            this.level = level;
            return this;
        }

        public Tile setItem(Cell item) {
            this.item = item;
            return this;
        }
    }
}
