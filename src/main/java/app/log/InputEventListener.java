/*
 * Receives key, touch, mouse-move and scroll events, the touch ones with screen coordinates,
 * pointer index and button; each returns a boolean, and Input.setInputProcessor installs it.
 */
package app.log;

public interface InputEventListener {
	
	public boolean keyDown(int keycode);
	
	public boolean keyUp(int keycode);
	
	public boolean keyTyped(char character);
	
	public boolean touchDown(int screenX, int screenY, int pointer, int button);
	
	public boolean touchUp(int screenX, int screenY, int pointer, int button);
	
	public boolean touchDragged(int screenX, int screenY, int pointer);
	
	public boolean mouseMoved(int screenX, int screenY);
	
	public boolean scrolled(float amountX, float amountY);
	
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button);

}
