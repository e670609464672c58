/*
 * Lets the player browse the store's products and start a purchase. The constructor builds the
 * widget tree, with one list button per store product mapped to its id, and can preselect a
 * product. The stage hands widget and key events to accept(), which changes the selection, pops
 * the screen, or locks every button and starts a purchase. render() polls the store each frame.
 * When the store reports changes, it unlocks packs, refreshes the shown product and re-enables the
 * buttons once the store is no longer busy, then draws a cover-scaled background beneath the
 * stage.
 */
package app.screens2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import app.effects.TextureImage;
import app.game.GameOptions;
import app.game.GameUtils;
import app.game.Level;
import app.text.Strings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import store.Product;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import ui.Filter;
import ui.InputEvent;
import ui.LinearGroup;
import ui.ScrollPane;
import ui.Stage;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;

public class BuyContentScreen implements Screen, Filter
{
  private Stage stage;
  private final Level game;
  /**
   * Id of the product shown in the details panel. It stays null until a product is chosen, and
   * while it is null showSelectedProduct only disables the buy button.
   */
  private String selectedProductId;
  private SpriteBatch spriteBatch;
  private Texture backgroundTexture;
  private LinearGroup productList;
  private ScrollPane productScroll;
  /**
   * Maps each product list button to its product id. accept() looks clicked buttons up here to
   * tell product buttons from the others, and setButtonsEnabled walks its keys.
   */
  private ObjectMap<TextButton, String> productButtons;
  private TextLabel descriptionLabel;
  private TextureImage productImage;
  private TextLabel detailsLabel;
  private TextButton buyButton;
  private TextLabel hintLabel;
  private TextButton backButton;
  /**
   * True while the shown product cannot be bought, because it is already owned or its price has
   * not arrived. This lets setButtonsEnabled(true) leave the buy button off.
   */
  private boolean purchaseBlocked;

  public BuyContentScreen(final Level game, String selectedProduct)
  {
    this.game = game;
    // buildLayout must run before the preselection below, because showSelectedProduct writes into
    // the widgets it creates.
    buildLayout();
    spriteBatch = new SpriteBatch();
    backgroundTexture = new Texture(Gdx.files.internal("screens/backgrounds/buy.png"));
    backgroundTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    if (selectedProduct != null)
    {
      selectedProductId = selectedProduct;
      // A preselected product fills the details panel at once, replacing the generic description.
      showSelectedProduct();
    }
  }

  private void buildLayout()
  {
    LinearGroup root = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    root.setFillX(1);
    root.setFillY(1);

    LinearGroup content = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
    content.setFillX(1);
    content.setFillY(1);
    root.addActor(content);

    productScroll = new ScrollPane();
    productScroll.setFillX(1);
    productScroll.setFillY(1);
    content.addActor(productScroll);

    LinearGroup detailsPanel = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    detailsPanel.setFillX(1);
    // The details panel sits inside the scroll pane so long descriptions can scroll. accept()
    // scrolls it back to the top whenever the selection changes.
    productScroll.setChild(detailsPanel);

    descriptionLabel = new TextLabel();
    descriptionLabel.setWrap(true);
    descriptionLabel.setFillX(1);
    descriptionLabel.setText(Strings.translate("Here you can buy extra content to the game. Select a product from the list at right to learn more."));
    descriptionLabel.setAlignment(Widget.Align.CENTER);
    detailsPanel.addActor(descriptionLabel);

    productImage = new TextureImage();
    detailsPanel.addActor(productImage);

    detailsLabel = new TextLabel();
    detailsLabel.setWrap(true);
    detailsLabel.setFillX(1);
    detailsLabel.setAlignment(Widget.Align.CENTER);
    // Stays disabled until a product that has details is shown.
    detailsLabel.setDisabled(true);
    detailsPanel.addActor(detailsLabel);

    buyButton = new TextButton();
    buyButton.setListener(this);
    // Starts disabled because a purchase needs selectedProductId, which is not set yet.
    buyButton.setDisabled(true);
    buyButton.setStyle(GameOptions.getInstance().getHighlightStyle());
    detailsPanel.addActor(buyButton);

    hintLabel = new TextLabel();
    hintLabel.setWrap(true);
    hintLabel.setFillX(1);
    hintLabel.setText(Strings.translate("Buying add-ons is a great way to support the development of the game! :)"));
    hintLabel.setAlignment(Widget.Align.CENTER);
    detailsPanel.addActor(hintLabel);

    productList = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    productList.setFillY(1);
    content.addActor(productList);

    productButtons = new ObjectMap<TextButton, String>();
    // Adds one button per store product, in the order getProducts returns them, each inside its
    // own horizontal pane.
    for (Product item : game.getStore().getProducts())
    {
      final LinearGroup productPane = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
      productPane.setFillY(1);
      productList.addActor(productPane);
      TextButton button = new TextButton();
      button.setText(item.getInfo().getTitle());
      button.setListener(this);
      productPane.addActor(button);
      productButtons.put(button, item.getInfo().getId());
    }

    backButton = new TextButton();
    backButton.setText(Strings.translate("Back"));
    backButton.setListener(this);
    root.addActor(backButton);

    stage      = new Stage();
    stage.setRoot(root);
    // Runs last because it pads widgets created above.
    updateButtonSizes();
  }

