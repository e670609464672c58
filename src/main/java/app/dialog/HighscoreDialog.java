/*
 * Shows the end-of-game score prompt, and its layout depends on the canSubmit flag fixed at
 * construction. When true, the prompt gets a name field capped at 16 characters, a "Done" button
 * and an inset score table below the framed prompt; otherwise it shows only a notice and an "Okay"
 * button. buildRoot creates the widgets and ends by calling resize, which relies on them existing.
 * handleInput closes on the button, and getEnteredName reads the field afterwards.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;

import app.game.GameOptions;
import ui.Filter;
import ui.Frame;
import ui.InputEvent;
import ui.InsetWidget;
import ui.LinearGroup;
import ui.TextButton;
import ui.TextField;
import ui.TextLabel;
import ui.Widget;
import app.text.Strings;

public class HighscoreDialog extends DialogScreen {

  private final boolean canSubmit;
  private Frame root4;
  private TextLabel label;
  private TextField nameField;
  private TextButton doneButton;
  private InsetWidget scoreTable;

  public HighscoreDialog(boolean canSubmit) {
    this.canSubmit = canSubmit;
  }

  @Override
  protected Widget buildRoot(Filter stage) {
    // The outer vertical group holds the padded frame first and, when submitting, the score table
    // beneath it, outside the frame's padding.
    LinearGroup grp = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    grp.setFillX(1);
    this.root4 = new Frame();
    grp.addActor(this.root4);
    LinearGroup subgroup = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    subgroup.setFillX(1);
    this.root4.setChild(subgroup);
    this.label = new TextLabel();
    if (this.canSubmit) {
      this.label.setText(Strings.translate("Give your name for highscore list:"));
    } else {
      this.label.setText(Strings.translate("Your score is too low for hiscore list!"));
    }
    subgroup.addActor(this.label);
    this.nameField = null;
    if (this.canSubmit) {
      this.nameField = new TextField();
      this.nameField.setFillX(1);
      this.nameField.setMaxLength(16);
      this.nameField.setListener(stage);
      this.nameField.setColor(new Color(0.0f, 0.0f, 0.0f, 0.125f));
      subgroup.addActor(this.nameField);
    }
    this.doneButton = new TextButton();
    if (this.canSubmit) {
      this.doneButton.setText(Strings.translate("Done"));
    } else {
      this.doneButton.setText(Strings.translate("Okay"));
    }
    this.doneButton.setListener(stage);
    subgroup.addActor(this.doneButton);
    if (this.canSubmit) {
      this.scoreTable = new InsetWidget();
      grp.addActor(this.scoreTable);
    }
    resize();
    return grp;
  }

  @Override
  public DialogResult handleInput(InputEvent event) {
    if (event.getTarget() == this.doneButton) {
      return DialogResult.CLOSED;
    } else if (this.nameField != null && event.getTarget() == this.nameField) {
      // Only an event on the name field carrying key code 0 closes the dialog; other events from
      // the field leave it open.
      if (event.getKeyCode() == 0) {
        return DialogResult.CLOSED;
      }
    }
    return DialogResult.NOTHING;
  }

  @Override
  public void resize() {
    this.root4.setPadding(GameOptions.getInstance().getScale() * 15);
    this.label.setPadding(GameOptions.getInstance().getScale() * 2);
    if (this.nameField != null) {
      this.nameField.setPadding(GameOptions.getInstance().getScale() * 2);
    }
    this.doneButton.setPadding(GameOptions.getInstance().getScale());
  }

  @Override
  public void onHide() {
    // A score table exists only when canSubmit is true, and then the name field exists too, so the
    // focus read below always has a field to query.
    if (this.scoreTable != null) {
      this.scoreTable.setInsetEnabled(this.nameField.isFocused2());
    }
  }

  public String getEnteredName() {
    // Without a name field there is no name to return, so callers get null.
    if (!this.canSubmit) {
      return null;
    }
    return this.nameField.getText();
  }
}
