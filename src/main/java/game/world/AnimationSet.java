/*
 * Keeps named tile definitions parsed from JSON, each with a color range, a draw layer and named
 * animations made of 16-pixel frames cut from tile images. Loading fills tileDefs through
 * loadTileDefs or loadAnimation. getPositions lists the image files the frames need, and renderAll
 * must run after those textures are in the AssetManager so that every frame gets its region. After
 * that, collectSprites turns a row of tile symbols into sorted sprite layers for a point in time.
 * getCollisionMask derives lists of solid pixels from texture alpha and caches both the
 * per-texture bytes and each frame's result.
 */
package game.world;

import abilities.Buff;
import app.game.GameUtils;
import app.util.PathUtils;
import app.util.color.ColorUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.assets.AssetManager;
import game.ui.SpriteLayer;
import game.ui.TextLabel;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import java.util.Random;

public class AnimationSet extends GroupTable {
   private final ObjectMap<String, AnimationSet.TileDef> tileDefs = new ObjectMap();
   /**
    * Alpha bytes of whole textures, one entry per distinct Texture. Created on the first mask
    * request and shared by every frame cut from that texture.
    */
   private Array<AnimationSet.TileTexture> tileDataCache;

   /**
    * Each child of val is one tile definition whose JSON key becomes its symbol; a repeated key
    * replaces the earlier definition.
    */
   protected void loadTileDefs(JsonValue val) {
      for(JsonValue subObjVal = val.child; subObjVal != null; subObjVal = subObjVal.next) {
         AnimationSet.TileDef tile = this.new TileDef(subObjVal);
         this.tileDefs.put(subObjVal.name, tile);
      }

   }

   /**
    * Builds a definition holding one single-frame animation from an array [tileName, gridX, gridY]
    * and stores it under tileDefKey, replacing any definition already there. Its colors stay null
    * and its layer stays 0.
    */
   protected void loadAnimation(String tileDefKey, String animationKey, JsonValue val) {
      AnimationSet.TileDef tileDef = this.new TileDef();
      AnimationSet.Frame frame = this.new Frame();
      frame.tileName = val.getString(0);
      frame.gridX = val.getInt(1);
      frame.gridY = val.getInt(2);
      AnimationSet.AnimationDef anim = this.new AnimationDef(frame);
      tileDef.animations.put(animationKey, anim);
      this.tileDefs.put(tileDefKey, tileDef);
   }

   public void renderAll(AssetManager resourceRegistry, FileHandle tileDefsBase, FileHandle tileFileBase) {
      for(ObjectMap.Entry<String, AnimationSet.TileDef> tileDef : this.tileDefs.entries()) {
         ((AnimationSet.TileDef)tileDef.value).render(resourceRegistry, tileDefsBase, tileFileBase);
      }

   }

   /**
    * One random factor is shared by all four channels, so the result lies on the straight line
    * between minColor and maxColor: with min red 0.2, max red 0.6 and a roll of 0.5, red is 0.4.
    * Without both bounds it returns avgColor, which may be null; an unknown tile gives null.
    */
   public Color randomColor(String tileName, Random r) {
      AnimationSet.TileDef def = (AnimationSet.TileDef)this.tileDefs.get(tileName);
      if (def == null) {
         return null;
      } else {
         Color min = def.minColor;
         Color max = def.maxColor;
         if (min != null && max != null) {
            float rndColor = r.nextFloat();
            float rndR = min.r + rndColor * (max.r - min.r);
            float rndG = min.g + rndColor * (max.g - min.g);
            float rndB = min.b + rndColor * (max.b - min.b);
            float rndA = min.a + rndColor * (max.a - min.a);
            return new Color(rndR, rndG, rndB, rndA);
         } else {
            return def.avgColor;
         }
      }
   }

   /**
    * Null when the tile is unknown or has no animation of that name.
    */
   protected AnimationSet.AnimationDef getAnimation(String tile, String def) {
      return this.tileDefs.containsKey(tile) ? this.tileDefs.get(tile).animations.get(def) : null;
   }

