/*
 * Builds a world map widget from a save slot: the background texture and each reveal texture whose
 * file exists are loaded at once and stacked in draw order. Quest markers and the player icon are
 * then drawn over them. Positions are in unscaled map pixels, with y measured down from the top,
 * and the option scale converts them to screen pixels. The player's map position comes from the
 * level's world map rectangle and the creature's place within the level.
 */
package app.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.game.GameOptions;
import app.game.SaveSlot;
import com.badlogic.gdx.assets.AssetManager;

import geom.LegacyPos;
import geom.Point;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Array;

import ui.Widget;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import world.Creature;
import world.Level;

import java.util.Collection;

public class WorldMapActor extends Widget {
  /**
   * These stay null until loadTextures runs, so it must be called before any map is drawn.
   */
  private static TextureAtlas.AtlasRegion playerIcon, questIcon;

  private final Creature worldMap;
  private final SaveSlot playerState;
  private final Array<Texture> mapIcons;
  private final Collection<Point> questMarkers;

  public WorldMapActor(Creature player, SaveSlot curLevel, AssetManager assetManager) {
    mapIcons = new Array<>();

    String mapPath = curLevel.getWorldMap().getWorldMapBackground();
    assetManager.load(mapPath, Texture.class);
    // finishLoading blocks until the texture is ready, so the get call that follows can return it.
    assetManager.finishLoading();
    mapIcons.add(assetManager.get(mapPath));

    for (String reveal : curLevel.getWorldmapReveals()) {
      // Reveals whose file the resolver does not find are skipped.
      if (!assetManager.getFileHandleResolver().resolve(reveal).exists()) {
        continue;
      }
      assetManager.load(reveal, Texture.class);
      assetManager.finishLoading();
      mapIcons.add(assetManager.get(reveal));
    }

    questMarkers = curLevel.getNotePositions();

    worldMap = player;
    playerState = curLevel;
  }

  public static void loadTextures(TextureAtlas assetRegistry) {
    playerIcon = assetRegistry.findRegion("worldmap_player");
    questIcon = assetRegistry.findRegion("worldmap_quest");
  }

  @Override
  protected float computePrefHeight(float availWidth) {
    // Index 0 is always the background, since it is added before any reveal.
    return mapIcons.get(0).getHeight() * GameOptions.getInstance().getScale();
  }

  @Override
  protected float computePrefWidth() {
    return mapIcons.get(0).getWidth() * GameOptions.getInstance().getScale();
  }

  @Override
  protected void drawBackground(SpriteBatch canvas, ShapeRenderer transform) {
    for (Texture t : mapIcons) {
      // Every layer is stretched to the background's scaled size, so reveals line up with it.
      canvas.draw(t, getX(), getY(), computePrefWidth(), computePrefHeight(0));
    }

    float scaleFactor = GameOptions.getInstance().getScale();

    for (Point p : questMarkers) {
      // The y axis is flipped. With scale 2, height 200 and y 0, a marker at y 10 is drawn at 180.
      drawCentered(canvas, questIcon, getX() + p.x * scaleFactor, getHeight() + getY() - p.y * scaleFactor, scaleFactor);
    }

    Vector2 playerPos = getPlayerPosition();

    if (playerPos != null) {
      drawCentered(canvas, playerIcon, getX() + playerPos.x * scaleFactor,
        getHeight() + getY() - playerPos.y * scaleFactor, scaleFactor);
    }
  }

  public Vector2 getPlayerPosition() {
    Level curLevel = playerState.getLevel();

    LegacyPos mapPos = curLevel.getWorldmapPos();

    if (mapPos == null) {
      return null;
    }

    Vector2 playerPos = new Vector2(mapPos.x, mapPos.y);

    LegacyPos mapSize = curLevel.getWorldmapSize();

    // Example: player x 25 in a level 100 wide gives xFrac 0.25, and a map width of 40 adds 10. A
    // player y of 25 in a level 100 high gives yFrac 0.75, which adds 30.
    if (mapSize != null) {
      float xFrac = (float) worldMap.getPosition().x / curLevel.getWidth();
      float yFrac = 1 - (float) worldMap.getPosition().y / curLevel.getHeight();

      playerPos.x += mapSize.x * xFrac;
      playerPos.y += mapSize.y * yFrac;
    }

    return playerPos;
  }

  public Vector2 getPlayerCenter() {
    Vector2 p = getPlayerPosition();
    // With no map position, this falls back to the background's centre in unscaled pixels.
    return p == null ? new Vector2(mapIcons.get(0).getWidth() / 2f, mapIcons.get(0).getHeight() / 2f) : p;
  }
}
