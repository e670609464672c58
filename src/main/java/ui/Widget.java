/*
 * Abstract base for a tree of UI widgets: it holds layout settings, the rectangle computed by
 * layout, the child list and a link to the stage for focus and touch routing. The parent's layout
 * call passes bounds down; the widget derives its own rectangle from padding, fill, alignment and
 * preferred sizes, then lays out its children only when it is dirty or has moved. invalidate marks
 * a widget and all its ancestors dirty. draw recurses through the children inside a scissor box,
 * and hit tests the children topmost-first. addChild and removeChild set or clear the child's
 * stage across its whole subtree; the focus helpers need that stage to be set.
 */
package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public abstract class Widget {

    public enum Align {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    private String name;
    private Color color;

    /**
     * Order matters: draw walks this list forward, so later children paint on top, and hit walks
     * it backward, so those same children are tested first.
     */
    private final Array<Widget> children = new Array<>(true, 0, Widget.class);

    private boolean clipped = false;
    /**
     * clipOrigin and clipSize stay null until setClip runs, and draw reads them only when clipped
     * is true; both are already multiplied by the stage scale.
     */
    private Vector2 clipOrigin = null;
    private Vector2 clipSize = null;
    private Stage stage = null;
    private Widget parent = null;

    private boolean visible = true;
    private boolean disabled = false;
    private boolean touchable = true;
    private boolean leaf = false;

    /**
     * Zero means the widget takes its preferred width and is aligned inside the inner width; any
     * other value makes it take the full inner width.
     */
    private int fillX = 0;
    private int fillY = 0;
    private Align alignH = Align.CENTER;
    private Align alignV = Align.CENTER;

    private float minWidth = 0;
    private float minHeight = 0;
    private float padding = 0;
    private final Vector2 position = new Vector2(0, 0);
    private final Vector2 size = new Vector2(0, 0);

    /**
     * Starts true so the first layout call always lays out the children, even when the rectangle
     * matches the initial zero values.
     */
    private boolean dirty = true;
    private Filter listener = null;

    protected Widget() {
    }

    protected abstract float computePrefHeight(float width);

    protected abstract float computePrefWidth();

    public boolean containsPoint(float x, float y) {
        return true;
    }

    protected void drawBackground(SpriteBatch batch, ShapeRenderer renderer) {
    }

    protected static void drawRegion(SpriteBatch batch, TextureAtlas.AtlasRegion region, float x, float y, float scale) {
        // Adds the packing offsets so a trimmed region lands where it sat in the untrimmed image,
        // then draws only the packed size.
        batch.draw(region, x + region.offsetX * scale, y + region.offsetY * scale, region.packedWidth * scale, region.packedHeight * scale);
    }

    protected static void drawRegionFlipped(SpriteBatch batch, TextureAtlas.AtlasRegion region, float x, float y, float scaleX, float scaleY) {
        // With a negative scale the region extends leftward from its start, so the start moves
        // right by the scaled original width; for example scaleX -1, originalWidth 32 and x 10
        // give dx 42, which keeps the image within 10..42.
        float dx = scaleX < 0.0F ? x + -scaleX * (float) region.originalWidth : x;
        float dy = scaleY < 0.0F ? y + -scaleY * (float) region.originalHeight : y;
        batch.draw(region, dx + region.offsetX * scaleX, dy + region.offsetY * scaleY, region.packedWidth * scaleX, region.packedHeight * scaleY);
    }

    protected static void drawStretched(SpriteBatch batch, Texture texture, float x, float y, float width, float height, float scale) {
        // The texture coordinates are the area divided by the scaled texture size; with width 256,
        // a 64-pixel texture and scale 2, u2 is 2, so the texture tiles twice if its wrap mode
        // repeats, and v runs from vv down to 0.
        float uv = width / (float) texture.getWidth() / scale;
        float vv = height / (float) texture.getHeight() / scale;
        batch.draw(texture, x, y, width, height, 0.0F, vv, uv, 0.0F);
    }

    protected static void drawCentered(SpriteBatch batch, TextureAtlas.AtlasRegion region, float x, float y, float scale) {
        // Subtracting half the original size centres the untrimmed image on x and y; the packing
        // offsets are then added back.
        batch.draw(region, x + (region.offsetX - (float) region.originalWidth * 0.5F) * scale, y + (region.offsetY - (float) region.originalHeight * 0.5F) * scale, region.packedWidth * scale, region.packedHeight * scale);
    }

    protected static void drawRotatedCentered(SpriteBatch batch, TextureAtlas.AtlasRegion region, float x, float y, float scale, float angle) {
        // The rotation origin is half the region size, using integer division before scaling.
        batch.draw(region, x + (region.offsetX - (float) region.originalWidth * 0.5F) * scale, y + (region.offsetY - (float) region.originalHeight * 0.5F) * scale, (float) (region.getRegionWidth() / 2) * scale, (float) (region.getRegionHeight() / 2) * scale, region.packedWidth * scale, region.packedHeight * scale, 1.0F, 1.0F, angle);
    }

    protected static void drawHorizontalPatch(SpriteBatch batch, TextureAtlas.AtlasRegion left, TextureAtlas.AtlasRegion right, Texture middle, float height, float x, float y, float width, float scale) {
        // The edge widths are scaled, while height is measured in unscaled pixels; each vertical
        // offset is computed unscaled and then multiplied by scale.
        float edgeW = (float) left.getRegionWidth() * scale;
        float edgeW2 = (float) right.getRegionWidth() * scale;
        float middleW = width - edgeW - edgeW2;
        // The middle strip is skipped when the two edges take up the whole width or more; the
        // edges are drawn afterwards, so they overlap its ends.
        if (middleW > 0.0F) {
            // This centres the middle texture vertically on height; a 20-pixel texture with height
            // 16 gives pv 2, so the strip is drawn 2 * scale lower.
            float pv = (middle.getHeight() - height) / 2.0F;
            batch.draw(middle, x + edgeW, y - pv * scale, middleW, (float) middle.getHeight() * scale, 0.0F, 1.0F, middleW / (float) middle.getWidth(), 0.0F);
        }

        drawRegion(batch, left, x, y + (height - (float) left.originalHeight) / 2.0F * scale, scale);
        drawRegion(batch, right, x + width - edgeW2, y + (height - (float) right.originalHeight) / 2.0F * scale, scale);
    }

    protected static void drawTriple(SpriteBatch batch, TextureAtlas.AtlasRegion left, TextureAtlas.AtlasRegion right, Texture middle, float height, float x, float y, float width, float scale) {
        drawHorizontalPatch(batch, left, right, middle, height, x, y, width, scale);
    }

    protected static void drawScaledRegion(SpriteBatch batch, TextureAtlas.AtlasRegion region, float x, float y, float anchorX, float anchorY, float scaleX, float scaleY, float scale) {
        drawRegion(batch, region, x + (anchorX - (float) region.originalWidth * scale) * scaleX, y + (anchorY - (float) region.originalHeight * scale) * scaleY, scale);
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void keyTyped(char key) {
    }

    /**
     * Requires a stage. With none attached this throws NullPointerException, whereas
     * releaseTouchFocus does nothing.
     */
    protected boolean isFocused() {
        return this.stage.getFocus() == this;
    }

    /**
     * The flag is carried up to the root, because a parent's layout calls layoutChildren only when
     * that parent itself is dirty or has moved.
     */
    protected void invalidate() {
        this.dirty = true;
        if (this.parent != null) {
            this.parent.invalidate();
        }

    }

    public void touchCancelled(int button, Vector2 coords) {
    }

    public boolean touchDown(int button, Vector2 coords) {
        return false;
    }

    public void touchDragged(int button, Vector2 coords) {
    }

    protected boolean hasTouchFocus(int button) {
        return this.stage.getTouchFocus(button) == this;
    }

    public void touchUp(int button, Vector2 coords) {
    }

    protected void removeChild(Widget child) {
        this.children.removeValue(child, true);
        child.parent = null;
        // Clearing the stage also unregisters this child and every widget below it from the stage.
        child.setStage(null);
    }

    /**
     * x, y, width and height are the enclosing scissor box; a negative width means no box is
     * active, and a clipped widget then enables the scissor test itself.
     */
    public void draw(GL20 gl, SpriteBatch batch, ShapeRenderer renderer, int x, int y, int width, int height) {

        if (this.visible && !this.disabled) {

            if (this.color != null) {
                // The sprite batch is ended while the shape renderer fills the colour rectangle
                // and is begun again afterwards, because the two renderers cannot draw at the same
                // time.
                batch.end();
                Gdx.gl.glEnable(GL20.GL_BLEND);
                renderer.begin(ShapeRenderer.ShapeType.Filled);
                renderer.setColor(this.color);
                renderer.rect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
                renderer.end();
                Gdx.gl.glDisable(GL20.GL_BLEND);
                batch.begin();
            }

            this.drawBackground(batch, renderer);
            // Set only when this widget turned the scissor test on and must turn it off again
            boolean scissor = false;
            // Set only when this widget narrowed the parent's scissor box and must restore it
            boolean narrowed = false;
            int parentX = x;
            int parentY = y;
            int parentWidth = width;
            int parentHeight = height;
            if (this.clipped) {
                if (width < 0) {
                    // Adding 0.5 before the cast rounds non-negative coordinates to the nearest
                    // pixel; the width comes from the rounded edges, so origin 10.4 and size 20.3
                    // give x 10 and right edge 31, a width of 21.
                    x = (int) (this.clipOrigin.x + 0.5F);
                    y = (int) (this.clipOrigin.y + 0.5F);
                    width = (int) (this.clipOrigin.x + this.clipSize.x + 0.5F) - x;
                    height = (int) (this.clipOrigin.y + this.clipSize.y + 0.5F) - y;
                    scissor = true;
                    batch.end();
                    gl.glEnable(GL20.GL_SCISSOR_TEST);
                    gl.glEnable(GL20.GL_SCISSOR_BOX);
                    gl.glScissor(x, y, width, height);
                    batch.begin();
                } else {
                    // Narrow the parent's scissor box to this widget's clip area
                    int cx = (int) (this.clipOrigin.x + 0.5F);
                    int cy = (int) (this.clipOrigin.y + 0.5F);
                    int cwidth = (int) (this.clipOrigin.x + this.clipSize.x + 0.5F) - cx;
                    int cheight = (int) (this.clipOrigin.y + this.clipSize.y + 0.5F) - cy;
                    // The four checks intersect the parent box with the clip area; for a parent
                    // box at x 0 with width 100 and a clip at 20 with width 50, the first check
                    // gives x 20 and width 80, and the second trims the width to 50.
                    if (cx > x) {
                        width -= cx - x;
                        x = cx;
                        narrowed = true;
                    }

                    if (cx + cwidth < x + width) {
                        width -= x + width - (cx + cwidth);
                        narrowed = true;
                    }

                    if (cy > y) {
                        height -= cy - y;
                        y = cy;
                        narrowed = true;
                    }

                    if (cy + cheight < y + height) {
                        height -= y + height - (cy + cheight);
                        narrowed = true;
                    }

                    if (narrowed) {
                        batch.end();
                        gl.glScissor(x, y, width, height);
                        batch.begin();
                    }
                }
            }

            Array<Widget> children = this.children;
            Widget[] items = children.items;
            int size = children.size;

            for (int i = 0; i < size; ++i) {
                // Children get the box in effect for this widget, which may be narrowed or, when
                // nothing is clipped, still has a negative width.
                items[i].draw(gl, batch, renderer, x, y, width, height);
            }

            if (scissor) {
                batch.end();
                gl.glDisable(GL20.GL_SCISSOR_TEST);
                gl.glDisable(GL20.GL_SCISSOR_BOX);
                batch.begin();
            }

            // A narrowed box is put back to the parent's so that later siblings are clipped as
            // before.
            if (narrowed) {
                batch.end();
                gl.glScissor(parentX, parentY, parentWidth, parentHeight);
                batch.begin();
            }

            // The foreground is drawn after the scissor state is restored, so this widget's own
            // clip does not cut it off.
            this.drawForeground(batch, renderer);
        }

    }

    protected void transferChildLayout(Widget child, float x, float y, float width, float height) {
        // layoutChild and Container both go through this method, so a subclass can override it to
        // change how child bounds are passed on.
        child.layout(x, y, width, height);
    }

    protected void layoutChild(Widget child, float x, float y, float width, float height) {
        transferChildLayout(child, x, y, width, height);
    }

    public void layout(float x, float y, float width, float height) {
        // A disabled widget collapses to zero size but keeps its old position, and its children
        // are not laid out.
        if (this.disabled) {
            this.size.set(0.0F, 0.0F);
            this.dirty = false;
        } else {
            float innerX = x + this.padding;
            float innerY = y + this.padding;
            float innerWidth = width - this.padding * 2.0F;
            float innerHeight = height - this.padding * 2.0F;
            // The widths subtract padding from the preferred sizes, but getPrefHeight is called
            // with padding added back because it subtracts it again; with padding 4 and a
            // preferred width of 50, finalWidth is 42 and computePrefHeight receives 42.
            float finalWidth = this.getFillX() == 0 ? this.getPrefWidth() - this.padding * 2.0F : innerWidth;
            float finalHeight = this.getFillY() == 0 ? this.getPrefHeight(finalWidth + this.padding * 2.0F) - this.padding * 2.0F : innerHeight;
            // Alignment applies only when not filling; with innerWidth 100 and finalWidth 40,
            // CENTER adds 30 and RIGHT adds 60, while TOP or BOTTOM set here fall through to
            // centring.
            if (this.getFillX() <= 0) {
                if (this.alignH == Align.LEFT) {
                    ;
                } else if (this.alignH == Align.RIGHT) {
                    innerX += innerWidth - finalWidth;
                } else {
                    innerX += (innerWidth - finalWidth) / 2.0F;
                }
            }

            if (this.getFillY() <= 0) {
                // y grows upward, so BOTTOM keeps innerY and TOP moves the widget up by the
                // leftover height.
                if (this.alignV == Align.BOTTOM) {
                    ;
                } else if (this.alignV == Align.TOP) {
                    innerY += innerHeight - finalHeight;
                } else {
                    innerY += (innerHeight - finalHeight) / 2.0F;
                }
            }

            // A change in position or size relays out the children even when nothing called
            // invalidate.
            if (innerX != this.position.x || innerY != this.position.y || finalWidth != this.size.x || finalHeight != this.size.y) {
                this.dirty = true;
            }

            if (this.dirty) {
                this.position.set(innerX, innerY);
                this.size.set(finalWidth, finalHeight);
                // dirty is cleared before layoutChildren runs, so a child that calls invalidate
                // during layout marks this widget dirty again for the next pass.
                this.dirty = false;
                this.layoutChildren();
            }

        }
    }

    protected void layoutChildren() {
    }

    public void scrolled(float amountX, float amountY) {
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public void setListener(Filter listener) {
        this.listener = listener;
    }

    public void setMinHeight(float minHeight) {
        if (this.minHeight != minHeight) {
            this.invalidate();
        }

        this.minHeight = minHeight;
    }

    protected void addChild(Widget child) {
        this.children.add(child);
        child.parent = this;
        // The child takes this widget's stage, which may be null, and passes it down to its own
        // subtree.
        child.setStage(this.stage);
    }

    public void setMinWidth(float minWidth) {
        if (this.minWidth != minWidth) {
            this.invalidate();
        }

        this.minWidth = minWidth;
    }

    protected void clearFocus() {
        this.stage.setFocus(null);
    }

    public void setStage(Stage stage) {
        // The widget is unregistered from its old stage even if the same stage is passed in again.
        if (this.stage != null) {
            this.stage.unregister(this);
        }

        this.stage = stage;
        Array<Widget> children = this.children;
        Widget[] items = children.items;
        int size = children.size;

        for (int i = 0; i < size; ++i) {
            items[i].setStage(stage);
        }

    }

    public void setAlignH(Align align) {
        this.alignH = align;
        this.invalidate();
    }

    public void setFillX(int fill) {
        this.fillX = fill;
        this.invalidate();
    }

    public void setName(String name) {
        this.name = name;
    }

    protected void drawForeground(SpriteBatch batch, ShapeRenderer renderer) {
    }

    public void setPadding(float padding) {
        this.padding = padding;
        this.invalidate();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    protected void setClip(float x, float y, float width, float height) {
        // Requires a stage. Coordinates are multiplied by the stage scale to get the pixel units
        // that glScissor uses, and the vectors are created once and then reused.
        float scale = this.stage.getScale();
        this.clipped = true;
        if (this.clipOrigin == null) {
            this.clipOrigin = new Vector2();
            this.clipSize = new Vector2();
        }

        this.clipOrigin.set(x * scale, y * scale);
        this.clipSize.set(width * scale, height * scale);
    }

    public void setDisabled(boolean disabled) {
        if (this.disabled != disabled) {
            this.invalidate();
        }

        this.disabled = disabled;
    }

    public Widget findActor(String name) {
        // The search is depth-first, checking this widget before its children in order, and the
        // first match wins; a null name never matches anything.
        if (name == null)
            return null;
        if (name.equals(this.name)) {
            return this;
        } else {

            for (Widget child : this.children) {
                Widget found = child.findActor(name);
                if (found != null) {
                    return found;
                }
            }

            return null;
        }
    }

    public void setAlignV(Align align) {
        this.alignV = align;
        this.invalidate();
    }

    protected void fireChanged() {
        if (this.listener != null) {
            // A change is reported as event type 0; fireEvent passes any other type through.
            this.listener.accept(InputEvent.widget(this, 0));
        }

    }

    public void setFillY(int fill) {
        this.fillY = fill;
        this.invalidate();
    }

    protected void fireEvent(int type) {
        if (this.listener != null) {
            this.listener.accept(InputEvent.widget(this, type));
        }

    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.invalidate();
        }

        this.visible = visible;
    }

    protected void transferChild(Widget child, int button, Vector2 coords, Vector2 offset) {
        // Only a direct child, matched by identity, may receive touch focus from this widget.
        if (this.children.contains(child, true)) {
            this.stage.transferTouchFocus(child, button, coords, offset);
        } else {
            throw new RuntimeException("Not my child!");
        }
    }

    protected void requestFocus() {
        this.stage.setFocus(this);
    }

    public float getCenterX() {
        return this.position.x + this.size.x / 2.0F;
    }

    protected void releaseFocus() {
        if (this.stage.getFocus() == this) {
            this.stage.setFocus(null);
        }

    }

    public float getCenterY() {
        return this.position.y + this.size.y / 2.0F;
    }

    protected void releaseTouchFocus(int pointer) {
        if (this.stage != null) {
            this.stage.releaseTouchFocus(pointer);
        }

    }

    public float getRight() {
        return this.position.x + this.size.x;
    }

    public float getTop() {
        return this.position.y + this.size.y;
    }

    public float getHeight() {
        return this.size.y;
    }

    protected int getFillX() {
        // A disabled widget reports no fill, so layout and alignment treat it as preferred-size
        // only.
        return this.disabled ? 0 : this.fillX;
    }

    public float getPadding() {
        return this.padding;
    }

    protected float getPrefHeight(float width) {
        if (this.disabled) {
            return 0.0F;
        }
        // The result is padding on both sides plus the larger of minHeight and the content height,
        // where the content height is computed for the width minus padding.
        return this.padding * 2.0F + Math.max(this.minHeight, this.computePrefHeight(width - this.padding * 2.0F));
    }

    protected float getPrefWidth() {
        return this.disabled ? 0.0F : this.padding * 2.0F + Math.max(this.minWidth, this.computePrefWidth());
    }

    public float getX() {
        return this.position.x;
    }

    public float getY() {
        return this.position.y;
    }

    public Widget hit(float x, float y) {
        // The bounds check includes the edges. A touchable leaf returns itself without looking at
        // its children; otherwise the children are tried first, and this widget is returned only
        // if it is touchable and containsPoint agrees, which it always does unless overridden.
        if (this.visible && !this.disabled) {
            if (x < this.getX()) {
                return null;
            } else if (x > this.getX() + this.getWidth()) {
                return null;
            } else if (y < this.getY()) {
                return null;
            } else if (y > this.getY() + this.getHeight()) {
                return null;
            } else if (this.leaf && this.touchable && this.containsPoint(x, y)) {
                return this;
            } else {
                Array<Widget> children = this.children;
                Widget[] items = children.items;

                // The loop runs in reverse so that the child drawn last, which sits on top, takes
                // the hit.
                for (int i = children.size - 1; i >= 0; --i) {
                    Widget child = items[i];
                    Widget inside = child.hit(x, y);
                    if (inside != null) {
                        return inside;
                    }
                }

                return this.touchable && this.containsPoint(x, y) ? this : null;
            }
        } else {
            return null;
        }
    }

    protected int getFillY() {
        return this.disabled ? 0 : this.fillY;
    }

    public float getWidth() {
        return this.size.x;
    }
}
