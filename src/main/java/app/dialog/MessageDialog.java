/*
 * Shows a text message in a framed panel with a single Okay button that closes it. The wrapped,
 * centered label sits in a scroll pane above the button, so long text can scroll. resize applies
 * scale-based padding and the panel's minimum width and height.
 */
package app.dialog;

import app.game.GameOptions;
import app.text.Strings;
import ui.Filter;
import ui.Frame;
import ui.InputEvent;
import ui.LinearGroup;
import ui.ScrollPane;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;

public class MessageDialog extends DialogScreen
{
	private String message;

	private Frame dialog;
	private ScrollPane scrollPane;
	private TextButton okButton;

	public MessageDialog(String message)
	{
		this.message = message;
	}

	@Override
	protected Widget buildRoot(Filter stage)
	{
		this.dialog = new Frame();
		
		LinearGroup content = new LinearGroup(LinearGroup.Orientation.VERTICAL);
		content.setFillX(1);
		content.setFillY(1);
		this.dialog.setChild(content);

		this.scrollPane = new ScrollPane();
		this.scrollPane.setIgnoreMinWidth(false);
		this.scrollPane.setFillX(1);
		this.scrollPane.setFillY(1);
		content.addActor(this.scrollPane);

		TextLabel messageLabel = new TextLabel();
		messageLabel.setAlignment(Widget.Align.CENTER);
		messageLabel.setWrap(true);
		messageLabel.setText(this.message);
		messageLabel.setFillX(1);
		this.scrollPane.setChild(messageLabel);

		this.okButton = new TextButton();
		this.okButton.setText(Strings.translate("Okay"));
		this.okButton.setListener(stage);
		content.addActor(this.okButton);

		// resize uses dialog, okButton and scrollPane, so it may run only after all three exist.
		this.resize();
		
		return this.dialog;
	}

	@Override
	public DialogResult handleInput(InputEvent event)
	{
		if (event.getTarget() == this.okButton)
			return DialogResult.CLOSED;

		// Any other event leaves the dialog open.
		return DialogResult.NOTHING;
	}

	@Override
	public void resize()
	{
		// All padding follows the UI scale: at scale 2 the frame gets 30, the button 2 and the
		// scroll pane 4.
		this.dialog.setPadding(GameOptions.getInstance().getScale() * 15);
		this.okButton.setPadding(GameOptions.getInstance().getScale());
		this.scrollPane.setPadding(GameOptions.getInstance().getScale() * 2);

		this.dialog.setMinWidth(GameOptions.getInstance().getPanelWidth());
		this.dialog.setMinHeight(GameOptions.getInstance().getPanelHeight());
	}
}
