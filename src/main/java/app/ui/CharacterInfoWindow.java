/*
 * Shows a player's stats in a window. The constructor reads the creature once into a multi-line
 * translated string, then builds a Frame around a vertical group holding a title, a scroll pane
 * that wraps the text, and a close button. The text is computed only at construction, so the panel
 * does not follow later stat changes. layout() takes paddings and minimum size from the current
 * GameOptions, and the constructor calls it last, once every widget it touches exists.
 */
package app.ui;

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
import world.Creature;
import world.ItemStack;
import world.Talents;

public class CharacterInfoWindow {
    private Frame root;
    private TextLabel titleLabel;
    private ScrollPane scrollPane;
    private TextButton closeButton;

    public CharacterInfoWindow(Filter listener, Creature player) {
        // The (int) cast makes the level print as a whole number.
        String text = Strings.translate("Level") + ": " +
                (int) player.getLevel() + "\n";
        text += Strings.translate("Experience") + ": " + player.getExperience() + " / "
                + player.getExperienceForNextLevel() + "\n";
        text += Strings.translate("Hitpoints") + ": " + player.getHealth() + " / "
                + player.getMaxHealth() + "\n";
        text += Strings.translate("Dodge") + ": " + player.getEvasion() + "\n";
        text += Strings.translate("Protection") + ": " + player.getArmor()
                + "\n";

        // Weapon damage and hit lines appear only when slot -1 holds an item, labelled with the
        // translated item name.
        ItemStack mainHandItem = player.getItemInSlot(-1);
        if (mainHandItem != null) {
            String weaponName = Strings.translate(mainHandItem.getDefinition().getName());
            text += weaponName + " " + Strings.translate("damage") + ": " +
                    player.getMeleeMinDamage() + " - "
                    + player.getMeleeMaxDamage() + "\n";
            text += weaponName + " " + Strings.translate("hit") + ": " +
                    player.getWeaponRating() + "\n";
        }
        // The unarmed lines are shown whether or not a weapon is held.
        text += Strings.translate("Unarmed damage") + ": " + player.getAttack() + " - "
                + player.getDefense() + "\n";
        text += Strings.translate("Unarmed hit") + ": " + player.getBaseAccuracy() + "\n";
        // Slot -3 follows the same pattern and adds a range line.
        ItemStack rangedItem = player.getItemInSlot(-3);
        if (rangedItem != null) {
            String weaponName = Strings.translate(rangedItem.getDefinition().getName());
            text += weaponName + " " + Strings.translate("damage") + ": "
                    + player.getRangedMinDamage() + " - " +
                    player.getRangedMaxDamage() + "\n";
            text += weaponName + " " + Strings.translate("hit") + ": " +
                    player.getRangedDefense() + "\n";
            text += weaponName + " " + Strings.translate("range") + ": " +
                    player.getRangedRange() + "\n";
        }
        // Talents are listed only when the modifiers exist and their total level is above zero;
        // the object's string conversion supplies the listing.
        Talents talents = player.getStatModifiers();
        if (talents != null) {
            if (talents.getTotalLevel() > 0) {
                text += "\n";
                text += Strings.translate("Talents:\n");
                text += talents;
            }
        }

        root = new Frame();
        LinearGroup layout = new LinearGroup(LinearGroup.Orientation.VERTICAL);
        layout.setFillX(1);
        layout.setFillY(1);
        root.setChild(layout);
        {
            titleLabel = new TextLabel();
            titleLabel.setText(Strings.translate("Character info"));
            layout.addActor(titleLabel);
            scrollPane = new ScrollPane();
            scrollPane.setIgnoreMinWidth(false);
            scrollPane.setFillX(1);
            scrollPane.setFillY(1);
            layout.addActor(scrollPane);
            {
                TextLabel label = new TextLabel();
                label.setText(text);
                label.setWrap(true);
                label.setFillX(1);
                scrollPane.setChild(label);
            }
            closeButton = new TextButton();
            closeButton.setText(Strings.translate("Close"));
            closeButton.setListener(listener);
            layout.addActor(closeButton);
        }
        layout();
    }

    public Widget getRoot() {
        return root;
    }

    public boolean isCloseClick(InputEvent event) {
        // Identity comparison: only events whose target is this exact button count as a close
        // click.
        return event.getTarget() == closeButton;
    }

    public void layout() {
        // Paddings scale with the UI scale. At scale 2 the frame gets 30, the pane and title 4,
        // and the button 2.
        root.setPadding(GameOptions.getInstance().getScale() * 15);
        scrollPane.setPadding(GameOptions.getInstance().getScale() * 2);
        titleLabel.setPadding(GameOptions.getInstance().getScale() * 2);
        closeButton.setPadding(GameOptions.getInstance().getScale());
        root.setMinWidth(GameOptions.getInstance().getPanelWidth());
        root.setMinHeight(GameOptions.getInstance().getPanelHeight());
    }
}
