package game.ui;

import com.badlogic.gdx.graphics.Color;

/**
 * Class representing a particular string to be rendered in a given color.
 *
 */
public class TextLabel {

    public final String text;
    public final Color color;

    /**
     * Leaves color null, so users of a label must handle a missing color.
     */
    public TextLabel(String text) {
        this.text = text;
        this.color = null;
    }

    public TextLabel(String text, Color color) {
        this.text = text;
        this.color = color;
    }
}
