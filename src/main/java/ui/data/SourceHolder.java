/*
 * A particle controller component that keeps one callback as its source and stores it only when
 * the subclass's isCompatible check accepts it.
 */
package ui.data;

import callback.Callback;

import com.badlogic.gdx.graphics.g3d.particles.ParticleControllerComponent;

public abstract class SourceHolder<D, T extends Callback<D>> extends ParticleControllerComponent {
    protected T source;

    protected SourceHolder() { }

    public boolean acceptSource(Callback<?> source) {
        if (this.isCompatible(source)) {
            //noinspection unchecked
            this.source = (T) source;
            return true;
        }
        return false;
    }
    public abstract boolean isCompatible(Callback<?> source);
}
