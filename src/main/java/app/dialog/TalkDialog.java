/*
 * Conversation panel: an optional row with the speaker's picture and name, the translated greeting
 * in a scroll pane, and one button per reply option. Options must be added through addOption or
 * addOptionFrom before buildRoot, which creates the buttons in the same order as the options list,
 * so a button's index finds its option. Choosing any button closes the dialog after running that
 * option's controller.
 */
package app.dialog;

import app.effects.CooldownWidget;
import app.game.GameOptions;
import app.script.Controller;
import com.badlogic.gdx.utils.Array;
import ui.Filter;
import ui.Frame;
import ui.InputEvent;
import ui.LinearGroup;
import ui.ScrollPane;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;
import ui.Widget.Align;
import app.text.Strings;
import world.Creature;
import world.TurnManager;

public class TalkDialog extends DialogScreen {

  private final Creature speaker;
  private final TurnManager context;
  private final String greeting;
  private final Array<Option> options;
  private Frame content;
  private CooldownWidget portrait;
  private TextLabel nameLabel;
  private ScrollPane scroll;
  private Array<TextButton> optionButtons;

  public TalkDialog(Creature speaker, String greeting, TurnManager context) {
    this.speaker = speaker;
    this.context = context;
    this.greeting = greeting;
    // Ordered list of replies; the order fixes both button order and the index lookup in
    // handleInput.
    options = new Array<TalkDialog.Option>(true, 0, Option.class);
  }

  @Override
  protected Widget buildRoot(Filter stage) {
    LinearGroup column = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    column.setFillX(1);
    column.setFillY(1);
    content = new Frame();
    content.setChild(column);
    content.setFillX(1);
    // A null speaker gives a panel with no portrait or name row; resize then skips those widgets.
    if (speaker != null) {
      LinearGroup row = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
      portrait = new CooldownWidget();
      portrait.setStyle(GameOptions.getInstance().getBlankSlot());
      // A living speaker is drawn from its "stand" frames, one with health 0 or below from its
      // "corpse" frames.
      if (speaker.getHealth() > 0) {
        portrait.setImageFrames(
            speaker.buildDrawables("stand", 0.0f, this.context.getGame().getGame().getDrawables()));
      } else {
        portrait.setImageFrames(
            speaker.buildDrawables("corpse", 0.0f, this.context.getGame().getGame().getDrawables()));
      }
      row.addActor(portrait);
      nameLabel = new TextLabel();
      nameLabel.setText(Strings.format("Talking with %s", Strings.translate(this.speaker.getDisplayName())));
      nameLabel.setStyle(GameOptions.getInstance().getGoldLabel());
      row.addActor(nameLabel);
      column.addActor(row);
    }
    scroll = new ScrollPane();
    scroll.setIgnoreMinWidth(false);
    scroll.setFillX(1);
    scroll.setFillY(1);
    column.addActor(scroll);
    TextLabel label = new TextLabel();
    label.setAlignment(Align.CENTER);
    label.setWrap(true);
    label.setText(Strings.translate(this.greeting));
    label.setFillX(1);
    scroll.setChild(label);
    this.optionButtons = new Array<TextButton>(true, 0, TextButton.class);
    // Options added after this point get no button.
    for (int i = 0; i < this.options.size; ++i) {
      TextButton button = new TextButton();
      button.setText(Strings.translate(this.options.get(i).label));
      button.setListener(stage);
      column.addActor(button);
      this.optionButtons.add(button);
    }
    resize();
    return content;
  }

  @Override
  public DialogResult handleInput(InputEvent event) {
    // The button found at index i stands for options.get(i), as both arrays are filled in the same
    // order.
    for (int i = 0; i < this.optionButtons.size; ++i) {
      TextButton b = this.optionButtons.get(i);
      if (event.getTarget() == b) {
        Option o = this.options.get(i);
        this.optionButtons = null;
        // The controller runs with the option's target and argument only when both callback and
        // argument are set; either way the dialog closes.
        if (o.callback != null && o.argument != null) {
          o.callback.execute(this.context, o.target, o.argument);
        }
        return DialogResult.CLOSED;
      }
    }
    return DialogResult.NOTHING;
  }

  @Override
  public void resize() {
    content.setPadding(GameOptions.getInstance().getScale() * 15);
    // The panel keeps at least the configured panel width and height whatever its content.
    content.setMinWidth(GameOptions.getInstance().getPanelWidth());
    content.setMinHeight(GameOptions.getInstance().getPanelHeight());
    scroll.setPadding(GameOptions.getInstance().getScale() * 2);
    for (int i = 0; i < this.optionButtons.size; ++i) {
      this.optionButtons.get(i).setPadding(GameOptions.getInstance().getScale());
    }
    if (this.nameLabel != null) {
      this.nameLabel.setPadding(GameOptions.getInstance().getScale() * 2);
    }
    if (this.portrait != null) {
      this.portrait.setPadding(GameOptions.getInstance().getScale() * 3);
    }
  }

  /**
   * Adds a reply whose controller acts on the speaker itself.
   */
  public void addOption(String label, Controller callback, String argument) {
    Option o = new Option();
    o.label = label;
    o.callback = callback;
    o.target = this.speaker;
    o.argument = argument;
    this.options.add(o);
  }

  /**
   * Adds a reply whose controller acts on the given creature in place of the speaker.
   */
  public void addOptionFrom(String label, Controller callback, Creature target, String argument) {
    Option o = new Option();
    o.label = label;
    o.callback = callback;
    o.target = target;
    o.argument = argument;
    this.options.add(o);
  }

  /**
   * One reply: its label text, translated at build time, and the controller, creature and argument
   * used when it is chosen.
   */
  private class Option {

    public String label;
    public Creature target;
    public Controller callback;
    public String argument;
  }
}