   /**
    * Reuses the SpriteLayer objects already in out from index 0. It fills one per symbol that has
    * both a tile definition and the named animation; symbols lacking either are skipped without
    * leaving a gap.
    */
   public void collectSprites(Array<SpriteLayer> out, Array<TextLabel> tileSymbols, String animDef, float time, Color tint, Array<Buff> effects, TextureAtlas textureAtlas) {
      int ctr = 0;

      for(int i = 0; i < tileSymbols.size; ++i) {
         TextLabel tile = tileSymbols.get(i);
         AnimationSet.TileDef tileDef = (AnimationSet.TileDef)this.tileDefs.get(tile.text);
         if (tileDef != null) {
            AnimationSet.AnimationDef def = (AnimationSet.AnimationDef)tileDef.animations.get(animDef);
            if (def != null) {
               SpriteLayer spr;
               if (ctr < out.size) {
                  spr = out.get(ctr);
               } else {
                  spr = new SpriteLayer();
                  out.add(spr);
               }

               spr.region = def.getRegion(time);
               // Color precedence: tile color times tint channel by channel (red 0.8 with tint red
               // 0.5 gives 0.4), then tile color alone, then tint alone, then the definition's
               // avgColor.
               if (tile.color != null) {
                  if (tint != null) {
                     spr.tint = new Color(tile.color.r * tint.r, tile.color.g * tint.g, tile.color.b * tint.b, tile.color.a * tint.a);
                  } else {
                     spr.tint = tile.color;
                  }
               } else if (tint != null) {
                  spr.tint = tint;
               } else {
                  spr.tint = tileDef.avgColor;
               }

               spr.zOrder = tileDef.layer;
               ++ctr;
            }
         }
      }

      // Drops layers left over from a longer earlier call, so the buff effects below are appended
      // right after this call's tiles.
      if (ctr < out.size) {
         out.size = ctr;
      }

      // Sticky buffs are left out; the others add their own layers before the sort.
      if (effects != null) {
         for(Buff buff : effects) {
            if (!buff.isSticky()) {
               buff.addEffects(out, textureAtlas);
            }
         }
      }

      // Sorts by SpriteLayer's natural ordering, so tile layers and effect layers end up
      // interleaved by that order.
      out.sort();
   }

   public void buildSprites(Array<SpriteLayer> out, Array<TextLabel> tileSymbols, String animDef, float time, Color tint, Array<Buff> effects, TextureAtlas textureAtlas) { collectSprites(out, tileSymbols, animDef, time, tint, effects, textureAtlas); }

   /**
    * Returns the solid pixels of the frame shown at time as packed bytes. It returns null when the
    * tile or animation is unknown, or when the frame has no pixel with alpha of at least 128. The
    * work runs once per Frame, and maskComputed short-circuits later calls, including ones whose
    * result was null.
    */
   public byte[] getCollisionMask(String defName, String tile, float time) {
      AnimationSet.AnimationDef anim = this.getAnimation(tile, defName);
      if (anim == null) {
         return null;
      } else {
         AnimationSet.Frame frame = anim.getFrame(time);
         if (!frame.maskComputed) {
            Texture texture = frame.region.getTexture();
            int texWidth = texture.getWidth();
            int texHeight = texture.getHeight();
            byte[] array = null;
            // Reuses the alpha bytes of a texture already read for another frame; textures are
            // matched by identity.
            if (this.tileDataCache != null) {
               for(AnimationSet.TileTexture t : this.tileDataCache) {
                  if (t.texture == texture) {
                     array = t.mask;
                     break;
                  }
               }
            } else {
               this.tileDataCache = new Array(false, 0, AnimationSet.TileTexture.class);
            }

            if (array == null) {
               if (!texture.getTextureData().isPrepared()) {
                  texture.getTextureData().prepare();
               }

               Pixmap pixmap = texture.getTextureData().consumePixmap();
               // idx advances once per pixel in row-major order, so a pixel's byte sits at y *
               // texWidth + x, the layout the region scan below reads.
               int idx = 0;
               array = new byte[texWidth * texHeight];

               for(int y = 0; y < texHeight; ++y) {
                  for(int x = 0; x < texWidth; ++idx) {
                     // Pixmap.getPixel returns RGBA8888, so the low byte kept here is the alpha
                     // channel.
                     array[idx] = (byte)(pixmap.getPixel(x, y) & 255);
                     ++x;
                  }
               }

               pixmap.dispose();
               AnimationSet.TileTexture tileTex = this.new TileTexture();
               tileTex.texture = texture;
               tileTex.mask = array;
               this.tileDataCache.add(tileTex);
            }

            int rW = frame.region.getRegionWidth();
            int rH = frame.region.getRegionHeight();
            int rX = frame.region.getRegionX();
            int rY = frame.region.getRegionY();
            byte[] rndArray = new byte[rW * rH];
            int ptr = 0;

            for(int y = 0; y < rH; ++y) {
               for(int x = 0; x < rW; ++x) {
                  int xx = x;
                  int yy = y;
                  // Region coordinates are offsets into the full texture, so the lookup adds rX
                  // and rY to the local x and y.
                  int v = array[(rY + y) * texWidth + (rX + x)] & 255;
                  if (v >= 128) {
                     // Each solid pixel is packed as (16 - y) in the high nibble plus x
                     byte xxx = (byte)((16 - yy << 4) + xx);
                     // For the pixel at x 3, y 2 the value is (14 << 4) + 3 = 227, stored as a
                     // signed byte.
                     rndArray[ptr] = xxx;
                     ++ptr;
                  }
               }
            }

            if (ptr > 0) {
               frame.mask = new byte[ptr];
               System.arraycopy(rndArray, 0, frame.mask, 0, ptr);
            }

            frame.maskComputed = true;
         }

         return frame.mask;
      }
   }

