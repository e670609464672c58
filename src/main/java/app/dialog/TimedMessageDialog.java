/*
 * Shows a titled message that closes when clicked, optionally ignoring clicks for a short time
 * after it is created.
 */
package app.dialog;

import app.effects.NameLabel;
import com.badlogic.gdx.utils.TimeUtils;
import ui.Filter;
import ui.InputEvent;
import ui.Widget;

public class TimedMessageDialog extends DialogScreen {

  private NameLabel message;
  private String title;
  private String body;
  /**
   * Earliest time in milliseconds after which a click may close the message.
   */
  private final long closeTime;

  public TimedMessageDialog(String title, String body, boolean immediate) {
    this.title = title;
    this.body = body;
    // when set, clicks during the first 400 ms do not close the message
    if (immediate) {
      this.closeTime = TimeUtils.millis() + 400L;
    } else {
      this.closeTime = 0L;
    }
  }

  @Override
  protected Widget buildRoot(Filter stage) {
    this.message = new NameLabel(this.title, this.body);
    this.message.setListener(stage);
    return this.message;
  }

  @Override
  public DialogResult handleInput(InputEvent event) {
    if (event.getTarget() == this.message) {
      // When not immediate, closeTime is 0, so any click closes; otherwise only clicks after the
      // stored time do.
      if (TimeUtils.millis() > this.closeTime) {
        return DialogResult.CLOSED;
      }
    }
    return DialogResult.NOTHING;
  }

  @Override
  public void resize() {}
}
