/*
 * Dialog that lets the player take items from one map point. The constructor captures the item
 * list there once, rebuild() lays it out as a four-column grid of slots, and handleInput moves the
 * clicked stack into the player's inventory. Slot i always matches groundItems entry i, so taken
 * stacks become null and leave an empty slot. When a container tile ends up with no items,
 * removeIfEmpty degrades it.
 */
package app.ui;

import app.dialog.DialogScreen;
import app.effects.CooldownWidget;
import app.effects.MessageWidget;
import app.game.GameOptions;
import app.game.SaveSlot;
import com.badlogic.gdx.audio.Sound;
import geom.Point;
import app.text.Strings;
import ui.Filter;
import ui.Frame;
import ui.InputEvent;
import ui.LinearGroup;
import ui.ScrollPane;
import ui.Table;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;
import com.badlogic.gdx.utils.Array;
import world.Creature;
import world.ItemStack;
import world.Level;

public class PickUpWindow extends DialogScreen {
    private Filter listener;
    private Frame root2;
    private TextLabel titleLabel;
    private ScrollPane itemList;
    private TextButton closeButton;
    private Array<CooldownWidget> slots;

    private final SaveSlot game;
    private final Point entity;
    private final Creature player;
    private final Array<ItemStack> groundItems;
    private final MessageWidget messages;

    /**
     * Saved on each input and reapplied at the end of rebuild, so rebuilding keeps the list's
     * scroll offset.
     */
    private float scrollPosition;

    public PickUpWindow(SaveSlot game, Point entity, Creature player,
            MessageWidget messages) {
        this.game = game;
        this.entity = entity;
        this.player = player;
        // Fetched once. Entries that are picked up are set to null in this array rather than
        // fetched again.
        this.groundItems = game.getWorld().getAllItemsAt(entity);
        this.messages = messages;
    }

    /**
     * Degrades the tile only if it is a container and the world has no items left at the point; a
     * null list counts as empty.
     */
    private void removeIfEmpty() {
        Level level = game.getWorld().getLevel();
        if (level.tileAt(entity).isContainer()) {
            Array<ItemStack> list = game.getWorld().getItemsAt(entity);
            if (list == null || list.size == 0) {
                level.degradeTile(entity);
            }
        }
    }

    @Override
    protected Widget buildRoot(Filter listener) {
        this.listener = listener;
        this.root2 = new Frame();
        // The listener must be stored before rebuild, which attaches it to each filled slot and to
        // the close button.
        this.rebuild();
        return this.root2;
    }

    @Override
    public DialogResult handleInput(InputEvent event) {
        scrollPosition = itemList.getScrollY();

        if (event.getTarget() == closeButton) {
            removeIfEmpty();
            return DialogResult.CLOSED;
        }

        // Only the first groundItems.size slots are checked, so filler slots past them never
        // match.
        for (int i = 0; i < groundItems.size; i++) {
            CooldownWidget item = slots.get(i);
            if (event.getTarget() != item) continue;
            ItemStack stack = groundItems.get(i);
            if (stack == null) continue;

            int oldCount = stack.getCount();
            // A null return means the whole stack was taken; otherwise the returned stack holds
            // what is left.
            ItemStack remainingStack = player.pickUpItem(stack, false, game);

            if (remainingStack == null) {
                game.getWorld().removeItem(stack, game);
                removeIfEmpty();
                // Setting the entry to null instead of removing it keeps later slots aligned with
                // their stacks.
                groundItems.set(i, null);

                // Play sound
                Sound sound = stack.getDefinition().getSound("inventory",
                        game.getSoundContext());
                if (sound != null) {
                    game.playSoundDefault(sound,
                            player.getPosition(), SaveSlot.SoundMode.NO);
                }

                // Check if all slots are empty
                for (int j = 0; j < groundItems.size; j++) {
                    if (groundItems.get(j) != null) {
                        rebuild();
                        return DialogResult.GUI_REBUILT;
                    }
                }
                // Every slot is empty, so the dialog closes; removeIfEmpty has already run above.
                return DialogResult.CLOSED;
            } else {
                // Example: a stack of 10 with 6 left over is a partial pickup and redraws the
                // badges; 10 left over means nothing fit.
                if (remainingStack.getCount() < oldCount) {
                    // Play sound
                    Sound sound = stack.getDefinition().getSound("inventory",
                            game.getSoundContext());
                    if (sound != null) {
                        game.playSoundDefault(sound,
                                player.getPosition(), SaveSlot.SoundMode.NO);
                    }
                    rebuild();
                    return DialogResult.GUI_REBUILT;
                } else {
                    // The loop continues, and the method then returns NOTHING.
                    messages.addMessage(Strings.translate("Inventory full!"),
                            MessageWidget.NoteType.ERROR);
                }
            }
        }

        return DialogResult.NOTHING;
    }

    @Override
    public void resize() {
        root2.setPadding(15 * GameOptions.getInstance().getScale());
        titleLabel.setPadding(2 * GameOptions.getInstance().getScale());
        // Slot padding below is half the style scale, and the list area is a square of 68 scales.
        float size = CooldownWidget.getDefaultStyle().scale * 68f;
        itemList.setMinWidth(size);
        itemList.setMinHeight(size);
        itemList.setPadding(2 * GameOptions.getInstance().getScale());
        for (int i = 0; i < slots.size; i++)
            slots.get(i).setPadding(CooldownWidget.getDefaultStyle().scale / 2f);
        closeButton.setPadding(GameOptions.getInstance().getScale());
    }

    public void rebuild() {
        if (root2 == null)
            root2 = new Frame();
        LinearGroup layout = new LinearGroup(LinearGroup.Orientation.VERTICAL);
        root2.setChild(layout);

        titleLabel = new TextLabel();
        titleLabel.setText(Strings.translate("Pick up items"));
        layout.addActor(titleLabel);

        itemList = new ScrollPane();
        layout.addActor(itemList);
        // Four slots per row, rounded up, with at least four rows. For example, 5 items give 4
        // rows (16 slots) and 17 items give 5 rows (20 slots).
        int rows = Math.max(4, (groundItems.size + 4 - 1) / 4);
        Table table = new Table(4);
        int i = 0;
        slots = new Array<>(true, 0, CooldownWidget.class);
        for (; i < groundItems.size; i++) {
            ItemStack stack = groundItems.get(i);
            CooldownWidget item = new CooldownWidget();
            // A null entry still takes a slot so indices stay aligned, but it gets no image, badge
            // or listener.
            if (stack != null) {
                item.setImage(stack.getIcon());
                item.setBadgeCount(stack.getCount());
                item.setListener(listener);
            }
            table.add(item);
            slots.add(item);
        }
        // Filler slots pad the grid out to rows times four.
        for (; i < rows * 4; i++) {
            CooldownWidget item = new CooldownWidget();
            item.setBadgeCount(1);
            table.add(item);
            slots.add(item);
        }
        itemList.setChild(table);

        closeButton = new TextButton();
        closeButton.setText(Strings.translate("Close"));
        closeButton.setListener(listener);
        layout.addActor(closeButton);

        // resize runs once every widget exists, and then the saved scroll offset is applied to the
        // new pane.
        resize();
        itemList.setScrollY(scrollPosition);
    }
}
