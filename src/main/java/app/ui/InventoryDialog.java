/*
 * Shows and runs the player's inventory window. rebuild() discards the old Frame and builds a
 * fresh widget tree from the creature's current slots: three equipment slots, a gold pile, a
 * scrolling grid of inventory slots and a column of action buttons. When title is set it builds a
 * text view of one item's description instead. handleClick turns a click into a selection, move,
 * drop, split, use or eat on the creature, usually rebuilds, and reports the outcome through its
 * return code. selectedSlot, title, message and scrollPosition survive each rebuild, and after a
 * return of 2 getWindow() yields a new Frame.
 */
package app.ui;

import static app.text.Strings.translate;

import app.effects.CooldownWidget;
import app.effects.MessageWidget;
import app.game.GameOptions;
import app.game.Level;
import app.game.MapRenderer;
import app.game.SaveSlot;
import app.script.Controller;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import game.world.Item;
import com.badlogic.gdx.utils.Array;
import ui.Filter;
import ui.Frame;
import ui.InputEvent;
import ui.LinearGroup;
import ui.ScrollPane;
import ui.Table;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;
import world.Creature;
import world.ItemStack;
import world.TurnManager;

public class InventoryDialog {
    /**
     * The player creature taken from the game at construction; every slot read and every item
     * action goes through it, and slot indices below zero name its equipment slots.
     */
    private final Creature inventory;
    private final Filter listener;
    /**
     * Source of the SaveSlot used for sounds and randomness, and the actor passed to canUse and
     * useItem.
     */
    private final TurnManager hero;
    /**
     * Only used here to reach the texture atlas that holds the action button images.
     */
    private final Level skin;
    /**
     * Receives error notes for refused moves, missing selections and failed splits.
     */
    private final MessageWidget log;

    /**
     * Replaced by a new Frame on every rebuild, so a reference to an older window stops being
     * current.
     */
    private Frame window;

    private TextLabel titleLabel;
    private LinearGroup itemRow;

    private ScrollPane slotGrid;
    /**
     * Every slot widget in build order: weapon, armor and ranged slots, the gold pile, then grid
     * slots 0 upward; handleClick scans it to find the clicked slot.
     */
    private Array<CooldownWidget> slots;
    private LinearGroup actionColumn;
    /**
     * Drop, info and split are built in every inventory view, whether or not anything is selected;
     * the click handlers check the selection themselves.
     */
    private CooldownWidget dropButton;
    private CooldownWidget infoButton;
    private CooldownWidget splitButton;

    // usable actions
    private CooldownWidget drinkButton;
    /**
     * The drink, read, use and eat buttons stay null unless the selected item's type calls for
     * them, so every later use checks for null first.
     */
    private CooldownWidget readButton;
    private CooldownWidget useButton;
    private CooldownWidget eatButton;

    private TextButton closeButton;
    /**
     * A non-null title switches rebuild to the description view; the close button sets it and
     * message back to null.
     */
    private String title;
    private String message;
    /**
     * Copied from the grid at the start of every click and put back after the next rebuild, so the
     * new grid opens at the old scroll offset.
     */
    private float scrollPosition;
    // -999 when no slot is selected
    private int selectedSlot;

    /**
     * Builds the window at once, so getWindow is usable right after construction; the first build
     * always has no title and no selection, which creates the inventory widgets that updateLayout
     * relies on later.
     */
    public InventoryDialog(Filter listener, TurnManager hero, MessageWidget log) {
        this.inventory  = hero.getGame().getPlayer();
        this.listener   = listener;
        this.hero       = hero;
        this.skin       = hero.getGame().getGame();
        this.log        = log;
        this.selectedSlot = -999;
        this.rebuild();
    }

