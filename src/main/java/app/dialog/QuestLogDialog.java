/*
 * Shows the save slot's notes as a scrolling bulleted quest log with a title and a Close button.
 * buildRoot joins the note texts once into a single wrapped label, so notes added later appear
 * only when the dialog is built again. resize sizes the scroll area from the screen size and is
 * called at the end of buildRoot.
 */
package app.dialog;

import app.game.GameOptions;
import app.game.SaveSlot;
import com.badlogic.gdx.Gdx;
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

public class QuestLogDialog extends DialogScreen {

  private final SaveSlot quests;
  private Frame root5;
  private TextLabel titleLabel;
  private ScrollPane questScroll;
  private TextButton closeButton;

  public QuestLogDialog(SaveSlot quests) {
    this.quests = quests;
  }

  @Override
  protected Widget buildRoot(Filter stage) {
    root5 = new Frame();
    LinearGroup group = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    root5.setChild(group);
    titleLabel = new TextLabel();
    titleLabel.setText(Strings.translate("Quest log"));
    group.addActor(titleLabel);
    questScroll = new ScrollPane();
    questScroll.setIgnoreMinWidth(false);
    group.addActor(questScroll);
    String logText = "";
    boolean first = true;
    // Each translated note gets a "* " prefix and notes are separated by a blank line, so notes A
    // and B give "* A\n\n* B"; with no notes the label is empty.
    for (String s : quests.getNoteTexts()) {
      if (first) {
        first = false;
      } else {
        logText += "\n\n";
      }
      logText += "* " + Strings.translate(s);
    }
    TextLabel questLabel = new TextLabel();
    questLabel.setWrap(true);
    questLabel.setText(logText);
    questLabel.setAlignH(Align.LEFT);
    questLabel.setAlignV(Align.TOP);
    questLabel.setFillX(1);
    questScroll.setChild(questLabel);
    closeButton = new TextButton();
    closeButton.setText(Strings.translate("Close"));
    closeButton.setListener(stage);
    group.addActor(closeButton);
    resize();
    return root5;
  }

  @Override
  public DialogResult handleInput(InputEvent event) {
    if (event.getTarget() == closeButton) {
      return DialogResult.CLOSED;
    }
    return DialogResult.NOTHING;
  }

  @Override
  public void resize() {
    // Both sizes are computed in int before conversion, so a 1001 pixel wide screen gives 3003 / 4
    // = 750, making the log area three quarters of the width and half the height.
    float w = Gdx.graphics.getWidth() * 3 / 4;
    float h = Gdx.graphics.getHeight() * 2 / 4;
    root5.setPadding(GameOptions.getInstance().getScale() * 15);
    titleLabel.setPadding(GameOptions.getInstance().getScale() * 2);
    questScroll.setMinWidth(w);
    questScroll.setMinHeight(h);
    questScroll.setPadding(GameOptions.getInstance().getScale() * 2);
    // Each resize returns the log to its top.
    questScroll.setScroll(0, 0);
    closeButton.setPadding(GameOptions.getInstance().getScale());
  }
}