   public byte[] getEmitterMask(String defName, String tile, float time) { return getCollisionMask(defName, tile, time); }

   public Array<FileHandle> getPositions(FileHandle tileDefsbase, FileHandle imageBase) {
      Array<FileHandle> toReturn = new Array(true, 0, FileHandle.class);

      for(ObjectMap.Entry<String, AnimationSet.TileDef> def : this.tileDefs.entries()) {
         GameUtils.mergeInto(toReturn, ((AnimationSet.TileDef)def.value).getPositions(tileDefsbase, imageBase), false);
      }

      return toReturn;
   }

   public boolean hasTileDef(String sym) {
      return this.tileDefs.containsKey(sym);
   }

   protected class AnimationDef {
      private final Array<AnimationSet.Frame> frames;

      public AnimationDef(JsonValue val) {
         this.frames = new Array(true, val.size, AnimationSet.Frame.class);

         for(JsonValue frameVal : val) {
            AnimationSet.Frame frame = AnimationSet.this.new Frame();
            frame.tileName = frameVal.getString(0);
            frame.gridX = frameVal.getInt(1);
            frame.gridY = frameVal.getInt(2);
            this.frames.add(frame);
         }

      }

      public AnimationDef(AnimationSet.Frame defFrame) {
         this.frames = new Array(true, 1, AnimationSet.Frame.class);
         this.frames.add(defFrame);
      }

      /**
       * Each frame becomes a 16 by 16 region at grid cell (gridX, gridY) of its image, so cell (3,
       * 2) starts at pixel (48, 32). The image is looked up by its path resolved against
       * tileFileBase and must already be loaded.
       */
      public void updateFrames(AssetManager resourceRegistry, FileHandle tileDefsBase, FileHandle tileFileBase) {
         for(AnimationSet.Frame frame : this.frames) {
            FileHandle tilePath = PathUtils.resolve(tileFileBase, frame.tileName);
            Texture image = (Texture)resourceRegistry.get(tilePath.path(), Texture.class);
            frame.region = new TextureAtlas.AtlasRegion(image, frame.gridX * 16, frame.gridY * 16, 16, 16);
         }

      }

      /**
       * time counts full cycles. With 4 frames, time 0.6 gives floor(2.4) = 2 and frame 2, while
       * time 1.3 gives floor(5.2) = 5, which wraps to frame 1.
       */
      public AnimationSet.Frame getFrame(float time) {
         int ptr = (int)Math.floor((double)(time * (float)this.frames.size));
         return (AnimationSet.Frame)this.frames.get(ptr % this.frames.size);
      }

      public TextureAtlas.AtlasRegion getRegion(float time) {
         int ptr = (int)Math.floor((double)(time * (float)this.frames.size));
         return ((AnimationSet.Frame)this.frames.get(ptr % this.frames.size)).region;
      }