    /**
     * Rebuilds everything from scratch and reads item state fresh, so the dialog only reflects
     * inventory changes after a rebuild. In the description view the grid, slot and button fields
     * are not recreated and keep the widgets of the last inventory build, which keeps updateLayout
     * and handleClick from meeting nulls.
     */
    private void rebuild() {
        TextureAtlas atlas = this.skin.getAtlas();

        this.window = new Frame();
        LinearGroup wrapper = new LinearGroup(LinearGroup.Orientation.VERTICAL);
        this.window.setChild(wrapper);

        this.titleLabel = new TextLabel();
        // With no title the heading is the translated word for inventory; otherwise it is the item
        // name set by the info button.
        if (this.title == null) {
            this.titleLabel.setText(translate("Inventory"));
        } else {
            this.titleLabel.setText(title);
        }
        wrapper.addActor(this.titleLabel);

        if (this.title == null) {
            LinearGroup itemWrapper = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
            wrapper.addActor(itemWrapper);

            this.itemRow = new LinearGroup(LinearGroup.Orientation.VERTICAL);
            this.itemRow.setAlignV(Widget.Align.TOP);
            itemWrapper.addActor(this.itemRow);

            this.slots = new Array<>(true, 0, CooldownWidget.class);

            // Weapon slot -1: an occupied slot shows its icon and count, with the selected style
            // only when it is the selection; an empty one gets the weapon placeholder style. The
            // priority stores the slot index, which handleClick reads back, e.g. a click on this
            // widget calls getItemInSlot(-1).
            CooldownWidget imageWidget = new CooldownWidget();
            ItemStack item = this.inventory.getItemInSlot(-1);
            if (item != null) {
                if (selectedSlot == -1) {
                    imageWidget.setStyle(GameOptions.getInstance().getSelectedSlot());
                }
                imageWidget.setImage(item.getIcon());
                imageWidget.setBadgeCount(item.getCount());
            } else {
                imageWidget.setStyle(GameOptions.getInstance().getWeaponSlot());
            }
            imageWidget.setListener(this.listener);
            imageWidget.setPriority(-1);
            this.itemRow.addActor(imageWidget);
            this.slots.add(imageWidget);

            // Armor slot -2, built the same way as the weapon slot with its own placeholder style.
            imageWidget = new CooldownWidget();
            item = this.inventory.getItemInSlot(-2);
            if (item != null) {
                if (selectedSlot == -2) {
                    imageWidget.setStyle(GameOptions.getInstance().getSelectedSlot());
                }
                imageWidget.setImage(item.getIcon());
                imageWidget.setBadgeCount(item.getCount());
            } else {
                imageWidget.setStyle(GameOptions.getInstance().getArmorSlot());
            }
            imageWidget.setListener(this.listener);
            imageWidget.setPriority(-2);
            this.itemRow.addActor(imageWidget);
            this.slots.add(imageWidget);

            // Ranged slot -3, same pattern with the ranged placeholder style.
            imageWidget = new CooldownWidget();
            item = this.inventory.getItemInSlot(-3);
            if (item != null) {
                if (selectedSlot == -3) {
                    imageWidget.setStyle(GameOptions.getInstance().getSelectedSlot());
                }
                imageWidget.setImage(item.getIcon());
                imageWidget.setBadgeCount(item.getCount());
            } else {
                imageWidget.setStyle(GameOptions.getInstance().getRangedSlot());
            }
            imageWidget.setListener(this.listener);
            imageWidget.setPriority(-3);
            this.itemRow.addActor(imageWidget);
            this.slots.add(imageWidget);

            // The gold pile gets no listener, no priority and no selected style, unlike the other
            // slots.
            imageWidget = new CooldownWidget();
            item = this.inventory.getGoldPile();
            if (item != null) {
                imageWidget.setImage(item.getIcon());
                imageWidget.setBadgeCount(item.getCount());
            } else {
                imageWidget.setStyle(GameOptions.getInstance().getGoldSlot());
            }
            this.itemRow.addActor(imageWidget);
            this.slots.add(imageWidget);

            this.slotGrid = new ScrollPane();
            itemWrapper.addActor(this.slotGrid);

            Table itemTable = new Table(4);
            itemTable.setAlignV(Widget.Align.TOP);
            itemTable.setAlignH(Widget.Align.LEFT);

            // One widget per slot index from 0 to size minus one; empty slots still get a widget
            // and listener so a selected item can be moved into them.
            int itemCount = this.inventory.getInventorySize();
            for (int i = 0; i < itemCount; i++) {
                item = this.inventory.getItemInSlot(i);

                imageWidget = new CooldownWidget();
                imageWidget.setPriority(i);
                imageWidget.setListener(this.listener);
                if (item != null) {
                    imageWidget.setImage(item.getIcon());
                    imageWidget.setBadgeCount(item.getCount());
                    if (selectedSlot == i) {
                        imageWidget.setStyle(GameOptions.getInstance().getSelectedSlot());
                    }
                }

                itemTable.add(imageWidget);
                this.slots.add(imageWidget);
            }
            this.slotGrid.setChild(itemTable);

            this.actionColumn = new LinearGroup(LinearGroup.Orientation.VERTICAL);
            this.actionColumn.setAlignV(Widget.Align.TOP);
            itemWrapper.addActor(this.actionColumn);

            this.dropButton = new CooldownWidget();
            this.dropButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
            this.dropButton.setImage(atlas.findRegion("inventory_drop"));
            this.dropButton.setListener(this.listener);
            this.actionColumn.addActor(this.dropButton);

            this.infoButton = new CooldownWidget();
            this.infoButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
            this.infoButton.setImage(atlas.findRegion("inventory_info"));
            this.infoButton.setListener(this.listener);
            this.actionColumn.addActor(this.infoButton);

            this.splitButton = new CooldownWidget();
            this.splitButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
            this.splitButton.setImage(atlas.findRegion("inventory_split"));
            this.splitButton.setListener(this.listener);
            this.actionColumn.addActor(this.splitButton);

            // The extra action buttons depend on the selected item's type; with no selection item
            // stays null and none of them is added.
            item = null;
            if (this.selectedSlot != -999) {
                item = this.inventory.getItemInSlot(this.selectedSlot);
            }

            this.drinkButton = null;
            if (item != null && item.getType().getType() == Item.ItemType.POTION) {
                this.drinkButton = new CooldownWidget();
                this.drinkButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
                this.drinkButton.setImage(atlas.findRegion("inventory_drink"));
                this.drinkButton.setListener(this.listener);
                this.actionColumn.addActor(this.drinkButton);
            }

            this.readButton = null;
            if (item != null && (item.getType().getType() == Item.ItemType.BOOK ||
                    item.getType().getType() == Item.ItemType.SCROLL)) {
                this.readButton = new CooldownWidget();
                this.readButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
                this.readButton.setImage(atlas.findRegion("inventory_read"));
                this.readButton.setListener(this.listener);
                this.actionColumn.addActor(this.readButton);
            }

            // Use appears only for quest or junk items whose category controller exists and
            // reports that the hero can use it.
            this.useButton = null;
            if (item != null && (item.getType().getType() == Item.ItemType.QUEST ||
                    item.getType().getType() == Item.ItemType.JUNK)) {
                Controller controller = item.getType().getCategory();
                if (controller != null && controller.canUse(this.hero)) {
                    this.useButton = new CooldownWidget();
                    this.useButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
                    this.useButton.setImage(atlas.findRegion("inventory_use"));
                    this.useButton.setListener(this.listener);
                    this.actionColumn.addActor(this.useButton);
                }
            }

            this.eatButton = null;
            if (item != null && (item.getType().getType() == Item.ItemType.FOOD)) {
                this.eatButton = new CooldownWidget();
                this.eatButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
                this.eatButton.setImage(atlas.findRegion("inventory_eat"));
                this.eatButton.setListener(this.listener);
                this.actionColumn.addActor(this.eatButton);
            }
        } else {
            // Description view: the stored message is shown as a wrapped label filling the width,
            // in place of the slots.
            TextLabel label = new TextLabel();
            label.setText(message);
            label.setWrap(true);
            label.setFillX(1);
            wrapper.addActor(label);
            wrapper.setFillX(1);
        }

        this.closeButton = new TextButton();
        this.closeButton.setText(translate("Close"));
        this.closeButton.setListener(this.listener);
        wrapper.addActor(this.closeButton);

        // Layout is set before restoring the scroll offset, and the restore runs only in the
        // inventory view because only that branch builds a new grid.
        this.updateLayout();

        if (title == null) {
            this.slotGrid.setScrollY(scrollPosition);
        }
    }

