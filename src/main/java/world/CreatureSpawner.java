/*
 * Builds a creature spawner from map object properties and places creatures on its tiles. The
 * constructor reads the shape (rectangle, polygon or a legacy radius circle) and the count, level
 * and distance settings, and throws on conflicting or incomplete combinations. The tile list needs
 * the level, so it is computed on the first spawn call, which also turns per-tile densities into
 * absolute counts. spawn then fills the area once when initial is true, and otherwise adds at most
 * one creature with chance 1 in spawnInterval; isEnabledAt tells whether a given distance lies
 * within the configured range.
 */
package world;

import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import app.game.SaveSlot;
import geom.Point;
import app.pool.PointPool;
import app.pool.Pools;
import app.text.StringUtils;
import app.util.color.ColorUtils;
import com.badlogic.gdx.maps.MapObject;
import game.world.SpawnManager;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import java.util.Random;

public class CreatureSpawner {
	/**
	 * Pooled tile points owned by this spawner; null until the first spawn call builds them.
	 */
	private Array<Point> spawnTiles;
	private final Array<String> creatureIds;
	private final Point origin;
	private final Point extent;
	private final CreatureSpawner.SpawnerShape shape;
	private final short circleRadius;
	private final com.badlogic.gdx.math.Polygon area;
	private final int fillTurns;
	private final float maxCreaturesPerTile;
	/**
	 * A value of -1 means the count is derived later from the per-tile density; initialCount
	 * follows the same rule.
	 */
	private int maxCount;
	private final float initialCreaturesPerTile;
	private int initialCount;
	private final int minLevel;
	private final int maxLevel;
	private final short minDistance;
	private final short maxDistance;
	/**
	 * Stays -1 until computeSpawnTiles sets it to at least 1.
	 */
	private int spawnInterval;