  /**
   * Derives every padding and the image tile count from the global scale, so resize() calls it
   * again. Example: a scale of 2 gives label and list padding 10, button padding 20 and a tile
   * count of 4.
   */
  private void updateButtonSizes()
  {
    descriptionLabel.setPadding(5 * GameOptions.getInstance().getScale());
    detailsLabel.setPadding(5 * GameOptions.getInstance().getScale());
    hintLabel.setPadding(5 * GameOptions.getInstance().getScale());
    buyButton.setPadding(10 * GameOptions.getInstance().getScale());
    productList.setPadding(5 * GameOptions.getInstance().getScale());
    backButton.setPadding(10 * GameOptions.getInstance().getScale());
    productImage.setTileCount(2 * GameOptions.getInstance().getScale());
  }

  /**
   * Rebuilds the details panel from the selected product and assumes the store returns a product
   * for that id. The buy button ends in one of three states: owned, price still missing, or priced
   * and buyable. purchaseBlocked is set to match each state.
   */
  private void showSelectedProduct()
  {
    if (selectedProductId == null)
    {
      buyButton.setDisabled(true);
      return;
    }
    buyButton.setDisabled(false);
    Product product = game.getStore().getProduct(selectedProductId);
    String description = product.getInfo().getTitle();
    if (product.getInfo().getDescription() != null)
    {
      // A blank line separates the title from the description; a null description leaves only the
      // title.
      description += "\n\n" + product.getInfo().getDescription();
    }
    descriptionLabel.setText(description);
    productImage.setTexture(product.getInfo().getImage());
    if (product.getInfo().getDetails() != null)
    {
      detailsLabel.setText(product.getInfo().getDetails());
      detailsLabel.setDisabled(false);
    }
    else detailsLabel.setDisabled(true);
    if (game.getStore().isPurchased(selectedProductId))
    {
      buyButton.setEnabled(false);
      buyButton.setText(Strings.translate("Already bought!"));
      purchaseBlocked = true;
    }
    else
    {
      // A missing currency or price means the price has not been fetched yet. render() calls this
      // method again whenever the store reports changes, so the label can switch to the price once
      // it arrives.
      if (product.getCurrency() == null || product.getPrice() == null)
      {
        buyButton.setEnabled(false);
        buyButton.setText(Strings.translate("Fetching price..."));
        purchaseBlocked = true;
      }
      else
      {
        buyButton.setText(Strings.translate("Buy it!") + " " + Strings.translate("Price") + ": " + product.getPrice() + " " + product.getCurrency());
        buyButton.setEnabled(true);
        purchaseBlocked = false;
      }
    }
    // A product note replaces the default support hint; without a note the hint label is disabled.
    if (product.getInfo().getNote() != null)
    {
      hintLabel.setText(product.getInfo().getNote());
      hintLabel.setDisabled(false);
    }
    else hintLabel.setDisabled(true);
  }

  /**
   * Locks or unlocks all buttons together around a purchase. Example: enabled true with
   * purchaseBlocked true enables the back and list buttons but keeps buy off.
   */
  private void setButtonsEnabled(boolean enabled)
  {
    buyButton.setEnabled(enabled && !purchaseBlocked);
    backButton.setEnabled(enabled);
    for (TextButton button : productButtons.keys())
    {
      button.setEnabled(enabled);
    }
  }

