/*
 * Partial Input implementation that answers key queries from arrays that subclasses fill, and
 * keeps a separate set of flagged key codes. setCatchBackKey stores its flag as key code 4 in that
 * set.
 */
package app.log;

import com.badlogic.gdx.utils.IntSet;

public abstract class AbstractInput implements Input {
	private final IntSet keyBits = new IntSet();

	protected final boolean[] keysDown = new boolean[256];
	protected final boolean[] keysJustPressed = new boolean[256];

	protected int touchCount;

	protected boolean cursorCaught;
	
	@Override
	public void setCatchBackKey(boolean catchBack)
	{
		this.setKeyBit(4, catchBack);
	}
	
	@Override
	public boolean isKeyPressed(int key)
	{
		// -1 asks whether any touch is active
		boolean isPressed = false;
		// Codes outside 0 to 255 read as not pressed, so the arrays are never indexed out of
		// range.
		if (key == -1)
			isPressed = this.touchCount > 0;
		else if (key >= 0 && key < 256)
			isPressed = this.keysDown[key];
		return isPressed;
	}

	public boolean isKeyBitSet(int key)
	{
		return this.keyBits.contains(key);
	}

	public void setKeyBit(int key, boolean catchBack)
	{
		if (!catchBack)
			this.keyBits.remove(key);
		else
			this.keyBits.add(key);
	}
}
