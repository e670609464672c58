package ui.grid;

import game.entity.GameContainer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Disposes only what disposables holds; nothing happens while that array is null.
 */
public class Scene extends GameContainer {
    private LayerStack layers = new LayerStack();
    private Array<? extends Disposable> disposables;

    public LayerStack getLayers() {
        return layers;
    }

    @Override
    public void dispose() {
        if (disposables != null) {
            for (Disposable f : disposables) {
                f.dispose();
            }
        }
    }
}
