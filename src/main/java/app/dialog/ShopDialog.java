/*
 * Runs a two-way shop between the player and a shopkeeper creature, all in one frame rebuilt from
 * dialog state. The buying flag picks whose inventory is listed, selectedIndex holds the chosen
 * inventory slot or -999 for none, and a non-null itemTitle switches the frame to an item
 * description view. handleInput changes that state, performs trades through buyItem on the
 * receiving creature, and calls rebuild. rebuild recreates every widget, refreshes the gold and
 * price text, and ends with resize and a restored scroll offset.
 */
package app.dialog;

import app.effects.CooldownWidget;
import app.effects.MessageWidget;
import app.game.GameOptions;
import app.game.SaveSlot;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.audio.Sound;
import game.world.Item;
import game.world.Item.ItemType;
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
import ui.Widget.Align;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class ShopDialog extends DialogScreen {

  private final SaveSlot context;
  private final Creature shopkeeper;
  private final String title;
  /**
   * Receives error notes such as lack of gold or a full pack, and a hint when the info button is
   * used with nothing selected.
   */
  private final MessageWidget messages;
  private Frame root6;
  private TextLabel titleLabel;
  private ScrollPane scroll;
  /**
   * One widget per grid cell in display order; a cell's priority holds the inventory slot index it
   * shows, or -999 for filler cells.
   */
  private Array<CooldownWidget> itemButtons;
  private CooldownWidget inventoryInfo;
  private TextLabel goldLabel;
  private TextLabel priceLabel;
  private TextButton actionButton;
  private TextButton closeButton;
  private TextButton toggleButton;
  private boolean buying;
  private int selectedIndex;
  private Filter stage3;
  /**
   * Non-null only while the description view is shown; itemDescription holds its body text.
   */
  private String itemTitle;
  private String itemDescription;
  /**
   * Vertical scroll offset saved at the start of every input event, so that the new scroll pane
   * made by rebuild opens at the same place.
   */
  private float scrollPosition;

  public ShopDialog(SaveSlot context, MessageWidget messages, Creature shopkeeper, String title) {
    this.context = context;
    this.shopkeeper = shopkeeper;
    this.title = title;
    this.messages = messages;
    this.buying = true;
    // -999 means no slot is selected
    this.selectedIndex = -999;
  }

  /**
   * Recreates the whole frame content from buying, selectedIndex and itemTitle and replaces every
   * widget field, so widget references taken before a call point to discarded widgets afterwards.
   */
  private void rebuild() {
    TextureAtlas drawableHelper = this.context.getGame().getDrawables();
    Creature player = this.context.getPlayerCreature();
    LinearGroup mainGroup = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    this.root6.setChild(mainGroup);

    this.titleLabel = new TextLabel();
    if (this.itemTitle == null) {
      if (this.buying) {
        this.titleLabel.setText(this.title);
      } else {
        this.titleLabel.setText(Strings.translate("My items"));
      }
    } else {
      this.titleLabel.setText(this.itemTitle);
    }
    mainGroup.addActor(this.titleLabel);
    // In list mode the frame shows the item grid with an info button beside it, the gold and price
    // lines, and the action, Close and Buy/Sell buttons.
    if (this.itemTitle == null) {
      LinearGroup middleGroup = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
      middleGroup.setAlignV(Align.TOP);
      mainGroup.addActor(middleGroup);
      this.scroll = new ScrollPane();
      this.scroll.setIgnoreMinWidth(false);
      middleGroup.addActor(this.scroll);
      Table table = new Table(4);
      table.setAlignV(Align.TOP);
      table.setAlignH(Align.LEFT);
      this.itemButtons = new Array<CooldownWidget>(true, 0, CooldownWidget.class);
      this.scroll.setChild(table);

      this.inventoryInfo = new CooldownWidget();
      this.inventoryInfo.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
      this.inventoryInfo.setImage(drawableHelper.findRegion("inventory_info"));
      this.inventoryInfo.setListener(this.stage3);
      this.inventoryInfo.setAlignV(Align.TOP);
      middleGroup.addActor(this.inventoryInfo);

      this.goldLabel = new TextLabel();
      mainGroup.addActor(this.goldLabel);

      this.priceLabel = new TextLabel();
      mainGroup.addActor(this.priceLabel);

      LinearGroup groupHoriz = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
      mainGroup.addActor(groupHoriz);

      this.actionButton = new TextButton();
      this.actionButton.setListener(this.stage3);
      groupHoriz.addActor(this.actionButton);

      this.closeButton = new TextButton();
      this.closeButton.setText(Strings.translate("Close"));
      this.closeButton.setListener(this.stage3);
      groupHoriz.addActor(this.closeButton);

      this.toggleButton = new TextButton();
      this.toggleButton.setText(Strings.translate("Buy/Sell"));
      this.toggleButton.setListener(this.stage3);
      groupHoriz.addActor(this.toggleButton);

      this.itemButtons.clear();
      table.clear();

      Creature ownerCreature;
      // The listed inventory belongs to the shopkeeper while buying and to the player while
      // selling.
      if (this.buying) {
        ownerCreature = this.shopkeeper;
      } else {
        ownerCreature = player;
      }
      int invSize = ownerCreature.getInventorySize();
      for (int i = 0; i < invSize; ++i) {
        ItemStack item = ownerCreature.getItemInSlot(i);
        // Empty slots are skipped, so grid position and slot index can differ; the priority keeps
        // the real slot index for selection.
        if (item != null) {
          CooldownWidget slot = new CooldownWidget();
          slot.setImage(item.getIcon());
          slot.setPriority(i);
          slot.setBadgeCount(item.getCount());
          slot.setListener(this.getStage());
          if (this.selectedIndex == i) {
            slot.setStyle(GameOptions.getInstance().getSelectedSlot());
          }
          table.add(slot);
          this.itemButtons.add(slot);
        }
      }
      // pad with empty slots to at least 12, filling whole rows of 4
      while (this.itemButtons.size < 12 || this.itemButtons.size % 4 != 0) {
        // With 5 items this adds 7 fillers for 12 cells; with 13 items it adds 3 for 16, giving
        // full rows of 4.
        CooldownWidget emptySlot = new CooldownWidget();
        emptySlot.setPriority(-999);
        emptySlot.setListener(this.getStage());
        table.add(emptySlot);
        this.itemButtons.add(emptySlot);
      }

      ItemStack itemSelected;
      // The gold shown is the buyer's purse: the player's while buying, the shopkeeper's while
      // selling.
      if (this.buying) {
        this.goldLabel.setText(Strings.format("You have %d gold", player.getGold()));
      } else {
        this.goldLabel.setText(Strings.format("Shopkeeper has %d gold", this.shopkeeper.getGold()));
      }

      if (this.selectedIndex != -999) {
        if (this.buying) {
          itemSelected = this.shopkeeper.getItemInSlot(this.selectedIndex);
        } else {
          itemSelected = player.getItemInSlot(this.selectedIndex);
        }
      } else {
        itemSelected = null;
      }
      if (itemSelected != null) {
        int price;
        // The first argument of getEffectiveValue is the creature that receives the item and the
        // second is the one giving it up, so the argument order swaps with the trade direction.
        if (this.buying) {
          price = itemSelected.getEffectiveValue(player, this.shopkeeper);
        } else {
          price = itemSelected.getEffectiveValue(this.shopkeeper, player);
        }
        this.priceLabel.setText(Strings.format("%d gold / item", price));
        // A quest item offered for sale keeps its selection but gets a refusal in place of its
        // price, and the action button is hidden for it below.
        if (!this.buying && itemSelected.getType().getType() == ItemType.QUEST) {
          this.priceLabel.setText(Strings.translate("Can't sell quest items!"));
        }
      } else {
        if (this.buying) {
          this.priceLabel.setText(Strings.translate("Select an item to buy!"));
        } else {
          this.priceLabel.setText(Strings.translate("Select an item to sell!"));
        }
      }

      if (this.buying) {
        this.actionButton.setText(Strings.translate("Buy it!"));
      } else {
        this.actionButton.setText(Strings.translate("Sell it!"));
      }
      // Hidden with no selection, and for a quest item while selling.
      this.actionButton.setVisible(itemSelected != null
          && !(!this.buying && itemSelected.getType().getType() == ItemType.QUEST));

    } else {
      // Description view: only the item name, its wrapped description and a Close button that
      // returns to the list.
      TextLabel item = new TextLabel();
      item.setText(this.itemDescription);
      item.setWrap(true);
      item.setFillX(1);
      mainGroup.addActor(item);
      this.closeButton = new TextButton();
      this.closeButton.setText(Strings.translate("Close"));
      this.closeButton.setListener(this.stage3);
      mainGroup.addActor(this.closeButton);
      mainGroup.setFillX(1);
    }

    resize();
    // The saved offset is applied after resize, on the freshly laid-out pane; the description view
    // makes no new pane to scroll.
    if (this.itemTitle == null) {
      this.scroll.setScrollY(this.scrollPosition);
    }
  }

  @Override
  protected Widget buildRoot(Filter stage) {
    this.stage3 = stage;
    this.root6 = new Frame();
    rebuild();
    return this.root6;
  }

  @Override
  public DialogResult handleInput(InputEvent event) {
    // Taken before any branch so that every rebuild below restores the current scroll position.
    this.scrollPosition = this.scroll.getScrollY();
    Creature player = this.context.getPlayerCreature();
    if (event.getTarget() == this.closeButton) {
      // Close in the description view returns to the list with the selection kept; only in list
      // mode does it close the dialog.
      if (this.itemTitle != null) {
        this.itemTitle = null;
        this.itemDescription = null;
        rebuild();
        return DialogResult.GUI_REBUILT;
      }
      return DialogResult.CLOSED;
    }
    if (event.getTarget() == this.inventoryInfo) {
      // Opening the description needs a selected slot; the item's translated name becomes the view
      // title.
      if (this.selectedIndex != -999) {
        Item item2;
        if (this.buying) {
          item2 = this.shopkeeper.getItemInSlot(this.selectedIndex).getType();
        } else {
          item2 = player.getItemInSlot(this.selectedIndex).getType();
        }
        this.itemTitle = Strings.translate(item2.getName());
        this.itemDescription = item2.buildDescription();
        this.rebuild();
        return DialogResult.GUI_REBUILT;
      } else {
        this.messages.addMessage(Strings.translate("Select item first!"), MessageWidget.NoteType.ERROR);
      }
    }
    if (event.getTarget() == this.toggleButton) {
      // Switching sides clears the selection, since the index referred to the other creature's
      // inventory.
      this.buying = !this.buying;
      this.selectedIndex = -999;
      rebuild();
      return DialogResult.GUI_REBUILT;
    }
    if (this.actionButton != null && event.getTarget() == this.actionButton) {
      int result;
      if (this.buying) {
        ItemStack toBuy = this.shopkeeper.getItemInSlot(this.selectedIndex);
        // buyItem is called on the receiving creature with the giver and the slot index; -1 and -2
        // are reported as errors, and any other result plays the item's inventory sound.
        result = player.buyItem(this.shopkeeper, this.selectedIndex, this.context);
        if (result == -1) {
          this.messages.addMessage(Strings.translate("Not enough gold!"), MessageWidget.NoteType.ERROR);
        } else if (result == -2) {
          this.messages.addMessage(Strings.translate("Inventory full!"), MessageWidget.NoteType.ERROR);
        } else {
          Sound buySound = toBuy.getType().getSound("inventory", this.context.getRandom());
          if (buySound != null) {
            this.context.playSoundDefault(buySound, player.getPosition(), SaveSlot.SoundMode.NO);
          }
          // A result of 0 clears the selection; other non-negative results keep it on the same
          // slot.
          if (result == 0) {
            this.selectedIndex = -999;
          }
        }
      } else {
        ItemStack toSell = player.getItemInSlot(this.selectedIndex);
        // Selling mirrors buying with the roles swapped: the shopkeeper receives and pays, with
        // its own messages for -1 and -2.
        result = this.shopkeeper.buyItem(player, this.selectedIndex, this.context);
        if (result == -1) {
          this.messages.addMessage(Strings.translate("Shopkeeper out of gold!"), MessageWidget.NoteType.ERROR);
        } else if (result == -2) {
          this.messages.addMessage(Strings.translate("Shopkeeper's pack is full!"), MessageWidget.NoteType.ERROR);
        } else {
          Sound sellSound = toSell.getType().getSound("inventory", this.context.getRandom());
          if (sellSound != null) {
            this.context.playSoundDefault(sellSound, player.getPosition(), SaveSlot.SoundMode.NO);
          }
          if (result == 0) {
            this.selectedIndex = -999;
          }
        }
      }
      rebuild();
      return DialogResult.GUI_REBUILT;
    }
    for (int i = 0; i < this.itemButtons.size; ++i) {
      CooldownWidget btn = this.itemButtons.get(i);
      if (btn == event.getTarget()) {
        // A filler cell clears any selection, rebuilding only if one existed; otherwise the click
        // is just consumed.
        if (btn.getPriority() == -999) {
          if (this.selectedIndex != -999) {
            this.selectedIndex = -999;
            rebuild();
            return DialogResult.GUI_REBUILT;
          }
          return DialogResult.EVENT_CONSUMED;
        } else if (this.selectedIndex == btn.getPriority()) {
          // Clicking the already selected slot again deselects it.
          this.selectedIndex = -999;
          rebuild();
          return DialogResult.GUI_REBUILT;
        } else {
          // Any other item cell selects its slot and plays that item's inventory sound.
          this.selectedIndex = btn.getPriority();
          ItemStack item = null;
          if (this.buying) {
            item = this.shopkeeper.getItemInSlot(this.selectedIndex);
          } else {
            item = player.getItemInSlot(this.selectedIndex);
          }
          final Sound pickupSound = item.getType().getSound("inventory", this.context.getRandom());
          if (pickupSound != null) {
            this.context.playSoundDefault(pickupSound, player.getPosition(), SaveSlot.SoundMode.NO);
          }
          rebuild();
          return DialogResult.GUI_REBUILT;
        }
      }
    }
    return DialogResult.NOTHING;
  }

  @Override
  public void resize() {
    // One grid row is 51 style-scaled units tall, and the scroll pane is kept at least that high
    // so one row of slots fits.
    float slotSize = CooldownWidget.getDefaultStyle().scale * 51.0f;
    this.root6.setPadding(GameOptions.getInstance().getScale() * 15);
    this.titleLabel.setPadding(GameOptions.getInstance().getScale() * 2);
    this.scroll.setMinHeight(slotSize);
    this.scroll.setPadding(GameOptions.getInstance().getScale() * 2);
    for (int i = 0; i < this.itemButtons.size; ++i) {
      this.itemButtons.get(i).setPadding(CooldownWidget.getDefaultStyle().scale / 2.0f);
    }
    this.inventoryInfo.setPadding(GameOptions.getInstance().getScale() * 3);
    this.goldLabel.setPadding(GameOptions.getInstance().getScale() * 2);
    this.priceLabel.setPadding(GameOptions.getInstance().getScale() * 2);
    this.actionButton.setPadding(GameOptions.getInstance().getScale());
    this.closeButton.setPadding(GameOptions.getInstance().getScale());
    this.toggleButton.setPadding(GameOptions.getInstance().getScale());
    // The description view gets the panel width as its minimum so the wrapped description spans
    // the panel; list mode sets no minimum.
    if (this.itemTitle != null) {
      this.root6.setMinWidth(GameOptions.getInstance().getPanelWidth());
    } else {
      this.root6.setMinWidth(0);
    }
  }
}
