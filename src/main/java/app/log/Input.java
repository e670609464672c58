/*
 * Polling view of input: pointer position, touch state, key state, cursor catching and event time,
 * plus installing the InputEventListener that receives events.
 */
package app.log;

public interface Input {
	public enum Orientation {
		Landscape, Portrait
	}

	public enum KeyboardType {
		Default, NumberPad, PhonePad, Email, Password, URI
	}

	public int getX ();

	public int getY ();

	public boolean isTouched (int pointer);

	public void setInputProcessor (InputEventListener processor);

	public boolean isCursorCatched ();

	public void setCursorCatched (boolean catched);

	public long getCurrentEventTime ();

	@Deprecated
	public void setCatchBackKey (boolean catchBack);
	
	public boolean isKeyPressed (int key);

	public boolean isKeyJustPressed (int key);
}
