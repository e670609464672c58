package ui.grid;

import game.entity.GameContainer;
import util.ObjectArray;
import util.PathFinder;

/**
 * Disposes only the path finders held in disposables; nothing happens while that array is null.
 */
public class Scene extends GameContainer {
    private LayerStack layers = new LayerStack();
    private ObjectArray<? extends PathFinder> disposables;

    public LayerStack getLayers() {
        return layers;
    }

    @Override
    public void dispose() {
        if (disposables != null) {
            for (PathFinder f : disposables) {
                f.dispose();
            }
        }
    }
}
