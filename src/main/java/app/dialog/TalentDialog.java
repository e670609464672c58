/*
 * Lets the player browse talents and spend talent points on the selected one. buildRoot lays out a
 * title, a scrolling column of talent buttons beside a details label, and a bottom row with Learn
 * and Close buttons, then calls rebuildTalents. Each click on a talent or on Learn rebuilds the
 * buttons and the details text and returns GUI_REBUILT; learning also sends a tracking event when
 * a tracker was given. selectedIndex starts at 0 and is the state kept across rebuilds.
 */
package app.dialog;

import org.json.JSONObject;
import app.game.GameOptions;
import app.game.MixpanelTracker;
import com.badlogic.gdx.utils.Array;
import app.text.Strings;
import ui.Filter;
import ui.Frame;
import ui.InputEvent;
import ui.LinearGroup;
import ui.ScrollPane;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;
import world.Creature;
import world.Talents;

public class TalentDialog extends DialogScreen
{
	private final Creature player;
	private final MixpanelTracker tracker;
	private int selectedIndex;

	private Frame dialog;
	private TextLabel titleLabel;
	private LinearGroup talentGrid;
	private Array<TextButton> talentButtons;
	private TextLabel levelLabel;
	private TextButton learnButton;
	private TextButton closeButton;

	public TalentDialog(Creature player, MixpanelTracker tracker)
	{
		this.player = player;
		this.tracker = tracker;
		this.selectedIndex = 0;
	}

	/**
	 * Rebuilds everything from the player's current data: a fresh button array replaces the old
	 * one and the grid is cleared first, so buttons never pile up. It relies on talentGrid,
	 * levelLabel and learnButton from buildRoot and on the stage stored by show.
	 */
	private void rebuildTalents()
	{
		this.talentButtons = new Array<>(true, Talents.getTalentCount(), TextButton.class);
		this.talentGrid.clearActors();
		for (int i = 0; i < Talents.getTalentCount(); i++)
		{
			TextButton button = new TextButton();
			button.setText(this.player.getStatModifiers().getName(i));
			button.setListener(this.getStage());
			this.talentGrid.addActor(button);
			this.talentButtons.add(button);
		}

		// For a talent at level 1 the text is its name, a blank line, its description, another
		// blank line and the translated "Current level: 1"; at level 0 the last part is left out.
		String text = this.player.getStatModifiers().getName(selectedIndex) + "\n\n";
		text += this.player.getStatModifiers().getDescription(selectedIndex);

		int talentLevel = this.player.getModifierBonus(selectedIndex);
		if (talentLevel > 0)
		{
			text += "\n\n";
			text += Strings.translate("Current level") + ": " + talentLevel;
		}

		this.levelLabel.setText(text);
		// Learn shows only while the player has unspent points, so it hides once the last point is
		// spent.
		if (this.player.getAvailableTalentPoints() > 0)
			this.learnButton.setVisible(true);
		else
			this.learnButton.setVisible(false);

		this.resize();
	}

	@Override
	protected Widget buildRoot(Filter stage)
	{
		this.dialog = new Frame();
		
		LinearGroup content = new LinearGroup(LinearGroup.Orientation.VERTICAL);
		content.setFillX(1);
		content.setFillY(1);
		this.dialog.setChild(content);

		this.titleLabel = new TextLabel();
		this.titleLabel.setText(Strings.translate("Talents"));
		content.addActor(this.titleLabel);

		LinearGroup leftRight = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
		leftRight.setFillX(1);
		leftRight.setFillY(1);
		content.addActor(leftRight);

		ScrollPane scrollLeft = new ScrollPane();
		scrollLeft.setFillY(1);
		scrollLeft.setIgnoreMinWidth(false);
		leftRight.addActor(scrollLeft);
		
		this.talentGrid = new LinearGroup(LinearGroup.Orientation.VERTICAL);
		scrollLeft.setChild(this.talentGrid);
		
		this.levelLabel = new TextLabel();
		this.levelLabel.setWrap(true);
		this.levelLabel.setAlignment(Widget.Align.CENTER);
		this.levelLabel.setFillX(1);
		leftRight.addActor(this.levelLabel);
		
		// The empty groups that fill horizontally sit before, between and after the two buttons
		// and take up the spare width of the row.
		LinearGroup bottom = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
		bottom.setFillX(1);
		content.addActor(bottom);
		
		LinearGroup bottomLeft = new LinearGroup();
		bottomLeft.setFillX(1);
		bottom.addActor(bottomLeft);

		this.learnButton = new TextButton();
		this.learnButton.setText(Strings.translate("Learn talent!"));
		this.learnButton.setListener(stage);
		bottom.addActor(this.learnButton);

		LinearGroup bottomRight = new LinearGroup();
		bottomRight.setFillX(1);
		bottom.addActor(bottomRight);
		
		this.closeButton = new TextButton();
		this.closeButton.setText(Strings.translate("Close"));
		this.closeButton.setListener(stage);
		bottom.addActor(this.closeButton);

		LinearGroup bottomFinal = new LinearGroup();
		bottomFinal.setFillX(1);
		bottom.addActor(bottomFinal);

		this.rebuildTalents();
		
		return this.dialog;
	}

	@Override
	public DialogResult handleInput(InputEvent event)
	{
		if (event.getTarget() == this.closeButton)
			return DialogResult.CLOSED;

		for (int i = 0; i < Talents.getTalentCount(); i++)
		{
			// Compared by identity against the buttons of the latest rebuild; a match selects that
			// talent and redraws its details.
			if (event.getTarget() == this.talentButtons.get(i))
			{
				this.selectedIndex = i;
				this.rebuildTalents();
				return DialogResult.GUI_REBUILT;
			}
		}

		if (this.learnButton != null && event.getTarget() == this.learnButton)
		{
			// The talent is learned before the rebuild, so the new level and the remaining points
			// show at once.
			this.player.learnTalent(this.selectedIndex);
			if (this.tracker != null)
			{
				JSONObject data = new JSONObject();
				// The tracked value uses the raw name, not the display name that getName supplies
				// for the buttons.
				data.put("Talent", this.player.getStatModifiers().getRawName(this.selectedIndex));
				this.tracker.track("Talent Selected", data);
			}

			this.rebuildTalents();
			return DialogResult.GUI_REBUILT;
		}

		return DialogResult.NOTHING;
	}

	@Override
	public void resize()
	{
		this.titleLabel.setPadding(GameOptions.getInstance().getScale() * 2);
		for (int i = 0; i < this.talentButtons.size; i++)
			this.talentButtons.get(i).setPadding(GameOptions.getInstance().getScale());
		this.levelLabel.setPadding(GameOptions.getInstance().getScale() * 2);
		if (this.learnButton != null)
			this.learnButton.setPadding(GameOptions.getInstance().getScale() * 4);
		this.closeButton.setPadding(GameOptions.getInstance().getScale() * 4);

		this.dialog.setMinWidth(GameOptions.getInstance().getPanelWidth());
		this.dialog.setMinHeight(GameOptions.getInstance().getPanelHeight());
	}
}
