/*
 * Shows a scrollable world map with a Close button and, when the level has a name, a gray caption
 * at the top. buildRoot creates the widgets, pads them through resize, then scrolls so the player
 * sits in the middle of the screen.
 */
package app.dialog;

import app.effects.WorldMapActor;
import app.game.GameOptions;
import app.game.SaveSlot;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;
import app.text.Strings;
import ui.Container;
import ui.Filter;
import ui.InputEvent;
import ui.ScrollPane;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;
import world.Creature;

public class InfoDialog extends DialogScreen
{
	private final Creature player;
	private final SaveSlot profile;
	private final AssetManager callbacks;

	private TextButton closeButton;
	private TextLabel messageLabel;

	public InfoDialog(Creature player, SaveSlot profile, AssetManager callbacks)
	{
		this.player = player;
		this.profile = profile;
		this.callbacks = callbacks;
	}

	@Override
	protected Widget buildRoot(Filter stage)
	{
		Container root = new Container();

		ScrollPane scrollPane = new ScrollPane();
		scrollPane.setFillX(1);
		scrollPane.setFillY(1);
		root.addActor(scrollPane);

		WorldMapActor map = new WorldMapActor(this.player, this.profile, this.callbacks);
		scrollPane.setChild(map);

		this.closeButton = new TextButton();
		this.closeButton.setText(Strings.translate("Close"));
		this.closeButton.setListener(stage);
		this.closeButton.setAlignH(Widget.Align.LEFT);
		this.closeButton.setAlignV(Widget.Align.BOTTOM);
		root.addActor(this.closeButton);
		
		// The caption is built only for a named level, so messageLabel may stay null and resize
		// checks for that.
		String message = this.profile.getLevel().getName();
		if (message != null)
		{
			this.messageLabel = new TextLabel();
			this.messageLabel.setText(Strings.translate(message));
			this.messageLabel.setAlignH(Widget.Align.CENTER);
			this.messageLabel.setAlignV(Widget.Align.TOP);
			this.messageLabel.setTouchable(false);
			this.messageLabel.setStyle(GameOptions.getInstance().getGrayLabel());
			root.addActor(this.messageLabel);
		}

		// closeButton must exist before this call, because resize uses it without a null check.
		this.resize();

		// center the view on the player
		float scale = GameOptions.getInstance().getScale();
		Vector2 playerCenter = map.getPlayerCenter();
		// Map units are scaled into screen pixels: a center of (100, 50) at scale 2 becomes (200,
		// 100), and on an 800×600 screen the scroll position ends at (-200, -200).
		playerCenter.scl(scale);
		// Subtracts half the screen width and height (the same values passed to resize
		// elsewhere). On an 800×600 screen that is 400 and 300.
		playerCenter.x -= Gdx.graphics.getWidth() / 2.0f;
		playerCenter.y -= Gdx.graphics.getHeight() / 2.0f;
		scrollPane.setScrollPosition(playerCenter);

		return root;
	}

	@Override
	public DialogResult handleInput(InputEvent event)
	{
		// Only the Close button is handled; any other event returns null, not a DialogResult
		// constant.
		if (event.getTarget() == this.closeButton)
			return DialogResult.CLOSED;

		return null;
	}

	@Override
	public void resize()
	{
		// Padding grows with the UI scale: at scale 2 the button gets 8 and the caption 24.
		this.closeButton.setPadding(GameOptions.getInstance().getScale() * 4);
		if (this.messageLabel != null)
			this.messageLabel.setPadding(GameOptions.getInstance().getScale() * 12);
	}
}