    public Widget getWindow() {
        return this.window;
    }

    // returns 0 when the event is not handled, 1 when the close button is clicked,
    // 2 after the dialog was rebuilt and 3 when handled without a rebuild
    public int handleClick(InputEvent event, MapRenderer renderer) {
        SaveSlot game = this.hero.getGame();
        // Saved before anything else because most branches end in rebuild, which replaces the grid
        // this offset is read from.
        this.scrollPosition = this.slotGrid.getScrollY();
        // handle click on close button
        if (event.getTarget() == this.closeButton) {
            // In the description view close goes back to the inventory rather than closing;
            // selectedSlot is kept, so the item stays selected.
            if (title != null) {
                // leave the item info and return to the inventory view
                title = null;
                message = null;
                rebuild();
                return 2;
            }
            return 1;
        }

        // handle click on inventory item
        for (int i = 0; i < this.slots.size; i++) {
            CooldownWidget wid = this.slots.get(i);
            // Slots are matched by widget identity, and the widget's priority is its slot index.
            if (wid == event.getTarget()) {
                ItemStack item = this.inventory.getItemInSlot(wid.getPriority());
                if (item != null) {
                    // Occupied slot with no selection: select it and play the item's inventory
                    // sound.
                    if (this.selectedSlot == -999) {
                        this.selectedSlot = wid.getPriority();
                        Sound sound = item.getType().getSound("inventory", game.getRandom());
                        if (sound != null) {
                            game.playSoundDefault(sound, this.inventory.getPosition(), SaveSlot.SoundMode.NO);
                        }
                        this.rebuild();
                        return 2;
                    }
                    // Clicking the selected slot again clears the selection.
                    if (this.selectedSlot == wid.getPriority()) {
                        this.selectedSlot = -999;
                        this.rebuild();
                        return 2;
                    }
                    // Another occupied slot: oldItem is read before the move because afterward the
                    // selected slot may hold something else. On OK both items' sounds play; on a
                    // refusal the matching error is logged, the selection stays, and 3 comes back
                    // without a rebuild, e.g. a selected potion clicked onto weapon slot -1 that
                    // moveItemBetweenSlots rejects with NOT_WEAPON logs the melee weapon note.
                    ItemStack oldItem = this.inventory.getItemInSlot(this.selectedSlot);
                    Creature.EquipResult result = this.inventory.moveItemBetweenSlots(this.selectedSlot, wid.getPriority(), game);
                    if (result == Creature.EquipResult.OK) {
                        this.selectedSlot = -999;
                        Sound sound = item.getType().getSound("inventory", game.getRandom());
                        if (sound != null) {
                            game.playSoundDefault(sound, this.inventory.getPosition(), SaveSlot.SoundMode.NO);
                        }
                        sound = oldItem.getType().getSound("inventory", game.getRandom());
                        if (sound != null) {
                            game.playSoundDefault(sound, this.inventory.getPosition(), SaveSlot.SoundMode.NO);
                        }
                        this.rebuild();
                        return 2;
                    } else if (result == Creature.EquipResult.NOT_WEAPON) {
                        this.log.addMessage(translate("Not a melee weapon!"), MessageWidget.NoteType.ERROR);
                    } else if (result == Creature.EquipResult.NOT_ARMOR) {
                        this.log.addMessage(translate("Not an armor!"), MessageWidget.NoteType.ERROR);
                    } else if (result == Creature.EquipResult.NOT_RANGED_WEAPON) {
                        this.log.addMessage(translate("Not a ranged weapon!"), MessageWidget.NoteType.ERROR);
                    }
                    return 3;
                }
                // Empty slot with a selection: move the selected item there, playing only its
                // sound on success. An empty slot with no selection matches nothing below, so the
                // method returns 0.
                if (this.selectedSlot != -999) {
                    ItemStack oldItem = this.inventory.getItemInSlot(this.selectedSlot);
                    Creature.EquipResult result = this.inventory.moveItemBetweenSlots(this.selectedSlot, wid.getPriority(), game);
                    if (result == Creature.EquipResult.OK) {
                        this.selectedSlot = -999;
                        Sound sound = oldItem.getType().getSound("inventory", game.getRandom());
                        if (sound != null) {
                            game.playSoundDefault(sound, this.inventory.getPosition(), SaveSlot.SoundMode.NO);
                        }
                        this.rebuild();
                        return 2;
                    } else if (result == Creature.EquipResult.NOT_WEAPON) {
                        this.log.addMessage(translate("Not a melee weapon!"), MessageWidget.NoteType.ERROR);
                    } else if (result == Creature.EquipResult.NOT_ARMOR) {
                        this.log.addMessage(translate("Not an armor!"), MessageWidget.NoteType.ERROR);
                    } else if (result == Creature.EquipResult.NOT_RANGED_WEAPON) {
                        this.log.addMessage(translate("Not a ranged weapon!"), MessageWidget.NoteType.ERROR);
                    }
                    return 3;
                }
            }
        }

        if (event.getTarget() == this.dropButton) {
            // The item is read before dropItem because its sound comes from the item, and the slot
            // may no longer hold it after the drop.
            if (this.selectedSlot != -999) {
                ItemStack item = this.inventory.getItemInSlot(this.selectedSlot);
                this.inventory.dropItem(this.selectedSlot, game);
                this.selectedSlot = -999;
                Sound sound = item.getType().getSound("inventory", game.getRandom());
                if (sound != null) {
                    game.playSoundDefault(sound, this.inventory.getPosition(), SaveSlot.SoundMode.NO);
                }
                this.rebuild();
                return 2;
            }
            this.log.addMessage(translate("Select item to drop first!"), MessageWidget.NoteType.ERROR);
            return 3;
        } else if (event.getTarget() == this.infoButton) {
            // Info switches to the description view by setting title and message; the selection is
            // left as it was.
            if (this.selectedSlot != -999) {
                ItemStack item = this.inventory.getItemInSlot(this.selectedSlot);
                Item type = item.getType();
                this.title = translate(type.getName());
                this.message = type.buildDescription();
                this.rebuild();
                return 2;
            }
            this.log.addMessage(translate("Select item first!"), MessageWidget.NoteType.ERROR);
            return 3;
        } else if (event.getTarget() == this.splitButton) {
            if (this.selectedSlot != -999) {
                ItemStack item = this.inventory.getItemInSlot(this.selectedSlot);
                // Failed splits log why and clear the selection; a successful split keeps it and
                // plays the sound. Every branch with a selection rebuilds and returns 2.
                Creature.StackResult result = this.inventory.splitStack(this.selectedSlot, game);
                if (result == Creature.StackResult.NOT_A_STACK) {
                    this.log.addMessage(translate("Only one item in stack!"), MessageWidget.NoteType.ERROR);
                    this.selectedSlot = -999;
                } else if (result == Creature.StackResult.NO_SPACE) {
                    this.log.addMessage(translate("Inventory is full!"), MessageWidget.NoteType.ERROR);
                    this.selectedSlot = -999;
                } else {
                    Sound sound = item.getType().getSound("inventory", game.getRandom());
                    if (sound != null) {
                        game.playSoundDefault(sound, this.inventory.getPosition(), SaveSlot.SoundMode.NO);
                    }
                }
                this.rebuild();
                return 2;
            }
            this.log.addMessage(translate("Select stack to split first!"), MessageWidget.NoteType.ERROR);
            return 3;
        } else if (event.getTarget() != null && (event.getTarget() == this.drinkButton ||
                event.getTarget() == this.readButton || event.getTarget() == this.useButton)) {
            // Drink, read and use all go to useItem; the non-null target test in the condition
            // stops a null target from matching a button field that was never built, and
            // eatButton's null test does the same below.
            if (this.selectedSlot != -999) {
                this.inventory.useItem(this.selectedSlot, this.hero, renderer);
                this.selectedSlot = -999;
                this.rebuild();
                return 2;
            }
            return 3;
        } else if (this.eatButton != null && event.getTarget() == this.eatButton) {
            if (this.selectedSlot != -999) {
                ItemStack item = this.inventory.getItemInSlot(this.selectedSlot);
                // A successful meal plays the item's use sound; a full stomach is reported through
                // the game's statistics, not the dialog log. Either way the selection is cleared.
                if (this.inventory.eatFood(this.selectedSlot, game)) {
                    Sound sound = item.getType().getSound("use", game.getRandom());
                    if (sound != null) {
                        game.playSoundDefault(sound, this.inventory.getPosition(), SaveSlot.SoundMode.NO);
                    }
                } else {
                    game.getStatistics().addMessage(translate("Your stomach is full!"), MessageWidget.NoteType.ERROR);
                }
                this.selectedSlot = -999;
                this.rebuild();
                return 2;
            }
            return 3;
        }
        // Any other target is left to the caller.
        return 0;
    }

