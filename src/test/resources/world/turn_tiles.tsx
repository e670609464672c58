<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="turn_tiles" tilewidth="16" tileheight="16" tilecount="2" columns="2">
 <image source="turn_tiles.png" width="32" height="16"/>
 <tile id="1">
  <properties>
   <property name="blocks" value="true"/>
  </properties>
 </tile>
</tileset>
