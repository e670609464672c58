/*
 * Ordered stack of layers: addLayer puts each new layer on top, and getCell looks an id up from
 * the last added layer down, so a higher layer's cell hides one below with the same id; null if
 * none has it.
 */
package ui.grid;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class LayerStack implements Iterable<Layer> {
    private Array<Layer> layers;

    public LayerStack() {
        layers = new Array<>();
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    // topmost layer wins
    public Cell getCell(int id) {
        for (int i = layers.size - 1; i >= 0; i--) {
            Cell cell = layers.get(i).getCell(id);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    @Override
    public Iterator<Layer> iterator() {
        return layers.iterator();
    }
}
