package app.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.Vector2;

import ui.Widget;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/** Widget that displays an image with an optional text caption below it */
public class NameLabel extends Widget {
  /**
   * Shared by all labels. It must be set before any label with non-null text is drawn.
   */
  private static BitmapFont font;

  private final Texture frame;
  private final String text;

  private GlyphLayout cachedLayout;
  private boolean staged;

  public NameLabel(String overlayPath, String text) {
    frame = new Texture(Gdx.files.internal(overlayPath));
    this.text = text;

    setFillX(1);
    setFillY(1);
  }

  public static void setFont(BitmapFont f) {
    font = f;
  }

  /** A label leaves its stage when its dialog closes, so its image is released then. */
  @Override
  public void setStage(ui.Stage stage) {
    if (stage == null && staged) frame.dispose();
    staged = stage != null;
    super.setStage(stage);
  }

  @Override
  public boolean touchDown(int pointer, Vector2 mouse) {
    fireChanged();
    return false;
  }

  @Override
  protected float computePrefHeight(float availWidth) {
    // A size query may mean the width changed, so the wrapped layout is rebuilt on the next draw.
    cachedLayout = null;

    return 0;
  }

  @Override
  protected float computePrefWidth() {
    cachedLayout = null;

    return 0;
  }

  @Override
  protected void drawBackground(SpriteBatch canvas, ShapeRenderer batch) {
    float width = getWidth();
    float height = getHeight();
    // A diagonal of 1000 gives a font size of round(2.5) = 3, never below 1.
    float totalSize = (float) Math.sqrt(width * width + height * height);

    canvas.setColor(Color.BLACK);
    canvas.draw(frame, getX(), getY(), width, height);

    canvas.setColor(Color.WHITE);

    // Scale the text with the widget's diagonal
    int fontSize = Math.max(1, Math.round(totalSize / 400));

    float realContainerHeight = height;

    if (text != null) {
      // The font is shared, so its scale is set again on every draw before it is used.
      font.getData().setScale(fontSize);

      // The bottom third of the widget is reserved for the caption.
      float labelBorder = height / 3;
      // Lay out the text only when needed
      if (cachedLayout == null) {
        cachedLayout = new GlyphLayout(font, text, Color.WHITE, width, com.badlogic.gdx.utils.Align.center, true);
      }

      // Reserve space on the label to show the text
      realContainerHeight = height - labelBorder;

      // Centers the caption vertically in the bottom band. The y passed is the top of the text, so
      // the layout height is added back.
      font.draw(canvas, cachedLayout, getX(), getY() + (labelBorder - cachedLayout.height) / 2 + cachedLayout.height);
    }

    // Largest whole-number scale at which the image still fits
    int scale = Math.min(Math.max(1, (int) (getWidth() / frame.getWidth())), //
      Math.max(1, (int) (realContainerHeight / frame.getHeight())));
    // For a 100x90 label with text and a 30x20 image, the area above the caption is 60 high,
    // giving scale min(3, 3) = 3.
    int scaledWidth = frame.getWidth() * scale;
    int scaledHeight = frame.getHeight() * scale;
    // Centers the scaled image in the area above the caption band.
    canvas.draw(frame, getX() + (width - scaledWidth) / 2, getY() + height - scaledHeight
      - (realContainerHeight - scaledHeight) / 2, scaledWidth, scaledHeight);
  }

  @Override
  protected void layoutChildren() {
    cachedLayout = null;
  }
}
