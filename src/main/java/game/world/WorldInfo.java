package game.world;

import i0.JsonValue;

public class WorldInfo {
   private final String key;
   private final String name;
   private final String startMap;
   private final String worldMapBackground;
   private final boolean hiscores;

   /**
    * The key is the asset file name. A missing worldmap_background gives null, and a missing
    * hiscores flag defaults to true.
    */
   public WorldInfo(String key, JsonValue json) {
      this.key = key;
      this.name = json.E("name");
      this.startMap = json.E("startmap");
      if (json.G("worldmap_background")) {
         this.worldMapBackground = json.E("worldmap_background");
      } else {
         this.worldMapBackground = null;
      }

      if (json.G("hiscores")) {
         this.hiscores = json.v("hiscores");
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
