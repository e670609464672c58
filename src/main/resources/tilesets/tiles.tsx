<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" tiledversion="1.10.2" name="tiles" tilewidth="16" tileheight="16" tilecount="4096" columns="64">
 <image source="tiles.png" width="1024" height="1024"/>
 <tile id="0">
  <properties>
   <property name="terrain" value="2,2,2,2"/>
  </properties>
 </tile>
 <tile id="1">
  <properties>
   <property name="terrain" value="1,1,1,1"/>
  </properties>
 </tile>
 <tile id="2">
  <properties>
   <property name="terrain" value="0,0,0,0"/>
   <property name="walkable" value="false"/>
  </properties>
 </tile>
 <tile id="3">
  <properties>
   <property name="terrain" value="3,3,3,3"/>
   <property name="walkable" value="false"/>
   <property name="flyable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
  </properties>
 </tile>
 <tile id="4">
  <properties>
   <property name="terrain" value="11,11,11,11"/>
   <property name="walkable" value="false"/>
   <property name="flyable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
  </properties>
 </tile>
 <tile id="5">
  <properties>
   <property name="terrain" value="5,5,5,5"/>
   <property name="blocks" value="true"/>
  </properties>
 </tile>
 <tile id="6">
  <properties>
   <property name="terrain" value="6,6,6,6"/>
  </properties>
 </tile>
 <tile id="7">
  <properties>
   <property name="terrain" value="10,10,10,10"/>
  </properties>
 </tile>
 <tile id="8">
  <properties>
   <property name="terrain" value="12,12,12,12"/>
   <property name="walkable" value="false"/>
  </properties>
 </tile>
 <tile id="9">
  <properties>
   <property name="terrain" value="13,13,13,13"/>
   <property name="walkable" value="false"/>
  </properties>
 </tile>
 <tile id="10">
  <properties>
   <property name="terrain" value="15,15,15,15"/>
  </properties>
 </tile>
 <tile id="11">
  <properties>
   <property name="terrain" value="16,16,16,16"/>
  </properties>
 </tile>
 <tile id="12">
  <properties>
   <property name="terrain" value="17,17,17,17"/>
  </properties>
 </tile>
 <tile id="13">
  <properties>
   <property name="terrain" value="4,4,4,4"/>
  </properties>
 </tile>
 <tile id="14">
  <properties>
   <property name="terrain" value="7,7,7,7"/>
  </properties>
 </tile>
 <tile id="15">
  <properties>
   <property name="terrain" value="8,8,8,8"/>
  </properties>
 </tile>
 <tile id="16">
  <properties>
   <property name="housefloor" value="plain"/>
   <property name="housefloor_material" value="wood"/>
  </properties>
 </tile>
 <tile id="17">
  <properties>
   <property name="housefloor" value="plain"/>
   <property name="housefloor_material" value="stone"/>
  </properties>
 </tile>
 <tile id="18">
  <properties>
   <property name="blocks" value="true"/>
   <property name="housewall" value="full"/>
   <property name="housewall_material" value="stone"/>
  </properties>
 </tile>
 <tile id="19">
  <properties>
   <property name="blocks" value="true"/>
   <property name="housewall" value="full"/>
   <property name="housewall_material" value="wood"/>
  </properties>
 </tile>
 <tile id="20">
  <properties>
   <property name="walkable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="door_closed" value="1"/>
   <property name="sound" value="sounds/effects/door.wav"/>
  </properties>
 </tile>
 <tile id="21">
  <properties>
   <property name="door_open" value="-1"/>
  </properties>
 </tile>
 <tile id="22">
  <properties>
   <property name="walkable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="door_locked" value="-1"/>
   <property name="key" value="red"/>
  </properties>
 </tile>
 <tile id="23">
  <properties>
   <property name="walkable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="door_locked" value="-2"/>
   <property name="key" value="bronze"/>
  </properties>
 </tile>
 <tile id="24">
  <properties>
   <property name="walkable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="door_locked" value="-3"/>
   <property name="key" value="copper"/>
  </properties>
 </tile>
 <tile id="25">
  <properties>
   <property name="walkable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="door_locked" value="-4"/>
   <property name="key" value="leaden"/>
  </properties>
 </tile>
 <tile id="26">
  <properties>
   <property name="walkable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="door_locked" value="-5"/>
   <property name="key" value="dwarven"/>
  </properties>
 </tile>
 <tile id="27">
  <properties>
   <property name="walkable" value="false"/>
   <property name="container" value="true"/>
   <property name="empty_container" value="1"/>
  </properties>
 </tile>
 <tile id="28">
  <properties>
   <property name="walkable" value="false"/>
   <property name="container" value="true"/>
  </properties>
 </tile>
 <tile id="29">
  <properties>
   <property name="walkable" value="false"/>
   <property name="container" value="true"/>
  </properties>
 </tile>
 <tile id="30">
  <properties>
   <property name="walkable" value="false"/>
   <property name="bed" value="true"/>
  </properties>
 </tile>
 <tile id="33">
  <properties>
   <property name="walkable" value="false"/>
  </properties>
 </tile>
 <tile id="34">
  <properties>
   <property name="walkable" value="false"/>
   <property name="flyable" value="false"/>
  </properties>
 </tile>
 <tile id="35">
  <properties>
   <property name="walkable" value="false"/>
   <property name="flyable" value="false"/>
   <property name="void" value="true"/>
  </properties>
 </tile>
 <tile id="36">
  <properties>
   <property name="walkable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="door_locked" value="1"/>
   <property name="key" value="tutorial"/>
  </properties>
 </tile>
 <tile id="38">
  <properties>
   <property name="generate" value="true"/>
  </properties>
 </tile>
 <tile id="39">
  <properties>
   <property name="walkable" value="false"/>
   <property name="animation" value="24"/>
   <property name="particles" value="particles/burst_grey_smoke.json"/>
  </properties>
 </tile>
 <tile id="40">
  <properties>
   <property name="blocks" value="true"/>
  </properties>
 </tile>
 <tile id="42">
  <properties>
   <property name="explored_by_default" value="true"/>
  </properties>
 </tile>
 <tile id="43">
  <properties>
   <property name="terrain" value="2,2,2,2"/>
   <property name="probability" value="0.2"/>
   <property name="walk_sound" value="sounds/effects/step.wav"/>
  </properties>
 </tile>
 <tile id="63">
  <properties>
   <property name="walkable" value="false"/>
  </properties>
 </tile>
</tileset>
