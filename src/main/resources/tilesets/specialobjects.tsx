<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" tiledversion="1.10.2" name="specialobjects" tilewidth="16" tileheight="16" tilecount="16" columns="16">
 <image source="specialobjects.png" width="256" height="16"/>
 <tile id="0">
  <properties>
   <property name="type" value="playerstart"/>
  </properties>
 </tile>
 <tile id="1">
  <properties>
   <property name="type" value="creature"/>
  </properties>
 </tile>
 <tile id="2">
  <properties>
   <property name="type" value="item"/>
  </properties>
 </tile>
 <tile id="3">
  <properties>
   <property name="type" value="itemlist"/>
  </properties>
 </tile>
 <tile id="4">
  <properties>
   <property name="type" value="creaturespawner"/>
  </properties>
 </tile>
 <tile id="5">
  <properties>
   <property name="type" value="text"/>
  </properties>
 </tile>
 <tile id="6">
  <properties>
   <property name="type" value="signpost"/>
  </properties>
 </tile>
 <tile id="7">
  <properties>
   <property name="type" value="portal"/>
  </properties>
 </tile>
 <tile id="8">
  <properties>
   <property name="type" value="autoportal"/>
  </properties>
 </tile>
 <tile id="9">
  <properties>
   <property name="type" value="walk_event"/>
  </properties>
 </tile>
 <tile id="10">
  <properties>
   <property name="type" value="tile_change_event"/>
  </properties>
 </tile>
 <tile id="11">
  <properties>
   <property name="type" value="force_opaque"/>
  </properties>
 </tile>
 <tile id="12">
  <properties>
   <property name="type" value="force_visible"/>
  </properties>
 </tile>
 <tile id="13">
  <properties>
   <property name="type" value="marker"/>
  </properties>
 </tile>
 <tile id="14">
  <properties>
   <property name="type" value="tutorial_arrow"/>
  </properties>
 </tile>
 <tile id="15">
  <properties>
   <property name="type" value="ambient_sound"/>
  </properties>
 </tile>
</tileset>
