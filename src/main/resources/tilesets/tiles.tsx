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
 <tile id="3201">
  <properties>
   <property name="terrain" value="6,6,6,5"/>
  </properties>
 </tile>
 <tile id="3202">
  <properties>
   <property name="terrain" value="6,6,5,6"/>
  </properties>
 </tile>
 <tile id="3203">
  <properties>
   <property name="terrain" value="6,6,5,5"/>
  </properties>
 </tile>
 <tile id="3204">
  <properties>
   <property name="terrain" value="6,5,6,6"/>
  </properties>
 </tile>
 <tile id="3205">
  <properties>
   <property name="terrain" value="6,5,6,5"/>
  </properties>
 </tile>
 <tile id="3206">
  <properties>
   <property name="terrain" value="6,5,5,6"/>
  </properties>
 </tile>
 <tile id="3207">
  <properties>
   <property name="blocks" value="true"/>
   <property name="terrain" value="6,5,5,5"/>
  </properties>
 </tile>
 <tile id="3208">
  <properties>
   <property name="terrain" value="5,6,6,6"/>
  </properties>
 </tile>
 <tile id="3209">
  <properties>
   <property name="terrain" value="5,6,6,5"/>
  </properties>
 </tile>
 <tile id="3210">
  <properties>
   <property name="terrain" value="5,6,5,6"/>
  </properties>
 </tile>
 <tile id="3211">
  <properties>
   <property name="blocks" value="true"/>
   <property name="terrain" value="5,6,5,5"/>
  </properties>
 </tile>
 <tile id="3212">
  <properties>
   <property name="terrain" value="5,5,6,6"/>
  </properties>
 </tile>
 <tile id="3213">
  <properties>
   <property name="blocks" value="true"/>
   <property name="terrain" value="5,5,6,5"/>
  </properties>
 </tile>
 <tile id="3214">
  <properties>
   <property name="blocks" value="true"/>
   <property name="terrain" value="5,5,5,6"/>
  </properties>
 </tile>
 <tile id="3217">
  <properties>
   <property name="terrain" value="6,6,6,13"/>
  </properties>
 </tile>
 <tile id="3218">
  <properties>
   <property name="terrain" value="6,6,13,6"/>
  </properties>
 </tile>
 <tile id="3219">
  <properties>
   <property name="terrain" value="6,6,13,13"/>
  </properties>
 </tile>
 <tile id="3220">
  <properties>
   <property name="terrain" value="6,13,6,6"/>
  </properties>
 </tile>
 <tile id="3221">
  <properties>
   <property name="terrain" value="6,13,6,13"/>
  </properties>
 </tile>
 <tile id="3222">
  <properties>
   <property name="terrain" value="6,13,13,6"/>
  </properties>
 </tile>
 <tile id="3223">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="6,13,13,13"/>
  </properties>
 </tile>
 <tile id="3224">
  <properties>
   <property name="terrain" value="13,6,6,6"/>
  </properties>
 </tile>
 <tile id="3225">
  <properties>
   <property name="terrain" value="13,6,6,13"/>
  </properties>
 </tile>
 <tile id="3226">
  <properties>
   <property name="terrain" value="13,6,13,6"/>
  </properties>
 </tile>
 <tile id="3227">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="13,6,13,13"/>
  </properties>
 </tile>
 <tile id="3228">
  <properties>
   <property name="terrain" value="13,13,6,6"/>
  </properties>
 </tile>
 <tile id="3229">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="13,13,6,13"/>
  </properties>
 </tile>
 <tile id="3230">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="13,13,13,6"/>
  </properties>
 </tile>
 <tile id="3233">
  <properties>
   <property name="terrain" value="6,6,6,12"/>
  </properties>
 </tile>
 <tile id="3234">
  <properties>
   <property name="terrain" value="6,6,12,6"/>
  </properties>
 </tile>
 <tile id="3235">
  <properties>
   <property name="terrain" value="6,6,12,12"/>
  </properties>
 </tile>
 <tile id="3236">
  <properties>
   <property name="terrain" value="6,12,6,6"/>
  </properties>
 </tile>
 <tile id="3237">
  <properties>
   <property name="terrain" value="6,12,6,12"/>
  </properties>
 </tile>
 <tile id="3238">
  <properties>
   <property name="terrain" value="6,12,12,6"/>
  </properties>
 </tile>
 <tile id="3239">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="6,12,12,12"/>
  </properties>
 </tile>
 <tile id="3240">
  <properties>
   <property name="terrain" value="12,6,6,6"/>
  </properties>
 </tile>
 <tile id="3241">
  <properties>
   <property name="terrain" value="12,6,6,12"/>
  </properties>
 </tile>
 <tile id="3242">
  <properties>
   <property name="terrain" value="12,6,12,6"/>
  </properties>
 </tile>
 <tile id="3243">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="12,6,12,12"/>
  </properties>
 </tile>
 <tile id="3244">
  <properties>
   <property name="terrain" value="12,12,6,6"/>
  </properties>
 </tile>
 <tile id="3245">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="12,12,6,12"/>
  </properties>
 </tile>
 <tile id="3246">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="12,12,12,6"/>
  </properties>
 </tile>
 <tile id="3249">
  <properties>
   <property name="terrain" value="10,10,10,5"/>
  </properties>
 </tile>
 <tile id="3250">
  <properties>
   <property name="terrain" value="10,10,5,10"/>
  </properties>
 </tile>
 <tile id="3251">
  <properties>
   <property name="terrain" value="10,10,5,5"/>
  </properties>
 </tile>
 <tile id="3252">
  <properties>
   <property name="terrain" value="10,5,10,10"/>
  </properties>
 </tile>
 <tile id="3253">
  <properties>
   <property name="terrain" value="10,5,10,5"/>
  </properties>
 </tile>
 <tile id="3254">
  <properties>
   <property name="terrain" value="10,5,5,10"/>
  </properties>
 </tile>
 <tile id="3255">
  <properties>
   <property name="blocks" value="true"/>
   <property name="terrain" value="10,5,5,5"/>
  </properties>
 </tile>
 <tile id="3256">
  <properties>
   <property name="terrain" value="5,10,10,10"/>
  </properties>
 </tile>
 <tile id="3257">
  <properties>
   <property name="terrain" value="5,10,10,5"/>
  </properties>
 </tile>
 <tile id="3258">
  <properties>
   <property name="terrain" value="5,10,5,10"/>
  </properties>
 </tile>
 <tile id="3259">
  <properties>
   <property name="blocks" value="true"/>
   <property name="terrain" value="5,10,5,5"/>
  </properties>
 </tile>
 <tile id="3260">
  <properties>
   <property name="terrain" value="5,5,10,10"/>
  </properties>
 </tile>
 <tile id="3261">
  <properties>
   <property name="blocks" value="true"/>
   <property name="terrain" value="5,5,10,5"/>
  </properties>
 </tile>
 <tile id="3262">
  <properties>
   <property name="blocks" value="true"/>
   <property name="terrain" value="5,5,5,10"/>
  </properties>
 </tile>
 <tile id="3265">
  <properties>
   <property name="terrain" value="2,2,2,3"/>
  </properties>
 </tile>
 <tile id="3266">
  <properties>
   <property name="terrain" value="2,2,3,2"/>
  </properties>
 </tile>
 <tile id="3267">
  <properties>
   <property name="terrain" value="2,2,3,3"/>
  </properties>
 </tile>
 <tile id="3268">
  <properties>
   <property name="terrain" value="2,3,2,2"/>
  </properties>
 </tile>
 <tile id="3269">
  <properties>
   <property name="terrain" value="2,3,2,3"/>
  </properties>
 </tile>
 <tile id="3270">
  <properties>
   <property name="terrain" value="2,3,3,2"/>
  </properties>
 </tile>
 <tile id="3271">
  <properties>
   <property name="walkable" value="false"/>
   <property name="flyable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="terrain" value="2,3,3,3"/>
  </properties>
 </tile>
 <tile id="3272">
  <properties>
   <property name="terrain" value="3,2,2,2"/>
  </properties>
 </tile>
 <tile id="3273">
  <properties>
   <property name="terrain" value="3,2,2,3"/>
  </properties>
 </tile>
 <tile id="3274">
  <properties>
   <property name="terrain" value="3,2,3,2"/>
  </properties>
 </tile>
 <tile id="3275">
  <properties>
   <property name="walkable" value="false"/>
   <property name="flyable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="terrain" value="3,2,3,3"/>
  </properties>
 </tile>
 <tile id="3276">
  <properties>
   <property name="terrain" value="3,3,2,2"/>
  </properties>
 </tile>
 <tile id="3277">
  <properties>
   <property name="walkable" value="false"/>
   <property name="flyable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="terrain" value="3,3,2,3"/>
  </properties>
 </tile>
 <tile id="3278">
  <properties>
   <property name="walkable" value="false"/>
   <property name="flyable" value="false"/>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="terrain" value="3,3,3,2"/>
  </properties>
 </tile>
 <tile id="3281">
  <properties>
   <property name="terrain" value="2,2,2,0"/>
  </properties>
 </tile>
 <tile id="3282">
  <properties>
   <property name="terrain" value="2,2,0,2"/>
  </properties>
 </tile>
 <tile id="3283">
  <properties>
   <property name="terrain" value="2,2,0,0"/>
  </properties>
 </tile>
 <tile id="3284">
  <properties>
   <property name="terrain" value="2,0,2,2"/>
  </properties>
 </tile>
 <tile id="3285">
  <properties>
   <property name="terrain" value="2,0,2,0"/>
  </properties>
 </tile>
 <tile id="3286">
  <properties>
   <property name="terrain" value="2,0,0,2"/>
  </properties>
 </tile>
 <tile id="3287">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="2,0,0,0"/>
  </properties>
 </tile>
 <tile id="3288">
  <properties>
   <property name="terrain" value="0,2,2,2"/>
  </properties>
 </tile>
 <tile id="3289">
  <properties>
   <property name="terrain" value="0,2,2,0"/>
  </properties>
 </tile>
 <tile id="3290">
  <properties>
   <property name="terrain" value="0,2,0,2"/>
  </properties>
 </tile>
 <tile id="3291">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="0,2,0,0"/>
  </properties>
 </tile>
 <tile id="3292">
  <properties>
   <property name="terrain" value="0,0,2,2"/>
  </properties>
 </tile>
 <tile id="3293">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="0,0,2,0"/>
  </properties>
 </tile>
 <tile id="3294">
  <properties>
   <property name="walkable" value="false"/>
   <property name="terrain" value="0,0,0,2"/>
  </properties>
 </tile>
 <tile id="3297">
  <properties>
   <property name="terrain" value="2,2,2,1"/>
  </properties>
 </tile>
 <tile id="3298">
  <properties>
   <property name="terrain" value="2,2,1,2"/>
  </properties>
 </tile>
 <tile id="3299">
  <properties>
   <property name="terrain" value="2,2,1,1"/>
  </properties>
 </tile>
 <tile id="3300">
  <properties>
   <property name="terrain" value="2,1,2,2"/>
  </properties>
 </tile>
 <tile id="3301">
  <properties>
   <property name="terrain" value="2,1,2,1"/>
  </properties>
 </tile>
 <tile id="3302">
  <properties>
   <property name="terrain" value="2,1,1,2"/>
  </properties>
 </tile>
 <tile id="3303">
  <properties>
   <property name="terrain" value="2,1,1,1"/>
  </properties>
 </tile>
 <tile id="3304">
  <properties>
   <property name="terrain" value="1,2,2,2"/>
  </properties>
 </tile>
 <tile id="3305">
  <properties>
   <property name="terrain" value="1,2,2,1"/>
  </properties>
 </tile>
 <tile id="3306">
  <properties>
   <property name="terrain" value="1,2,1,2"/>
  </properties>
 </tile>
 <tile id="3307">
  <properties>
   <property name="terrain" value="1,2,1,1"/>
  </properties>
 </tile>
 <tile id="3308">
  <properties>
   <property name="terrain" value="1,1,2,2"/>
  </properties>
 </tile>
 <tile id="3309">
  <properties>
   <property name="terrain" value="1,1,2,1"/>
  </properties>
 </tile>
 <tile id="3310">
  <properties>
   <property name="terrain" value="1,1,1,2"/>
  </properties>
 </tile>
 <tile id="3313">
  <properties>
   <property name="terrain" value="2,2,2,4"/>
  </properties>
 </tile>
 <tile id="3314">
  <properties>
   <property name="terrain" value="2,2,4,2"/>
  </properties>
 </tile>
 <tile id="3315">
  <properties>
   <property name="terrain" value="2,2,4,4"/>
  </properties>
 </tile>
 <tile id="3316">
  <properties>
   <property name="terrain" value="2,4,2,2"/>
  </properties>
 </tile>
 <tile id="3317">
  <properties>
   <property name="terrain" value="2,4,2,4"/>
  </properties>
 </tile>
 <tile id="3318">
  <properties>
   <property name="terrain" value="2,4,4,2"/>
  </properties>
 </tile>
 <tile id="3319">
  <properties>
   <property name="terrain" value="2,4,4,4"/>
  </properties>
 </tile>
 <tile id="3320">
  <properties>
   <property name="terrain" value="4,2,2,2"/>
  </properties>
 </tile>
 <tile id="3321">
  <properties>
   <property name="terrain" value="4,2,2,4"/>
  </properties>
 </tile>
 <tile id="3322">
  <properties>
   <property name="terrain" value="4,2,4,2"/>
  </properties>
 </tile>
 <tile id="3323">
  <properties>
   <property name="terrain" value="4,2,4,4"/>
  </properties>
 </tile>
 <tile id="3324">
  <properties>
   <property name="terrain" value="4,4,2,2"/>
  </properties>
 </tile>
 <tile id="3325">
  <properties>
   <property name="terrain" value="4,4,2,4"/>
  </properties>
 </tile>
 <tile id="3326">
  <properties>
   <property name="terrain" value="4,4,4,2"/>
  </properties>
 </tile>
 <tile id="4080">
  <properties>
   <property name="walkable" value="true"/>
  </properties>
 </tile>
 <tile id="4081">
  <properties>
   <property name="walkable" value="true"/>
  </properties>
 </tile>
 <tile id="4082">
  <properties>
   <property name="walkable" value="true"/>
  </properties>
 </tile>
 <tile id="4083">
  <properties>
   <property name="shootable" value="false"/>
   <property name="opaque" value="true"/>
   <property name="door_closed" value="1"/>
   <property name="sound" value="sounds/effects/door.wav"/>
  </properties>
 </tile>
 <tile id="4084">
  <properties>
   <property name="door_open" value="-1"/>
  </properties>
 </tile>
</tileset>
