/*
 * Builds one tile's description from its string property map: movement and sight flags, a single
 * special role, a door partner offset, optional particles and animation frames, four terrain
 * values, a spawn probability, sounds, and house floor and wall codes. Assets named in the
 * properties are loaded synchronously through the AssetManager during construction, so building a
 * tile blocks until its files are ready. An unknown house material or type name aborts with a
 * RuntimeException. The getters then answer gameplay and rendering queries without further
 * parsing.
 */
package world;

import com.badlogic.gdx.audio.Sound;
import app.particle.ParticleEmitter;
import app.particle.TileAtlas;
import app.property.PropertyMap;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.Random;

public class Tile {

    /**
     * House material codes; the wall material is stored using these same floor codes.
     */
    public final static int HOUSEFLOOR_WOOD = 0;
    public final static int HOUSEFLOOR_STONE = 1;
    public final static int HOUSEFLOOR_SANDSTONE = 2;
    public final static int HOUSEFLOOR_MARBLE = 3;
    /**
     * Floor and wall type codes start at 1; 0 means the property was absent.
     */
    public final static int HOUSEFLOOR_TYPE_PLAIN = 1;
    public final static int HOUSEFLOOR_TYPE_DECORATED = 2;
    public final static int HOUSEWALL_FULL = 1;
    public final static int HOUSEWALL_FULL_DOOR = 2;
    public final static int HOUSEWALL_HORIZONTAL = 3;
    public final static int HOUSEWALL_HORIZONTAL_DOOR = 4;
    public final static int HOUSEWALL_HORIZONTAL_DECORATED = 5;

    /**
     * Tile ids start at 1; TileSet gives the tile at array index i the id i + 1.
     */
    private final int tileId;
    private final TextureRegion sprite;
    private boolean walkable;
    private boolean flyable;
    private boolean shootable;
    private boolean opaque;
    private TileSpecial special;
    private final boolean exploredByDefault;
    /**
     * Added to tileId to give a partner tile id. It is set by the door properties and by
     * empty_container.
     */
    private int doorOffset;
    private String key;
    private ParticleEmitter particles;
    private TextureRegion[] animations;
    private int[] terrain;
    private final float probability;
    private final Sound[] sounds;
    private final Sound walkSound;
    private final int housefloorMaterial, housewallMaterial;
    private final int housefloorType, housewallType;

