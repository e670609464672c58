/*
 * A single-line text input made of a ScrollPane that wraps an inner content widget holding the
 * text, cursor and optional mask. Typed keys edit the text at the cursor and fire numeric events
 * on the field: 0 for enter, 1 for tab and 2 after each edit. A touch places the cursor by binary
 * search over glyph widths, and every cursor change calls scrollToCursor to keep the cursor
 * visible horizontally. All measuring and drawing uses the static default style, whose font scale
 * is set again before each use because the font object is shared; setDefaultStyle must be called
 * before the first layout or touch.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class TextField extends Widget {
    /**
     * One style for all fields; there is no per-instance style.
     */
    private static TextStyle2 defaultStyle;

    /**
     * Zero or less means unlimited; it is checked only for typed characters, not by setText.
     */
    private int maxLength;

    private final ScrollPane scrollPane;
    TextFieldContent content;

    public TextField() {
        super();

        this.scrollPane = new ScrollPane();

        // The pane fills the field horizontally; turning off ignoreMinHeight lets the pane report
        // the content's line height.
        scrollPane.setFillX(1);
        scrollPane.setIgnoreMinHeight(false);

        content = new TextFieldContent(this, scrollPane);
        content.setAlignH(Align.LEFT);
        scrollPane.setChild(content);

        addChild(scrollPane);

        invalidate();
        setTouchable(false);
    }

    private TextStyle2 getDefaultStyle() {
        return defaultStyle;
    }

    public static void setDefaultStyle(TextStyle2 defaultStyle) {
        TextField.defaultStyle = defaultStyle;
    }

    @Override
    protected float computePrefHeight(float forWidth) {
        // One line's height from the content, independent of width.
        return content.computePrefHeight(0);
    }

    @Override
    protected float computePrefWidth() {
        // The field claims no width itself, so its parent decides the width.
        return 0;
    }

    @Override
    protected void drawBackground(SpriteBatch batch, ShapeRenderer parentBatch) {

    }

    @Override
    protected void layoutChildren() {
        content.setMinWidth(getWidth());
        // The pane takes the field's full bounds and does the clipping and scrolling.
        layoutChild(scrollPane, getX(), getY(), getWidth(), getHeight());
    }

    public String getText() {
        // Always returns the real text, even while a mask is displayed.
        return content.text;
    }

    public boolean isFocused2() {
        return content.isFocused();
    }

    public void setFocused(boolean focused) {
        if(focused) {
            content.requestFocus();
        } else {
            content.releaseFocus();
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Drops the cached width, rebuilds the mask if masking is active, and puts the cursor at the
     * end before scrolling to it. No event is fired, and text must not be null.
     */
    public void setText(String text) {
        content.text = text;
        content.layoutCache = null;

        if(content.maskText != null) content.updateMask();

        content.cursorIndex = content.text.length();
        content.scrollToCursor();
    }

    /**
     * An inner class, so it reads the enclosing field's maxLength and default style directly.
     */
    private class TextFieldContent extends Widget {
        public TextField owner;
        public ScrollPane scrollPane;

        public String text;
        /**
         * Insertion point from 0 to text.length(); a new character goes in before this index.
         */
        public int cursorIndex;
        /**
         * When non-null, it holds one '*' per text character and is used in place of the text for
         * drawing, hit-testing and scrolling.
         */
        public String maskText;
        public boolean enabled;
        /**
         * Width layout of the full unmasked text; set to null on every text change and rebuilt
         * lazily in scrollToCursor.
         */
        public GlyphLayout layoutCache;

        public TextFieldContent(TextField owner, ScrollPane scrollPane) {
            this.owner = owner;
            this.scrollPane = scrollPane;

            this.text = "";
            this.cursorIndex = 0;
            this.maskText = null;
            this.enabled = true;
        }

        @Override
        public void keyTyped(char c) {
            if (!enabled)
                return;

            // Backspace removes the character before the cursor and moves the cursor back; for
            // example, "abc" with cursor 2 becomes "ac" with cursor 1. Delete removes the
            // character at the cursor and leaves the cursor in place.
            if (c == '\b') {
                if (cursorIndex > 0) {
                    text = text.substring(0, cursorIndex - 1) + text.substring(cursorIndex);
                    layoutCache = null;
                    cursorIndex--;
                    scrollToCursor();
                    owner.fireEvent(2);
                }
            } else if (c == '\r' || c == '\n') {
                owner.fireEvent(0);
            } else if (c == 127) { //Delete
                if (cursorIndex < text.length()) {
                    text = text.substring(0, cursorIndex) + text.substring(cursorIndex + 1);
                    layoutCache = null;
                    scrollToCursor();
                    owner.fireEvent(2);
                }
            } else if (c == '\t') { //Tab
                owner.fireEvent(1);
            } else if (c == 0) {
                // Null characters are ignored.
            } else {
                // A full field ignores the character and fires no event.
                if(maxLength > 0 && text.length() >= maxLength) return;

                text = text.substring(0, cursorIndex) + c + text.substring(cursorIndex);
                layoutCache = null;
                cursorIndex++;
                scrollToCursor();
                owner.fireEvent(2);
            }

            // Rebuilt after every key so the mask length keeps tracking the text.
            if(maskText != null) updateMask();
        }

        @Override
        public boolean touchDown(int pointer, Vector2 touchPoint) {
            if (!enabled)
                return false;

            BitmapFont font = getDefaultStyle().font;
            font.getData().setScale(getDefaultStyle().scale);

            String text = maskText != null ? maskText : this.text;
            if (!text.isEmpty()) {
                // Horizontal touch position relative to the content's left edge, which already
                // includes the pane's scroll shift.
                float px = touchPoint.x - getX();

                // Binary search for the character boundary nearest to the touch.
                int l = 0;
                int r = text.length();

                float cur = 0;
                // Halves [l, r) until one character remains, with cur holding the width of text
                // before l, then snaps to whichever boundary of that character is nearer. Example:
                // "abcd" at 10 units per glyph with px 27. Round one: "ab" ends at 20 and px is
                // past it, so l=2 and cur=20. Round two: "c" ends at 30 and px is before it;
                // px−cur=7 ≥ 5, so cursorIndex becomes 3.
                while(true) {
                    int mid = (l + r) / 2;
                    String left = text.substring(l, mid);
                    String right = text.substring(mid, r);

                    GlyphLayout layoutLeft = new GlyphLayout(font, left);
                    GlyphLayout layoutRight = new GlyphLayout(font, right);
                    float leftWidth = layoutLeft.width;
                    float rightWidth = layoutRight.width;

                    float nxt = cur + leftWidth;
                    if(px < nxt) {
                        if(left.length() <= 1) {
                            if(px - cur < leftWidth / 2) {
                                cursorIndex = l;
                            } else {
                                cursorIndex = mid;
                            }

                            break;
                        }

                        r = mid;
                    } else {
                        if(right.length() == 1) {
                            if(px - cur - leftWidth < rightWidth / 2) {
                                cursorIndex = mid;
                            } else {
                                cursorIndex = r;
                            }

                            break;
                        }

                        l = mid;
                        cur = nxt;
                    }
                }
            } else {
                cursorIndex = 0;
            }

            scrollToCursor();
            requestFocus();

            return false;
        }

        @Override
        protected float computePrefHeight(float forWidth) {
            // The scale is set again here because other callers may have changed the shared font's
            // scale.
            getDefaultStyle().font.getData().setScale(getDefaultStyle().scale);
            return getDefaultStyle().font.getLineHeight();
        }

        @Override
        protected float computePrefWidth() {
            BitmapFont font = getDefaultStyle().font;
            font.getData().setScale(getDefaultStyle().scale);

            // Width of '_' is added so that a cursor after the last character still fits.
            GlyphLayout layout = new GlyphLayout(font, "_");

            float prefWidth;
            if(maskText != null) prefWidth = new GlyphLayout(font, "*").width * maskText.length() + layout.width;
            else prefWidth = new GlyphLayout(font, text).width + layout.width;

            return prefWidth;
        }

        @Override
        protected void drawBackground(SpriteBatch batch, ShapeRenderer parentBatch) {
            BitmapFont font = getDefaultStyle().font;
            // Line height is read at scale 1 and multiplied by the style scale, then the scale is
            // set for drawing.
            font.getData().setScale(1f);
            float fullSize = font.getLineHeight() * getDefaultStyle().scale;
            font.getData().setScale(getDefaultStyle().scale);

            Vector2 offset = getDefaultStyle().offset;
            String use = maskText != null ? maskText : text;
            // With an offset set, a black copy of the text and cursor is drawn first, shifted by
            // that offset, so the colored text lands on top of it.
            if(offset != null) {
                Color color = Color.BLACK;
                GlyphLayout mouseLayout = new GlyphLayout(font, use, color, 0, com.badlogic.gdx.utils.Align.left, false);

                font.draw(batch, mouseLayout, getX() + offset.x, getY() + fullSize + offset.y);

                if (isFocused()) {
                    float currentCursorX = new GlyphLayout(font, use.substring(0, cursorIndex)).width;

                    GlyphLayout cursorLayout = new GlyphLayout(font, "_", color, 0, com.badlogic.gdx.utils.Align.left, false);

                    font.draw(batch, cursorLayout, getX() + currentCursorX + offset.x,  getY() + fullSize + offset.y);
                }
            }

            // Drawn at the content's top, one line height above getY, in the style color.
            font.draw(batch, new GlyphLayout(font, use, getDefaultStyle().color, 0, com.badlogic.gdx.utils.Align.left, false), getX(), getY() + fullSize);

            // The cursor is a '_' drawn after the width of the text before the cursor.
            if (isFocused()) {
                float currentCursorX = new GlyphLayout(font, use.substring(0, cursorIndex)).width;

                GlyphLayout cursorLayout = new GlyphLayout(font, "_", getDefaultStyle().color, 0, com.badlogic.gdx.utils.Align.left, false);

                font.draw(batch, cursorLayout, getX() + currentCursorX,  getY() + fullSize);
            }
        }

        /**
         * Three cases. A cursor left of the view scrolls so it sits at the left edge. A cursor
         * past the right edge scrolls so the '_' ends at the right edge; for example, pane 100,
         * cursor x 130 and '_' width 8 give a scroll of 38. Otherwise, if the view reaches beyond
         * the text end (as after a deletion), it scrolls back so the end meets the right edge, but
         * not below 0.
         */
        public void scrollToCursor() {
            BitmapFont font = getDefaultStyle().font;
            font.getData().setScale(getDefaultStyle().scale);

            float currentCursorX;
            if(maskText == null) currentCursorX = new GlyphLayout(font, text.substring(0, cursorIndex)).width;
            else currentCursorX = new GlyphLayout(font, "*").width * cursorIndex;

            float cursorWidth = new GlyphLayout(font, "_").width;
            if(currentCursorX < scrollPane.getScrollX()) {
                scrollPane.setScrollX(currentCursorX);
            } else if(currentCursorX + cursorWidth > scrollPane.getWidth() + scrollPane.getScrollX()) {
                scrollPane.setScrollX(currentCursorX + cursorWidth - scrollPane.getWidth());
            } else {
                float fullWidth;
                if(maskText == null) {
                    if(layoutCache == null) layoutCache = new GlyphLayout(font, text);
                    fullWidth = layoutCache.width;
                } else {
                    fullWidth = new GlyphLayout(font, "*").width * text.length();
                }

                float max = Math.max(fullWidth, currentCursorX + cursorWidth);
                if(scrollPane.getWidth() + scrollPane.getScrollX() > max) {
                    scrollPane.setScrollX(Math.max(0, max - scrollPane.getWidth()));
                }
            }
        }

        /**
         * Builds one '*' per character by padding an empty string to the text length and replacing
         * the spaces; for example, "abc" yields "***". Empty text maps straight to an empty mask.
         */
        public void updateMask() {
            if(text.isEmpty()) maskText = "";
            else maskText = String.format("%" + text.length() + "s", "").replace(' ', '*');
        }
    }
}
