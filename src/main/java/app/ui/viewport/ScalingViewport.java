/*
 * Fits the world size into the screen with a libGDX Scaling rule and centres the scaled area on
 * the screen.
 */
package app.ui.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class ScalingViewport extends ViewportBase
{
	private Scaling scaling;

	public ScalingViewport(Scaling scaling, float wWidth, float wHeight, Camera camera)
	{
		this.scaling = scaling;
		setWorldSize(wWidth, wHeight);
		setCamera(camera);
	}

	@Override
	public void update(int screenWidth, int screenHeight, boolean centerCamera)
	{
		Vector2 scaled = scaling.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);
		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);
		// Example: with Scaling.fit, a world of 800x600 on a 1000x600 screen stays 800x600. That
		// gives an x offset of (1000-800)/2 = 100 and a y offset of 0.
		setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth,
				viewportHeight);
		apply(centerCamera);
	}
}