    public Tile(int tileId, PropertyMap props, TileAtlas atlas, AssetManager assets) {
        this.tileId = tileId;

        // Ids start at 1 and atlas regions at 0, so tile 1 uses region 0.
        sprite = atlas.getRegion((short) (tileId - 1));

        walkable = true;
        flyable = true;
        shootable = true;
        opaque = false;
        special = TileSpecial.NOTHING;

        // Only the exact string "false" clears a flag; an absent or other value keeps the default
        // true.
        if("false".equals(props.get("walkable")))
            walkable = false;
        if("false".equals(props.get("flyable")))
            flyable = false;
        if("false".equals(props.get("shootable")))
            shootable = false;
        // blocks overrides the individual flags: a tile with walkable "true" and blocks "true" is
        // not walkable. It also makes the tile opaque.
        if("true".equals(props.get("blocks"))) {
            walkable = false;
            flyable = false;
            shootable = false;
            opaque = true;
        }
        if("true".equals(props.get("opaque")))
            opaque = true;

        exploredByDefault = "true".equals(props.get("explored_by_default"));

        // Only one door kind is taken, checked in the order closed, open, locked. bed applies only
        // when none of them is present.
        if(props.has("door_closed")) {
            special = TileSpecial.DOOR_CLOSED;
            doorOffset = props.getInt("door_closed");
        } else if(props.has("door_open")) {
            special = TileSpecial.DOOR_OPEN;
            doorOffset = props.getInt("door_open");
        } else if(props.has("door_locked")) {
            special = TileSpecial.DOOR_LOCKED;
            key = props.get("key");
            doorOffset = props.getInt("door_locked");
        } else if(props.has("bed") && "true".equals(props.get("bed")))
            special = TileSpecial.BED;
        // A container replaces any door or bed role. generate, void and relocate below override
        // again, so the last matching flag wins: door_closed plus void gives VOID. relocate also
        // maps to GENERATE.
        if(props.has("container") && "true".equals(props.get("container"))) {
            special = TileSpecial.CONTAINER;
            if(props.has("empty_container"))
                doorOffset = props.getInt("empty_container");
        }
        if("true".equals(props.get("generate")))
            special = TileSpecial.GENERATE;
        if("true".equals(props.get("void")))
            special = TileSpecial.VOID;
        if("true".equals(props.get("relocate")))
            special = TileSpecial.GENERATE;

        if(props.has("particles")) {
            String file = props.get("particles");
            // Particles are loaded with no isLoaded check, and finishLoading blocks until the file
            // is ready.
            assets.load(file, ParticleEmitter.class);
            assets.finishLoading();
            particles = assets.get(file);
        }
        if(props.has("animation")) {
            // Comma-separated offsets relative to this tile's region. For tile 10 with "1,2",
            // frames use regions 9 + 1 = 10 and 9 + 2 = 11.
            String[] anims = props.get("animation").split(",");
            animations = new TextureRegion[anims.length];
            for(int i = 0; i < anims.length; i++) {
                animations[i] = atlas.getRegion((short) (tileId-1 + Integer.parseInt(anims[i])));
            }
        }
        String terrainDef = props.get("terrain");
        if(terrainDef != null) {
            // Exactly four comma-separated numbers are needed. They are stored in a rotated order:
            // the first goes to slot 3, the second to 0, the third to 2 and the fourth to 1.
            // getTerrain reads the slots directly.
            terrain = new int[4];
            String[] split = terrainDef.split(",");
            terrain[3] = Integer.parseInt(split[0]);
            terrain[0] = Integer.parseInt(split[1]);
            terrain[2] = Integer.parseInt(split[2]);
            terrain[1] = Integer.parseInt(split[3]);
        }
        if(props.has("probability")) {
            probability = props.getFloat("probability");
        } else
            probability = 1f;
        if(props.has("sound")) {
            String[] sndList = props.get("sound").split(",");
            sounds = new Sound[sndList.length];
            for(int i = 0; i < sounds.length; i++) {
                String file = sndList[i];
                // Sound files already loaded, for example by another tile, are not queued again.
                if(!assets.isLoaded(file)) {
                    assets.load(file, Sound.class);
                    assets.finishLoading();
                }
                sounds[i] = assets.get(file);
            }
        } else
            sounds = null;

        if(props.has("walk_sound")) {
            String file = props.get("walk_sound");
            if (!assets.isLoaded(file)) {
                assets.load(file, Sound.class);
                assets.finishLoading();
            }
            walkSound = assets.get(file);
        } else
            walkSound = null;

        // -1 marks a tile with no house floor material.
        if(props.has("housefloor_material")) {
            String val = props.get("housefloor_material");
            if("wood".equals(val)) housefloorMaterial = HOUSEFLOOR_WOOD; else
            if("stone".equals(val)) housefloorMaterial = HOUSEFLOOR_STONE; else
            if("sandstone".equals(val)) housefloorMaterial = HOUSEFLOOR_SANDSTONE; else
            if("marble".equals(val)) housefloorMaterial = HOUSEFLOOR_MARBLE; else
                throw new RuntimeException("Unknown material type \"" + val + "\"!");
        } else {
            housefloorMaterial = -1;
        }
        if(props.has("housewall_material")) {
            String val = props.get("housewall_material");
            // Wall materials use the floor material codes.
            if("wood".equals(val)) housewallMaterial = HOUSEFLOOR_WOOD; else
            if("stone".equals(val)) housewallMaterial = HOUSEFLOOR_STONE; else
            if("sandstone".equals(val)) housewallMaterial = HOUSEFLOOR_SANDSTONE; else
            if("marble".equals(val)) housewallMaterial = HOUSEFLOOR_MARBLE; else
                throw new RuntimeException("Unknown material type \"" + val + "\"!");
        } else {
            housewallMaterial = -1;
        }
        if(props.has("housefloor")) {
            String val = props.get("housefloor");
            if("plain".equals(val)) housefloorType = HOUSEFLOOR_TYPE_PLAIN;
            else if("decorated".equals(val)) housefloorType = HOUSEFLOOR_TYPE_DECORATED;
            else throw new RuntimeException("Unknown housefloor \"" + val + "\"!");
        } else
            housefloorType = 0;

        if(props.has("housewall")) {
            String val = props.get("housewall");
            if("full".equals(val)) housewallType = HOUSEWALL_FULL; else
            if("full_door".equals(val)) housewallType = HOUSEWALL_FULL_DOOR; else
            if("horizontal".equals(val)) housewallType = HOUSEWALL_HORIZONTAL; else
            if("horizontal_door".equals(val)) housewallType = HOUSEWALL_HORIZONTAL_DOOR; else
            if("horizontal_decorated".equals(val)) housewallType = HOUSEWALL_HORIZONTAL_DECORATED;
            else throw new RuntimeException("Unknown housewall \"" + val + "\"!");
        } else
            housewallType = 0;
    }

