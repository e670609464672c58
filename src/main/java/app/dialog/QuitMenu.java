/*
 * Pause menu with two layouts in one frame: a main list (save and exit, abandon, help, close) and
 * an abandon confirmation. The confirmMode flag chooses the layout, and buildButtons clears the
 * table, recreates the widgets for that layout, then calls resize, which pads only that layout's
 * widgets. handleInput flips the flag and rebuilds when abandon or cancel is pressed, reporting
 * GUI_REBUILT, and maps the other buttons to the result the caller acts on.
 */
package app.dialog;

import app.game.GameOptions;
import ui.Filter;
import ui.Frame;
import ui.InputEvent;
import ui.LinearGroup;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;
import ui.Widget.Align;
import app.text.Strings;

public class QuitMenu extends DialogScreen {

  private Frame root3;
  private LinearGroup table;
  private TextButton saveExitButton;
  private TextButton abandonButton;
  private TextButton helpButton;
  private TextButton closeButton;
  private Filter stage2;
  private TextLabel confirmLabel;
  private TextButton cancelButton;
  private TextButton confirmAbandonButton;
  /**
   * False at start, so the main list is built first; only the abandon and cancel buttons change
   * it.
   */
  private boolean confirmMode;

  /**
   * Rebuilds the table's contents from scratch on each call; stage2 must already be set, since
   * every new button is given it as listener.
   */
  private void buildButtons() {
    this.table.clearActors();
    if (this.confirmMode) {
      this.confirmLabel = new TextLabel();
      this.confirmLabel.setText(Strings.translate("Really abandon game?\n\nYour save will be lost!"));
      this.confirmLabel.setAlignment(Align.CENTER);
      this.confirmLabel.setWrap(true);
      this.confirmLabel.setFillX(1);
      this.table.addActor(this.confirmLabel);
      LinearGroup group = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
      this.table.addActor(group);
      this.cancelButton = new TextButton();
      this.cancelButton.setText(Strings.translate("Cancel"));
      this.cancelButton.setListener(this.stage2);
      group.addActor(this.cancelButton);
      this.confirmAbandonButton = new TextButton();
      this.confirmAbandonButton.setText(Strings.translate("Abandon"));
      this.confirmAbandonButton.setListener(this.stage2);
      this.confirmAbandonButton.setName("confirm_button");
      group.addActor(this.confirmAbandonButton);
    } else {
      this.saveExitButton = new TextButton();
      this.saveExitButton.setText(Strings.translate("Save and exit"));
      this.saveExitButton.setListener(this.stage2);
      this.saveExitButton.setName("quit_button");
      this.table.addActor(this.saveExitButton);
      this.abandonButton = new TextButton();
      this.abandonButton.setText(Strings.translate("Abandon game"));
      this.abandonButton.setListener(this.stage2);
      this.abandonButton.setName("abandon_game_button");
      this.table.addActor(this.abandonButton);
      this.helpButton = new TextButton();
      this.helpButton.setText(Strings.translate("Help"));
      this.helpButton.setListener(this.stage2);
      this.table.addActor(this.helpButton);
      this.closeButton = new TextButton();
      this.closeButton.setText(Strings.translate("Close"));
      this.closeButton.setListener(this.stage2);
      this.table.addActor(this.closeButton);
    }
    resize();
  }

  @Override
  protected Widget buildRoot(Filter stage) {
    // Stored before buildButtons runs, because that method and the later rebuilds from handleInput
    // attach this filter to their buttons.
    this.stage2 = stage;
    this.root3 = new Frame();
    this.table = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    this.root3.setChild(this.table);
    buildButtons();
    return this.root3;
  }

  @Override
  public DialogResult handleInput(InputEvent event) {
    if (event.getTarget() == this.closeButton) {
      return DialogResult.CLOSED;
    } else if (event.getTarget() == this.saveExitButton) {
      return DialogResult.QUIT_GAME;
    } else if (event.getTarget() == this.abandonButton) {
      // Abandon does not end the game directly; it swaps in the confirmation layout, and only the
      // Abandon button there returns ABANDON_GAME_AND_QUIT.
      this.confirmMode = true;
      buildButtons();
      return DialogResult.GUI_REBUILT;
    } else if (event.getTarget() == this.helpButton) {
      return DialogResult.SHOW_INSTRUCTIONS;
    } else if (event.getTarget() == this.cancelButton) {
      // Cancel returns to the main list, recreating its buttons as new objects.
      this.confirmMode = false;
      buildButtons();
      return DialogResult.GUI_REBUILT;
    } else if (event.getTarget() == this.confirmAbandonButton) {
      return DialogResult.ABANDON_GAME_AND_QUIT;
    }
    return DialogResult.NOTHING;
  }

  @Override
  public void resize() {
    this.root3.setPadding(GameOptions.getInstance().getScale() * 15);
    // Only the widgets of the current layout are padded, because the other layout's widgets may
    // not have been created yet.
    if (this.confirmMode) {
      this.confirmLabel.setPadding(GameOptions.getInstance().getScale() * 10);
      this.cancelButton.setPadding(GameOptions.getInstance().getScale() * 10);
      this.confirmAbandonButton.setPadding(GameOptions.getInstance().getScale() * 10);
    } else {
      this.saveExitButton.setPadding(GameOptions.getInstance().getScale() * 10);
      this.abandonButton.setPadding(GameOptions.getInstance().getScale() * 10);
      this.helpButton.setPadding(GameOptions.getInstance().getScale() * 10);
      this.closeButton.setPadding(GameOptions.getInstance().getScale() * 10);
    }
  }
}