	public CreatureSpawner(Point spawnOrigin, ObjectMap<String, String> properties, MapObject spawnComponent) {
		// Comma-separated creature ids; spawn picks one at random for each creature.
		this.creatureIds = StringUtils.split(properties.get("list"), ",");
		if (spawnComponent instanceof RectangleMapObject) {
			com.badlogic.gdx.math.Rectangle bounds = ((RectangleMapObject) spawnComponent).getRectangle();
			PointPool points = Pools.pointPool;
			// Pixel bounds are divided by 16 and rounded to tiles: x 32, y 48, width 64, height 32
			// gives origin (2,3) and extent (4,2), covering tiles x 2 to 5 and y 3 to 4.
			this.origin = points.obtainAt(Math.round(bounds.x / 16.0F), Math.round(bounds.y / 16.0F));
			this.extent = points.obtainAt(Math.round((bounds.x + bounds.width) / 16.0F) - this.origin.x, Math.round((bounds.y + bounds.height) / 16.0F) - this.origin.y);
			this.shape = CreatureSpawner.SpawnerShape.RECTANGLE;
			this.circleRadius = (short) -1;
			this.area = null;
		} else {
			// The polygon keeps pixel coordinates; tiles are later tested against it by their
			// centers.
			if (spawnComponent instanceof PolygonMapObject) {
				this.area = ((PolygonMapObject) spawnComponent).getPolygon();
				this.shape = CreatureSpawner.SpawnerShape.POLYGON;
				this.origin = null;
				this.extent = null;
				this.circleRadius = (short) -1;
			} else {
				// Any other shape is accepted only with a radius property, and becomes a circle
				// around spawnOrigin.
				if (!properties.containsKey("radius")) {
					throw new RuntimeException("Creaturespawner has unsupported shape!");
				}

				com.badlogic.gdx.Gdx.app.log("ERROR", "Found obsolete creaturespawner shape!");
				this.origin = spawnOrigin;
				this.circleRadius = Short.parseShort(properties.get("radius"));
				this.shape = CreatureSpawner.SpawnerShape.CIRCLE;
				this.extent = null;
				this.area = null;
			}
		}

		if (properties.containsKey("fill_turns")) {
			this.fillTurns = ColorUtils.parseInt(properties.get("fill_turns"));
		} else {
			this.fillTurns = 0;
		}

		// Each limit comes either as a density per tile or as an absolute count, not both; the
		// unused form is set to -1, and with neither present both are 0.
		if (properties.containsKey("creatures_per_tile_max")) {
			if (properties.containsKey("count_max")) {
				throw new RuntimeException("Creaturespawner cannot have both \"creatures_per_tile_max\" and \"count_max\"!");
			}

			this.maxCreaturesPerTile = ColorUtils.parseFloat(properties.get("creatures_per_tile_max"));
			this.maxCount = -1;
		} else if (properties.containsKey("count_max")) {
			this.maxCount = ColorUtils.parseInt(properties.get("count_max"));
			this.maxCreaturesPerTile = -1.0F;
		} else {
			this.maxCreaturesPerTile = 0.0F;
			this.maxCount = 0;
		}

		if (properties.containsKey("creatures_per_tile_initial")) {
			if (properties.containsKey("count_initial")) {
				throw new RuntimeException("Creaturespawner cannot have both \"creatures_per_tile_initial\" and \"count_initial\"!");
			}

			this.initialCreaturesPerTile = ColorUtils.parseFloat(properties.get("creatures_per_tile_initial"));
			this.initialCount = -1;
		} else if (properties.containsKey("count_initial")) {
			this.initialCount = ColorUtils.parseInt(properties.get("count_initial"));
			this.initialCreaturesPerTile = -1.0F;
		} else {
			this.initialCreaturesPerTile = 0.0F;
			this.initialCount = 0;
		}

		if (properties.containsKey("min_level")) {
			this.minLevel = ColorUtils.parseInt(properties.get("min_level"));
		} else {
			this.minLevel = 0;
		}

		if (properties.containsKey("max_level")) {
			this.maxLevel = ColorUtils.parseInt(properties.get("max_level"));
		} else {
			this.maxLevel = 0;
		}

		if (properties.containsKey("enabled_distance")) {
			// Split limit -1 keeps empty sides: '3-10' gives 3 and 10, '5' gives 5 and 5, '-10'
			// gives -1 and 10, '3-' gives 3 and -1, where -1 means no bound.
			String[] split = properties.get("enabled_distance").split("-", -1);
			String min = split[0];
			String max;
			if (split.length == 1) {
				max = min;
			} else {
				max = split[1];
			}

			if (min != null && !min.isEmpty()) {
				this.minDistance = Short.parseShort(min);
			} else {
				this.minDistance = -1;
			}

			if (max != null && !max.isEmpty()) {
				this.maxDistance = Short.parseShort(max);
			} else {
				this.maxDistance = -1;
			}
		} else {
			this.minDistance = -1;
			this.maxDistance = -1;
		}

		// A positive max needs positive fill_turns and positive fill_turns needs a positive max,
		// so refilling is either fully configured or off.
		if (this.maxCreaturesPerTile > 0.0F && this.fillTurns <= 0) {
			throw new RuntimeException("Creaturespawner has \"creatures_per_tile_max\", but no \"fill_turns\"!");
		} else if (this.maxCount > 0 && this.fillTurns <= 0) {
			throw new RuntimeException("Creaturespawner has \"count_max\", but no \"fill_turns\"!");
		} else if (this.fillTurns > 0 && this.maxCreaturesPerTile <= 0.0F && this.maxCount <= 0) {
			throw new RuntimeException("Creaturespawner has \"fill_turns\", but no \"creatures_per_tile_max\" nor \"count_max\"!");
		} else {
			this.spawnInterval = -1;
		}
	}