    public boolean isPassableForCreature() {
        // Locked doors count as passable for creatures whatever the walkable flag says.
        return isWalkable() || (special == TileSpecial.DOOR_LOCKED);
    }

    public boolean isGenerate() {
        return special == TileSpecial.GENERATE;
    }

    /**
     * Both add doorOffset to the id without checking the special role, so they return the same id.
     */
    public int getOpenDoorId() { return tileId + doorOffset; }
    public int getClosedDoorId() { return tileId + doorOffset; }
    public int getHousefloorMaterial() { return housefloorMaterial; }
    public int getHousefloorType() { return housefloorType; }
    public int getHousewallType() { return housewallType; }
    public int getTileId() { return tileId; }

    public String getKey() {
        // Only locked doors report a key; every other role gives null even if a key property was
        // set.
        if(special != TileSpecial.DOOR_LOCKED)
            return null;
        return key;
    }

    public int getDoorTileId() {
        // Open doors and all other roles return -1.
        if(special == TileSpecial.DOOR_CLOSED ||
           special == TileSpecial.DOOR_LOCKED)
            return tileId + doorOffset;
        return -1;
    }

    public ParticleEmitter getParticles() { return particles; }

    public float getProbability() { return probability; }

    public Sound pickSound(Random rand) {
        // Null when no sounds are set; otherwise one sound is chosen uniformly at random.
        if(sounds == null || sounds.length == 0)
            return null;
        return sounds[rand.nextInt(sounds.length)];
    }

    public int getTerrain(short direction) {
        // -1 when no terrain was defined; direction must be 0 to 3.
        if(terrain == null)
            return -1;
        return terrain[direction];
    }

    public TextureRegion getAnimationFrame(int anim_counter) {
        if(animations != null) {
            // The cycle has one more frame than the list, and frame 0 is the base sprite. With two
            // animations, counter 4 gives 4 % 3 = 1, which is animations[0].
            int frame = anim_counter % (animations.length + 1);
            if(frame == 0) return sprite;
            return animations[frame-1];
        } else
            return sprite;
    }

    public Sound getWalkSound() { return walkSound; }
    public int getHousewallMaterial() { return housewallMaterial; }
    public boolean hasTerrain() { return terrain != null; }
    public boolean isBed() { return special == TileSpecial.BED; }
    public boolean isDoorClosed() { return special == TileSpecial.DOOR_CLOSED; }
    public boolean isContainer() { return special == TileSpecial.CONTAINER; }
    public boolean isExploredByDefault() { return exploredByDefault; }
    public boolean isFlyable() { return flyable; }
    public boolean isOpaque() { return opaque; }
    public boolean isDoorOpen() { return special == TileSpecial.DOOR_OPEN; }
    public boolean isShootable() { return shootable; }
    public boolean isVoid() { return special == TileSpecial.VOID; }
    public boolean isWalkable() { return walkable; }

    public enum TileSpecial {
        NOTHING,
        DOOR_CLOSED,
        DOOR_OPEN,
        DOOR_LOCKED,
        CONTAINER,
        GENERATE,
        BED,
        VOID
    }

}
