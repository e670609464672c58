<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" name="test_tiles" tilewidth="16" tileheight="16" tilecount="3200" columns="64">
 <image source="test_tiles.png" width="1024" height="800"/>
 <tile id="0">
  <properties>
   <property name="generate" value="true"/>
  </properties>
 </tile>
 <tile id="1">
  <properties>
   <property name="terrain" value="1,1,1,1"/>
  </properties>
 </tile>
 <tile id="2">
  <properties>
   <property name="terrain" value="1,1,1,5"/>
  </properties>
 </tile>
 <tile id="3">
  <properties>
   <property name="terrain" value="1,1,5,1"/>
  </properties>
 </tile>
 <tile id="4">
  <properties>
   <property name="terrain" value="1,1,5,5"/>
  </properties>
 </tile>
 <tile id="5">
  <properties>
   <property name="terrain" value="1,5,1,1"/>
  </properties>
 </tile>
 <tile id="6">
  <properties>
   <property name="terrain" value="1,5,1,5"/>
  </properties>
 </tile>
 <tile id="7">
  <properties>
   <property name="terrain" value="1,5,5,1"/>
  </properties>
 </tile>
 <tile id="8">
  <properties>
   <property name="terrain" value="1,5,5,5"/>
  </properties>
 </tile>
 <tile id="9">
  <properties>
   <property name="terrain" value="5,1,1,1"/>
  </properties>
 </tile>
 <tile id="10">
  <properties>
   <property name="terrain" value="5,1,1,5"/>
  </properties>
 </tile>
 <tile id="11">
  <properties>
   <property name="terrain" value="5,1,5,1"/>
  </properties>
 </tile>
 <tile id="12">
  <properties>
   <property name="terrain" value="5,1,5,5"/>
  </properties>
 </tile>
 <tile id="13">
  <properties>
   <property name="terrain" value="5,5,1,1"/>
  </properties>
 </tile>
 <tile id="14">
  <properties>
   <property name="terrain" value="5,5,1,5"/>
  </properties>
 </tile>
 <tile id="15">
  <properties>
   <property name="terrain" value="5,5,5,1"/>
  </properties>
 </tile>
 <tile id="16">
  <properties>
   <property name="terrain" value="5,5,5,5"/>
  </properties>
 </tile>
 <tile id="17">
  <properties>
   <property name="terrain" value="6,6,6,6"/>
  </properties>
 </tile>
 <tile id="18">
  <properties>
   <property name="terrain" value="6,6,6,13"/>
  </properties>
 </tile>
 <tile id="19">
  <properties>
   <property name="terrain" value="6,6,13,6"/>
  </properties>
 </tile>
 <tile id="20">
  <properties>
   <property name="terrain" value="6,6,13,13"/>
  </properties>
 </tile>
 <tile id="21">
  <properties>
   <property name="terrain" value="6,13,6,6"/>
  </properties>
 </tile>
 <tile id="22">
  <properties>
   <property name="terrain" value="6,13,6,13"/>
  </properties>
 </tile>
 <tile id="23">
  <properties>
   <property name="terrain" value="6,13,13,6"/>
  </properties>
 </tile>
 <tile id="24">
  <properties>
   <property name="terrain" value="6,13,13,13"/>
  </properties>
 </tile>
 <tile id="25">
  <properties>
   <property name="terrain" value="13,6,6,6"/>
  </properties>
 </tile>
 <tile id="26">
  <properties>
   <property name="terrain" value="13,6,6,13"/>
  </properties>
 </tile>
 <tile id="27">
  <properties>
   <property name="terrain" value="13,6,13,6"/>
  </properties>
 </tile>
 <tile id="28">
  <properties>
   <property name="terrain" value="13,6,13,13"/>
  </properties>
 </tile>
 <tile id="29">
  <properties>
   <property name="terrain" value="13,13,6,6"/>
  </properties>
 </tile>
 <tile id="30">
  <properties>
   <property name="terrain" value="13,13,6,13"/>
  </properties>
 </tile>
 <tile id="31">
  <properties>
   <property name="terrain" value="13,13,13,6"/>
  </properties>
 </tile>
 <tile id="32">
  <properties>
   <property name="terrain" value="13,13,13,13"/>
  </properties>
 </tile>
 <tile id="33">
  <properties>
   <property name="housefloor" value="plain"/>
   <property name="housefloor_material" value="wood"/>
  </properties>
 </tile>
 <tile id="34">
  <properties>
   <property name="housewall" value="full"/>
   <property name="housewall_material" value="wood"/>
   <property name="blocks" value="true"/>
  </properties>
 </tile>
 <tile id="35">
  <properties>
   <property name="housewall" value="horizontal"/>
   <property name="housewall_material" value="wood"/>
   <property name="blocks" value="true"/>
  </properties>
 </tile>
 <tile id="36">
  <properties>
   <property name="housewall" value="full_door"/>
   <property name="housewall_material" value="wood"/>
  </properties>
 </tile>
 <tile id="37">
  <properties>
   <property name="housewall" value="horizontal_door"/>
   <property name="housewall_material" value="wood"/>
  </properties>
 </tile>
</tileset>
