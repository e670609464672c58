/*
 * Carries one input event built by one of the three static factories. Each factory sets a type and
 * an integer code, and the widget factory also records the source widget.
 */
package ui;

public class InputEvent
{
	private InputEventType type;
	private Object target;
	private int code;
	public static enum InputEventType
	{
		WIDGET,
		KEY_PRESS,
		KEY_RELEASE;
	}
	public static InputEvent keyPress(int keyCode)
	{
		InputEvent e = new InputEvent();
		e.type = InputEventType.KEY_PRESS;
		e.code = keyCode;
		return e;
	}	
	public static InputEvent keyRelease(int keyCode)
	{
		InputEvent e = new InputEvent();
		e.type = InputEventType.KEY_RELEASE;
		e.code = keyCode;
		return e;
	}
	public static InputEvent widget(Widget w, int keyCode)
	{
		InputEvent e = new InputEvent();
		e.type = InputEventType.WIDGET;
		e.target = w;
		e.code = keyCode;
		return e;
	}
	public int getKeyCode()
	{
		return code;
	}
	/**
	 * Reads the same code field as getKeyCode; TextLabel creates its widget events with 0 here.
	 */
	public int getPointer()
	{
		return code;
	}
	public InputEventType getType()
	{
		return type;
	}
	public Widget getTarget()
	{
		return (Widget)target;
	}
}