  @Override
  public void show()
  {
    // Input goes to the stage only while the screen is shown or resumed; pause() and hide()
    // detach it.
    Gdx.input.setInputProcessor(stage);
    stage.setFilter(this);
  }

  @Override
  public void pause()
  {
    Gdx.input.setInputProcessor(null);
    stage.setFilter(null);
  }

  @Override
  public void resize(int aWidth, int aHeight)
  {
    stage.resize(aWidth, aHeight);
    updateButtonSizes();
    // Column-major orthographic projection that maps pixel coordinates 0..width and 0..height onto
    // -1..1 for the sprite batch. Example: a width of 800 gives x' = x * 2/800 - 1, so x = 400
    // lands at 0.
    float[] values = {2.0f / aWidth, 0.0f, 0.0f, 0.0f, 0.0f, 2.0f / aHeight, 0.0f, 0.0f, 0.0f, 0.0f, -2.0f, 0.0f, -1.0f, -1.0f, -1.0f, 1.0f};
    Matrix4 m = new Matrix4(values);
    spriteBatch.setProjectionMatrix(m);
  }

  @Override
  public boolean accept(InputEvent event)
  {
    // Returning true marks the event as handled; any event not matched below falls through to
    // false.
    if (event.getType() == InputEvent.InputEventType.KEY_PRESS)
    {
      // key code 4 is the back key
      if (event.getPointer() == 4)
      {
        game.getScreens().pop();
        return true;
      }
    }
    else if (event.getType() == InputEvent.InputEventType.WIDGET)
    {
      Widget w = event.getTarget();
      if (w == backButton)
      {
        game.getScreens().pop();
        return true;
      }
      if (w == buyButton)
      {
        // Buttons are locked before the purchase starts. render() unlocks them once the store
        // reports changes and is no longer busy.
        setButtonsEnabled(false);
        game.getStore().purchase(selectedProductId);
        return true;
      }
      if (w instanceof TextButton)
      {
        TextButton button = (TextButton)w;
        String productId = productButtons.get(button);
        if (productId != null)
        {
          // Clicking the product that is already selected is consumed but rebuilds nothing.
          if (!productId.equals(selectedProductId))
          {
            selectedProductId = productId;
            showSelectedProduct();
            // A new selection scrolls the details back to the top.
            productScroll.setScrollY(0.0f);
          }
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void dispose()
  {
    spriteBatch.dispose();
    // With the batch set to null, render() returns early if it runs after dispose.
    spriteBatch = null;
    backgroundTexture.dispose();
    backgroundTexture = null;
    productImage.setTexture(null);
  }

  @Override
  public void resume()
  {
    Gdx.input.setInputProcessor(stage);
    stage.setFilter(this);
  }

  @Override
  public void render(float dt)
  {
    if (spriteBatch == null) return;
    // The store is polled every frame. A change unlocks packs and refreshes the owned state or
    // price of the shown product. It also restores the buttons unless a store operation is still
    // running.
    if (game.getStore().hasChanges())
    {
      GameUtils.unlockPacks(game.getStore(), null);
      showSelectedProduct();
      setButtonsEnabled(!game.getStore().isBusy());
    }
    stage.update();
    GL20 gl = Gdx.graphics.getGL20();
    spriteBatch.begin();
    // The larger ratio makes the image cover the whole screen, and the excess is split evenly, so
    // offsets go negative. Example: a 1920 x 1080 screen and a 1024 x 1024 texture give
    // zoom 1.875, bw = bh = 1920 and a y offset of -420.
    float zoom = Math.max(
        (float)Gdx.graphics.getWidth()/backgroundTexture.getWidth(),
        (float)Gdx.graphics.getHeight()/backgroundTexture.getHeight());
    int bw = (int)(backgroundTexture.getWidth() * zoom);
    int bh = (int)(backgroundTexture.getHeight() * zoom);
    spriteBatch.draw(backgroundTexture,
        (Gdx.graphics.getWidth()-bw)/2.0f,
        (Gdx.graphics.getHeight()-bh)/2.0f,
        bw, bh);
    spriteBatch.end();
    // The stage is drawn after the batch ends so the widgets appear over the background.
    stage.draw(gl);
  }

  @Override
  public void hide()
  {
    Gdx.input.setInputProcessor(null);
    stage.setFilter(null);
  }
}