      /**
       * Each image appears once in the result; handles are compared with equals.
       */
      public Array<FileHandle> getPositions(FileHandle tileDefsbase, FileHandle imageBase) {
         Array<FileHandle> toReturn = new Array(true, 0, FileHandle.class);

         for(AnimationSet.Frame frame : this.frames) {
            FileHandle tilePath = PathUtils.resolve(imageBase, frame.tileName);
            if (!toReturn.contains(tilePath, false)) {
               toReturn.add(tilePath);
            }
         }

         return toReturn;
      }
   }

   /**
    * One 16 by 16 cell of a tile image; region stays null until updateFrames runs.
    */
   protected class Frame {
      public TextureAtlas.AtlasRegion region;
      public String tileName;
      public int gridX;
      public int gridY;
      /**
       * mask holds packed solid pixels or null; maskComputed tells an unset mask apart from one
       * that was computed and found empty.
       */
      public byte[] mask;
      public boolean maskComputed;
   }

   /**
    * Per-symbol rendering data: a color range for random tints, a fallback average color, a layer
    * used as zOrder, and animations by name.
    */
   protected class TileDef {
      public Color minColor = null;
      public Color maxColor = null;
      public Color avgColor;
      public int layer;
      public final ObjectMap<String, AnimationSet.AnimationDef> animations;

      public TileDef() {
         this.layer = 0;
         this.animations = new ObjectMap();
      }

      public void render(AssetManager resourceRegistry, FileHandle tileDefsBase, FileHandle tileFileBase) {
         for(ObjectMap.Entry<String, AnimationSet.AnimationDef> animation : this.animations.entries()) {
            ((AnimationSet.AnimationDef)animation.value).updateFrames(resourceRegistry, tileDefsBase, tileFileBase);
         }

      }

      public Array<FileHandle> getPositions(FileHandle tileDefsbase, FileHandle imageBase) {
         Array<FileHandle> toReturn = new Array(true, 0, FileHandle.class);

         for(ObjectMap.Entry<String, AnimationSet.AnimationDef> animation : this.animations.entries()) {
            GameUtils.mergeInto(toReturn, ((AnimationSet.AnimationDef)animation.value).getPositions(tileDefsbase, imageBase), false);
         }

         return toReturn;
      }

      /**
       * default_color and default_color_min both set minColor, and the latter wins. avgColor is
       * the channel-wise midpoint when both bounds exist, so min (0, 0, 0, 1) and max (1, 0.5, 0,
       * 1) give (0.5, 0.25, 0, 1). Otherwise it is whichever bound exists, or null when neither
       * does.
       */
      public TileDef(JsonValue val) {
         if (val.has("default_color")) {
            this.minColor = ColorUtils.parseJsonColor(val.get("default_color"));
         }

         if (val.has("default_color_min")) {
            this.minColor = ColorUtils.parseJsonColor(val.get("default_color_min"));
         }

         this.maxColor = null;
         if (val.has("default_color_max")) {
            this.maxColor = ColorUtils.parseJsonColor(val.get("default_color_max"));
         }

         this.avgColor = null;
         if (this.minColor != null && this.maxColor != null) {
            this.avgColor = new Color((this.minColor.r + this.maxColor.r) / 2.0F, (this.minColor.g + this.maxColor.g) / 2.0F, (this.minColor.b + this.maxColor.b) / 2.0F, (this.minColor.a + this.maxColor.a) / 2.0F);
         } else if (this.minColor != null && this.maxColor == null) {
            this.avgColor = this.minColor;
         } else if (this.maxColor != null) {
            this.avgColor = this.maxColor;
         }

         // layer defaults to 0, and a "layer" key overrides an "index" key when both are present.
         this.layer = 0;
         if (val.has("index")) {
            this.layer = val.getInt("index");
         }

         if (val.has("layer")) {
            this.layer = val.getInt("layer");
         }

         this.animations = new ObjectMap();

         // Each child of "animations" becomes one AnimationDef under its JSON key, with frames
         // read as [tileName, gridX, gridY] arrays.
         for(JsonValue animVal = val.get("animations").child; animVal != null; animVal = animVal.next) {
            this.animations.put(animVal.name, AnimationSet.this.new AnimationDef(animVal));
         }

      }
   }

   private class TileTexture {
      Texture texture;
      byte[] mask;
   }
}
