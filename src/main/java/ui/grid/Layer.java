/*
 * Named layer of cells keyed by integer id in an IntMap, with a PropertyMap of bounds. putCell
 * replaces any cell already stored under the same id, and iteration walks the stored cells in the
 * map's own order.
 */
package ui.grid;

import game.entity.PropertyMap;
import com.badlogic.gdx.utils.IntMap;

import java.util.Iterator;

public class Layer implements Iterable<Cell> {
    private String name;
    private IntMap<Cell> cells;
    private PropertyMap bounds;

    public Layer() {
        cells = new IntMap<>();
        bounds = new PropertyMap();
    }

    public PropertyMap getBounds() {
        return bounds;
    }

    public Cell getCell(int id) {
        return cells.get(id);
    }

    public void putCell(int id, Cell cell) {
        cells.put(id, cell);
    }

    @Override
    public Iterator<Cell> iterator() {
        return cells.values().iterator();
    }

    public void setName(String name) {
        this.name = name;
    }

}
