/*
 * Sprite showing a cell's whole texture, mirrored horizontally when fullscreen is true and
 * vertically when vsync is true, through TextureRegion.flip.
 */
package app.screens;

import ui.grid.Cell;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.entity.SpriteEntity;

public class FlagsScreen extends SpriteEntity {

  private boolean fullscreen;
  private boolean vsync;
  private Cell game;

  public FlagsScreen(Cell game, boolean fullscreen, boolean vsync) {
    this.fullscreen = fullscreen;
    this.vsync = vsync;
    this.game = game;
    TextureRegion region = new TextureRegion(game.getTexture());
    region.flip(fullscreen, vsync);
    this.setRegion(region);
  }
}