	/**
	 * Runs once per spawner. usable counts listed tiles that pass level.isWalkable(pos, false), the
	 * same test spawn applies before placing a creature.
	 */
	private void computeSpawnTiles(Level level, String path) {
		this.spawnTiles = new Array<>();
		int usable = 0;
		// Tiles holding a portal are returned to the pool and never used for spawning
		if (this.shape == CreatureSpawner.SpawnerShape.RECTANGLE) {
			// Start is clamped at 0 and end at the level size, exclusive; startY itself serves as
			// the row counter.
			int startX = Math.max(0, this.origin.x);
			int startY = Math.max(0, this.origin.y);
			int endX = Math.min(level.getWidth(), this.origin.x + this.extent.x);

			for (int endY = Math.min(level.getHeight(), this.origin.y + this.extent.y); startY < endY; ++startY) {
				for (int x = startX; x < endX; ++x) {
					Point pos = Pools.pointPool.obtainAt(x, startY);
					if (level.getPortal(pos) != null) {
						Pools.pointPool.free(pos);
					} else {
						this.spawnTiles.add(pos);
						if (level.isWalkable(pos, false)) {
							++usable;
						}
					}
				}
			}
		} else if (this.shape == CreatureSpawner.SpawnerShape.CIRCLE) {
			// Keeps tiles within Euclidean distance circleRadius of the origin; radius 1 gives the
			// origin and its four orthogonal neighbours, before clipping to the level.
			int radiusSquared = this.circleRadius * this.circleRadius;

			for (int dy = -this.circleRadius; dy <= this.circleRadius; ++dy) {
				int dySquared = dy * dy;
				int y = this.origin.y + dy;
				if (y >= 0 && y < level.getHeight()) {
					for (int dx = -this.circleRadius; dx <= this.circleRadius; ++dx) {
						int x = this.origin.x + dx;
						if (x >= 0 && x < level.getWidth() && dx * dx + dySquared <= radiusSquared) {
							Point pos = Pools.pointPool.obtainAt(x, y);
							if (level.getPortal(pos) != null) {
								Pools.pointPool.free(pos);
							} else {
								this.spawnTiles.add(pos);
								if (level.isWalkable(pos, false)) {
									++usable;
								}
							}
						}
					}
				}
			}
		} else {
			// The pixel bounding box becomes tile indices, floor for the start and ceil for the
			// end, clamped to 0 and width-1 or height-1; both ends are inclusive.
			int startX = com.badlogic.gdx.math.MathUtils.floor(this.area.getBoundingRectangle().x / 16.0F);
			int endX = com.badlogic.gdx.math.MathUtils.ceil((this.area.getBoundingRectangle().x + this.area.getBoundingRectangle().width) / 16.0F);
			int startY = com.badlogic.gdx.math.MathUtils.floor(this.area.getBoundingRectangle().y / 16.0F);
			int endY = com.badlogic.gdx.math.MathUtils.ceil((this.area.getBoundingRectangle().y + this.area.getBoundingRectangle().height) / 16.0F);
			startX = Math.max(0, startX);
			endX = Math.min(level.getWidth() - 1, endX);
			startY = Math.max(0, startY);
			endY = Math.min(level.getHeight() - 1, endY);

			for (int y = startY; y <= endY; ++y) {
				// A tile is kept when its pixel center lies inside the polygon, e.g. tile (2,3) is
				// tested at (40,56).
				float yf = (y + 0.5F) * 16.0F;

				for (int x = startX; x <= endX; ++x) {
					if (this.area.contains((x + 0.5F) * 16.0F, yf)) {
						Point pos = Pools.pointPool.obtainAt(x, y);
						if (level.getPortal(pos) != null) {
							Pools.pointPool.free(pos);
						} else {
							this.spawnTiles.add(pos);
							if (level.isWalkable(pos, false)) {
								++usable;
							}
						}
					}
				}
			}
		}

		// Turns densities into counts, e.g. 40 tiles at 0.25 per tile gives a maximum of 10.
		if (this.maxCount < 0) {
			this.maxCount = Math.round((float) this.spawnTiles.size * this.maxCreaturesPerTile);
		}

		if (this.initialCount < 0) {
			this.initialCount = Math.round((float) this.spawnTiles.size * this.initialCreaturesPerTile);
		}

		// Turns per refill attempt, scaled by the share of walkable tiles: fill_turns 100, max 10
		// and 8 usable of 10 tiles give 8, a 1 in 8 chance per refill call. Math.max keeps it at
		// least 1 so nextInt never gets zero, even when the division yields NaN or infinity.
		this.spawnInterval = Math.max(1, Math.round((float) this.fillTurns / (float) this.maxCount * (float) usable / (float) this.spawnTiles.size));
	}