    /**
     * Applies scale-dependent padding and sizes to the current widgets; it dereferences the grid,
     * slot and three fixed button fields, so it must run after the first inventory build.
     */
    public void updateLayout() {
        this.window.setPadding(15 * GameOptions.getInstance().getScale());
        this.titleLabel.setPadding(2 * GameOptions.getInstance().getScale());
        // One slot's size at the default style scale; the grid is at least this wide and tall,
        // e.g. 136 by 136 at scale 2.
        float itemSlotSize = 68 * CooldownWidget.getDefaultStyle().scale;
        this.itemRow.setPadding(GameOptions.getInstance().getScale() * 2);
        this.slotGrid.setMinWidth(itemSlotSize);
        this.slotGrid.setMinHeight(itemSlotSize);
        this.slotGrid.setPadding(GameOptions.getInstance().getScale() * 2);
        for (int i = 0; i < this.slots.size; i++) {
            CooldownWidget wid = this.slots.get(i);
            wid.setPadding(CooldownWidget.getDefaultStyle().scale / 2);
        }
        this.actionColumn.setPadding(GameOptions.getInstance().getScale() * 2);
        this.dropButton.setPadding(CooldownWidget.getDefaultStyle().scale / 2);
        this.infoButton.setPadding(CooldownWidget.getDefaultStyle().scale / 2);
        this.splitButton.setPadding(CooldownWidget.getDefaultStyle().scale / 2);
        // Optional buttons exist only for matching items, hence the null checks.
        if (this.drinkButton != null) {
            this.drinkButton.setPadding(CooldownWidget.getDefaultStyle().scale / 2);
        }
        if (this.readButton != null) {
            this.readButton.setPadding(CooldownWidget.getDefaultStyle().scale / 2);
        }
        if (this.useButton != null) {
            this.useButton.setPadding(CooldownWidget.getDefaultStyle().scale / 2f);
        }
        if (this.eatButton != null) {
            this.eatButton.setPadding(CooldownWidget.getDefaultStyle().scale / 2);
        }
        this.closeButton.setPadding(GameOptions.getInstance().getScale());
        // The description view gets at least the panel width so long text wraps in a wide box; the
        // inventory view has no minimum width.
        if (this.title != null) {
            this.window.setMinWidth(GameOptions.getInstance().getPanelWidth());
        } else {
            this.window.setMinWidth(0);
        }
    }
}
