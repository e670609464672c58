/*
 * Holds a camera, a world size and a screen rectangle, and uses them to set the GL viewport and to
 * convert points between world and screen space. A subclass's update sets the screen bounds and
 * then calls apply, which copies the world size into the camera. The conversion methods depend on
 * that rectangle being set first. Every conversion reuses one scratch vector and writes its result
 * back into the vector passed in.
 */
package app.ui.viewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public abstract class ViewportBase
{
	private Camera camera;
	private float worldWidth;
	private float worldHeight;
	private int screenX;
	private int screenY;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Scratch vector shared by every conversion method; its values are copied into the argument
	 * before each method returns.
	 */
	private final Vector3 tempVector = new Vector3();

	public void apply(boolean centerCamera)
	{
		// HdpiUtils maps these logical bounds to backbuffer pixels when the display density
		// differs.
		HdpiUtils.glViewport(screenX, screenY, screenWidth, screenHeight);
		camera.viewportWidth = worldWidth;
		camera.viewportHeight = worldHeight;
		// For a world of 800x600, centring moves the camera to (400, 300), the middle of the
		// world.
		if (centerCamera) camera.position.set(worldWidth / 2.0f, worldHeight / 2.0f, 0);
		camera.update();
	}

	public void calculateScissors(Matrix4 batchTransform, Rectangle clipRect, Rectangle scissor)
	{
		ScissorStack.calculateScissors(camera, screenX, screenY, screenWidth, screenHeight, batchTransform, clipRect,
				scissor);
	}

	public Camera getCamera()
	{
		return camera;
	}

	public int getScreenHeight()
	{
		return screenHeight;
	}

	public int getScreenWidth()
	{
		return screenWidth;
	}

	public int getScreenX()
	{
		return screenX;
	}

	public int getScreenY()
	{
		return screenY;
	}

	public float getWorldHeight()
	{
		return worldHeight;
	}

	public float getWorldWidth()
	{
		return worldWidth;
	}

	public Vector2 toScreenCoordinates(Vector2 worldCoords)
	{
		tempVector.set(worldCoords.x, worldCoords.y, 1);
		camera.project(tempVector, screenX, screenY, screenWidth, screenHeight);
		worldCoords.set(tempVector.x, tempVector.y);
		return worldCoords;
	}

	public abstract void update(int screenWidth, int screenHeight, boolean centerCamera);

	public void setCamera(Camera camera)
	{
		this.camera = camera;
	}

	public void setScreenBounds(int screenX, int screenY, int screenWidth, int screenHeight)
	{
		this.screenX = screenX;
		this.screenY = screenY;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setWorldSize(float worldWidth, float worldHeight)
	{
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
	}

	public Vector2 unproject(Vector2 screenCoords, Matrix4 batchTransform)
	{
		tempVector.set(screenCoords.x, screenCoords.y, 0);
		tempVector.mul(batchTransform);
		camera.project(tempVector, screenX, screenY, screenWidth, screenHeight);
		// Flips y against the full window height, so the projected bottom-up value becomes a
		// top-down coordinate.
		tempVector.y = Gdx.graphics.getHeight() - tempVector.y;
		screenCoords.x = tempVector.x;
		screenCoords.y = tempVector.y;
		return screenCoords;
	}

    public Vector2 toWorldCoordinates (Vector2 screenCoords)
    {
    	// Window depth 1 places the point on the far plane before unprojecting; only x and y are
    	// kept.
    	tempVector.set(screenCoords.x, screenCoords.y, 1);
        camera.unproject(tempVector, screenX, screenY, screenWidth, screenHeight);
        screenCoords.set(tempVector.x, tempVector.y);
        return screenCoords;
     }
}