	/**
	 * Tiles within distance of playerPos are never used, and a null playerPos turns that check
	 * off.
	 */
	public void spawn(boolean initial, SaveSlot game, Point playerPos, int distance, Random random) {
		Level2 levelState = game.getLevelState();
		Level level = game.getLevel();
		if (this.spawnTiles == null) {
			this.computeSpawnTiles(level, game.getLevelPath());
		}

		if (this.spawnTiles.isEmpty()) {
			com.badlogic.gdx.Gdx.app.log("ERROR", "Empty creature spawner found from " + this.origin + " in " + game.getLevelPath());
		} else {
			// The initial pass runs whenever initialCount is positive; a refill needs a positive
			// maxCount and a win in the 1-in-spawnInterval draw.
			if (initial && this.initialCount > 0 || !initial && this.maxCount > 0 && random.nextInt(this.spawnInterval) == 0) {
				int occupiedCount = 0;

				// Counts creatures standing on any spawner tile, whoever placed them; a refill
				// stops once this reaches maxCount.
				for (Point pos : this.spawnTiles) {
					if (levelState.getCreatureAtPos(pos) != null) {
						++occupiedCount;
					}
				}

				// Refills draw from all tiles. The initial pass first keeps only tiles that pass
				// isWalkable and hold no creature.
				Array spawnTiles = this.spawnTiles;
				if (initial) {
					spawnTiles = new Array();

					for (Point pos : this.spawnTiles) {
						if (level.isWalkable(pos, false) && levelState.getCreatureAtPos(pos) == null) {
							spawnTiles.add(pos);
						}
					}
				}

				if (spawnTiles.isEmpty()) {
					com.badlogic.gdx.Gdx.app.log("ERROR", "No spawn choices in Creaturespawner!");
				} else {
					int spawnCount;
					// The initial pass makes initialCount attempts; a refill makes one attempt,
					// only while fewer than maxCount tiles are occupied.
					if (initial) {
						spawnCount = this.initialCount;
					} else {
						spawnCount = occupiedCount >= this.maxCount ? 0 : 1;
					}

					for (int i = 0; i < spawnCount; ++i) {
						// Tiles are drawn with replacement, so a repeated or blocked pick is
						// skipped rather than retried, and the initial pass can place fewer than
						// initialCount creatures.
						Point pos = (Point) spawnTiles.get(random.nextInt(spawnTiles.size));
						if ((playerPos == null || !(playerPos.distanceTo(pos) <= (float) distance)) && level.isWalkable(pos, false) && levelState.isFreeAt(pos.x, pos.y, null)) {
							String id = this.creatureIds.random();
							// A null result from the spawn manager places nothing.
							Creature creature = SpawnManager.getInstance().spawnFromList(id, pos, game, this.minLevel, this.maxLevel);
							if (creature != null) {
								levelState.addCreature(creature, false, game);
							}
						}
					}
				}
			}

		}
	}

	/**
	 * A negative distance or a negative bound turns that check off; with bounds 3 and 10,
	 * distances 2 and 11 give false while 5 and -1 give true.
	 */
	public boolean isEnabledAt(int distance) {
		if (distance >= 0 && this.minDistance >= 0 && this.minDistance > distance) {
			return false;
		} else {
			return distance < 0 || this.maxDistance < 0 || this.maxDistance >= distance;
		}
	}

	private static enum SpawnerShape {
		RECTANGLE,
		CIRCLE,
		POLYGON;

		private SpawnerShape() {
		}
	}
}
