/*
 * Reads a world's descriptor JSON into final fields, keyed by the asset file name the loader
 * passes in.
 */
package game.world;

import com.badlogic.gdx.utils.JsonValue;

public class WorldInfo {
   private final String key;
   private final String name;
   private final String startMap;
   private final String worldMapBackground;
   private final boolean hiscores;

   /**
    * name and startmap are read with no fallback. A missing worldmap_background leaves null, and a
    * missing hiscores means true.
    */
   public WorldInfo(String key, JsonValue json) {
      this.key = key;
      this.name = json.getString("name");
      this.startMap = json.getString("startmap");
      if (json.has("worldmap_background")) {
         this.worldMapBackground = json.getString("worldmap_background");
      } else {
         this.worldMapBackground = null;
      }

      if (json.has("hiscores")) {
         this.hiscores = json.getBoolean("hiscores");
      } else {
         this.hiscores = true;
      }

   }

   public String getKey() {
      return this.key;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Same value as getName.
    */
   public String getTitle() { return getName(); }

   public String getStartMap() {
      return this.startMap;
   }

   public String getWorldMapBackground() {
      return this.worldMapBackground;
   }

   public boolean isHiscores() {
      return this.hiscores;
   }
}
