package ui;

/**
 * Single-method test deciding whether a given InputEvent is accepted.
 */
public interface Filter {
	public boolean accept(InputEvent event);
}
