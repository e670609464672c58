/*
 * Keeps a static list of pending dialogs and a changed flag, and is the base each dialog extends.
 * push appends and pop takes from the front, so dialogs leave in the order they arrived. show
 * stores the stage before buildRoot runs, so getStage already works inside buildRoot.
 */
package app.dialog;

import com.badlogic.gdx.utils.Array;
import ui.Filter;
import ui.InputEvent;
import ui.Widget;

public abstract class DialogScreen
{
	public enum DialogResult
	{
		NOTHING,
		CLOSED,
		GUI_REBUILT,
		EVENT_CONSUMED,
		QUIT_GAME,
		ABANDON_GAME_AND_QUIT,
		SHOW_INSTRUCTIONS,
	}

	private static Array<DialogScreen> stack = new Array<>(true, 0, DialogScreen.class);
	private static boolean stackChanged = false;

	// removes and returns the oldest entry
	public static DialogScreen pop()
	{
		// Returns null on an empty stack instead of calling removeIndex.
		return stack.size == 0 ? null : stack.removeIndex(0);
	}

	public static void push(DialogScreen newDialog)
	{
		stack.add(newDialog);
	}

	public static boolean isStackEmpty()
	{
		return stack.isEmpty();
	}

	/**
	 * libGDX removeRange is inclusive: with three entries, indices 0 and 1 go and only the newest
	 * stays.
	 */
	public static void trimStack()
	{
		// remove the older entries
		int n = stack.size;
		if (n > 1)
		{
			stack.removeRange(0, n - 2);
		}
		stackChanged = true;
	}

	public static void markChanged()
	{
		stackChanged = true;
	}

	/**
	 * Clears a set flag, but reports true only if an entry is waiting.
	 */
	public static boolean consumeChanged()
	{
		if (stackChanged)
		{
			stackChanged = false;
			return stack.size > 0;
		}
		else
		{
			return false;
		}
	}

	private Widget root;
	private Filter stage;

	public void onShow()
	{
	}

	public Widget show(Filter stage)
	{
		root = this.buildRoot(this.stage = stage);
		return root;
	}

	protected Filter getStage()
	{
		return stage;
	}

	public Widget getRoot()
	{
		return root;
	}

	protected abstract Widget buildRoot(Filter stage);

	public abstract DialogResult handleInput(InputEvent event);

	public abstract void resize();

	public void onHide()
	{
	}
}
