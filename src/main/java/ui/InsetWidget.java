/*
 * An empty spacer that reserves height only on Android and iOS while enabled, sized as a fixed
 * fraction of the screen height, and never asks for width.
 */
package ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class InsetWidget extends Widget {
    private boolean insetEnabled = false;

    @Override
    protected float computePrefHeight(float forWidth) {
        if(Gdx.app.getType() != Application.ApplicationType.Android && Gdx.app.getType() != Application.ApplicationType.iOS) return 0;
        return insetEnabled ? Gdx.graphics.getHeight() * 0.5185185f : 0;
    }

    @Override
    protected float computePrefWidth() {
        return 0;
    }

    public void setInsetEnabled(boolean insetEnabled) {
        // Only an actual change invalidates, so repeated calls with the same value cause no
        // relayout.
        if(insetEnabled != this.insetEnabled) invalidate();
        this.insetEnabled = insetEnabled;
    }
}
