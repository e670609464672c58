/*
 * Splits a level grid into connected regions of generate-marked tiles and runs a named list of
 * modifiers over each region, one modifier per call. The constructor first groups the tile set's
 * terrain tiles by their four corner terrains. It then scans the grid row by row, flood-fills each
 * unvisited generate tile into a region and collects the ring of cells around it. Callers step
 * applyNextModifier or generateStep until it returns true; each call runs one modifier on the
 * first region or drops that region once its list is exhausted. Modifiers come from a static name
 * registry that registerModifier must fill before stepping.
 */
package app.dungeon;

import app.game.Level;
import app.game.SaveSlot;
import geom.Point;
import app.pool.Pools;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;
import world.Tile;
import world.TileSet;

import java.util.HashMap;

public class LevelGenerator2
{
	/**
	 * Holds the terrain index at each of a tile's four corners, with -1 for unset; equals and
	 * hashCode use all four values so keys can group tiles in a map.
	 */
	public static class CornerKey
	{
		public int ne = -1;
		public int se = -1;
		public int sw = -1;
		public int nw = -1;
		
		public CornerKey()
		{
			// do nothing
		}
		
		/**
		 * A corner adds 1 when the values differ or when either side is negative, so two fully
		 * unset keys have distance 4. Example: (ne,se,sw,nw) = (0,0,1,-1) against itself gives 1,
		 * from nw alone.
		 */
		public int distanceTo(CornerKey key)
		{
			int distance = 0;

			if (!(nw >= 0 && key.nw >= 0) || nw != key.nw)
			{
				distance++;
			}

			if (!(ne >= 0 && key.ne >= 0) || ne != key.ne)
			{
				distance++;
			}

			if (!(sw >= 0 && key.sw >= 0) || sw != key.sw)
			{
				distance++;
			}

			if (!(se >= 0 && key.se >= 0) || se != key.se)
			{
				distance++;
			}
			
			return distance;
		}

		/**
		 * Counts this key's corners whose value occurs at no corner of the other key, ignoring
		 * position. Example: ne=1,se=1,sw=2,nw=2 against a key of all 2s gives 2.
		 */
		public int countDistinctFrom(CornerKey key)
		{
			int count = 0;

			if (ne != key.ne && ne != key.se && ne != key.sw && ne != key.nw)
			{
				count++;
			}

			if (se != key.ne && se != key.se && se != key.sw && se != key.nw)
			{
				count++;
			}

			if (sw != key.ne && sw != key.se && sw != key.sw && sw != key.nw)
			{
				count++;
			}

			if (nw != key.ne && nw != key.se && nw != key.sw && nw != key.nw)
			{
				count++;
			}
			
			return count;
		}

		public void set(int ne, int se, int sw, int nw)
		{
			this.ne = ne;
			this.nw = nw;
			this.sw = sw;
			this.se = se;
		}

		public CornerKey(Tile tile)
		{
			load(tile);
		}
		
		/**
		 * Terrain slots 0, 1, 2, 3 map to ne, se, sw, nw in that order.
		 */
		public void load(Tile tile)
		{
			ne = tile.getTerrain((short) 0);
			sw = tile.getTerrain((short) 2);
			se = tile.getTerrain((short) 1);
			nw = tile.getTerrain((short) 3);
		}
		
		@Override
		public final boolean equals(Object obj)
		{
			if (obj instanceof CornerKey)
			{
				CornerKey key = (CornerKey) obj;
				return key.nw == nw && key.ne == ne && key.sw == sw && key.se == se;
			}

			return false;
		}
		
		@Override
		public int hashCode()
		{
			return nw * 977 + ne * 983 + sw * 991 + se * 997;
		}

		@Override
		public String toString()
		{
			return "nw=" + nw + ",ne=" + ne + ",sw=" + sw + ",se=" + se;
		}
	}
	
	/**
	 * Shared by every generator instance; a later registration under the same name replaces the
	 * earlier one.
	 */
	private final static HashMap<String, WaveSolver> modifiers = new HashMap<>();
	
	/*
	 * Attributes
	 */
	private final Level level;
	private final world.Level grid;
	private final Array<String> modifierNames;
	private final Array<ModifierStep> areas;
	
	private HashMap<CornerKey, Array<Tile>> groups;
	
	public LevelGenerator2(Level level, world.Level grid)
	{
		this.level = level;
		this.grid = grid;

		// When this is null, applyNextModifier reports done at once and sumModifierValues returns
		// 0.
		modifierNames = grid.getGeneratedSongs();
		
		// Must run after level is assigned, because it reads the level's tile set.
		groupObjects();
		
		/*
		 * Create the generate cell border step list.
		 */
		ObjectSet<Point> used = new ObjectSet<>();
		areas = new Array<>(false, 0, ModifierStep.class);

		// One pooled cursor walks the whole grid; floodFill stores its own copies, so moving the
		// cursor never alters a stored region.
		Point point = Pools.pointPool.obtain();
		for (point.y = 0; point.y < grid.getHeight(); point.y++)
		{
			for (point.x = 0; point.x < grid.getWidth(); point.x++)
			{
				Tile tile = grid.tileAt(point);
				// Checking used keeps a cell that an earlier flood fill already claimed from
				// starting a second region.
				if (tile.isGenerate() && !used.contains(point))
				{
					/*
					 * Part of a new area.
					 */
					ModifierStep step = new ModifierStep();
					step.cells = new ObjectSet<>();
					
					floodFill(point.x, point.y, step.cells);
					
					step.border = new ObjectSet<>();
					addSurroundings(step.border, step.cells);
					areas.add(step);
					
					/*
					 * Remember the cells in that set as used.
					 */
					used.addAll(step.cells);
				}
			}
		}
		
		Pools.pointPool.free(point);
	}

	private class ModifierStep
	{
		public ObjectSet<Point> cells;
		public ObjectSet<Point> border;
		
		public int nextModifier;
	}

	/**
	 * Queues a pooled copy of an in-bounds generate cell not yet in the region; a cell queued
	 * twice before it is popped only re-adds to the set.
	 */
	private void enqueueIfOpen(Point point, ObjectSet<Point> area, Array<Point> candidates)
	{
		if (point.x >= 0 && point.x < grid.getWidth() && point.y >= 0 && point.y < grid.getHeight())
		{
			Tile tile = grid.tileAt(point);
			if (tile.isGenerate() && !area.contains(point))
			{
				candidates.add(Pools.pointPool.obtainCopy(point));
			}
		}
	}

	public static void registerModifier(String name, WaveSolver modifier)
	{
		modifiers.put(name, modifier);
	}
	
	/**
	 * Skips tiles without terrain or with probability of 0 or below; tiles with identical corner
	 * terrains share one list.
	 */
	private void groupObjects()
	{
		groups = new HashMap<>();
		
		TileSet tileSet = level.getTileSet();
		for (int i = 0; i < tileSet.size(); i++)
		{
			Tile tile = tileSet.getTile(i);
			if (!tile.hasTerrain())
				continue;
			
			/*
			 * Only add a tile that can spawn as long as the probability > 0.
			 */
			if (!(tile.getProbability() > 0.0f))
				continue;
		
			CornerKey key = new CornerKey(tile);
			
			/*
			 * Add to dictionary.
			 */
			if (!groups.containsKey(key))
			{
				groups.put(key, new Array<>(false, 1, Tile.class));
			}
			
			Array<Tile> set = groups.get(key);
			set.add(tile);
		}
	}
	
	/**
	 * Gathers the up to 8 neighbours of every region cell, clipped to the grid and excluding
	 * region cells.
	 */
	private void addSurroundings(ObjectSet<Point> out, ObjectSet<Point> area)
	{
		out.clear();
		
		short width = grid.getWidth();
		short height = grid.getHeight();
		
		Point point = Pools.pointPool.obtain();
		for (Point p : area)
		{
			for (point.y = (short) (Math.max(0, p.y - 1)); point.y <= Math.min(height - 1, p.y + 1); point.y++)
			{
				for (point.x = (short) (Math.max(0, p.x - 1)); point.x <= Math.min(width - 1, p.x + 1); point.x++)
				{
					if (!point.equals(p) && !out.contains(point) && !area.contains(point))
					{
						out.add(point);
						
						// The added point now belongs to the set, so the loop continues on a fresh
						// copy at the same position instead of mutating it.
						point = Pools.pointPool.obtainCopy(point);
					}
				}
			}
		}

		Pools.pointPool.free(point);
	}
	
	/**
	 * Depth-first fill over 4-connected neighbours using the candidate array as a stack.
	 */
	private void floodFill(short x, short y, ObjectSet<Point> out)
	{
		Array<Point> candidates = new Array<>(false, 0, Point.class);
		candidates.add(Pools.pointPool.obtainShorts(x, y));
		
		Point point = Pools.pointPool.obtain();
		while (candidates.size > 0)
		{
			Point p = candidates.pop();
			
			/*
			 *  Add current one to area.
			 */
			out.add(p);
		
			/*
			 * Queue the four direct neighbours.
			 */
			point.set(p);
			point.x++;
			enqueueIfOpen(point, out, candidates);
			point.x -= 2;
			enqueueIfOpen(point, out, candidates);
			point.x += 1;
			point.y++;
			enqueueIfOpen(point, out, candidates);
			point.y -= 2;
			enqueueIfOpen(point, out, candidates);
		}
		
		Pools.pointPool.free(point);
	}
	
	/**
	 * Returns false while work remains. Removing a finished region also returns false, so only the
	 * next call, after the last region is gone, returns true.
	 */
	public boolean applyNextModifier(SaveSlot session)
	{
		/*
		 * Are all steps finished yet?
		 */
		if (areas.size == 0 || modifierNames == null)
			return true;
		
		ModifierStep step = areas.get(0);
		if (step.nextModifier >= modifierNames.size)
		{
			/*
			 * This area is done, continue to next 
			 * or terminate if all areas are finished.
			 */
			areas.removeIndex(0);
			
			/*
			 * Finished this area. We can now free its cell points.
			 */
			for (Point point : step.cells)
				Pools.pointPool.free(point);
			
			/*
			 * Do we have no other steps? Go to real "finished" state next time we are called.
			 */

			return false;
		}
		
		int index = step.nextModifier;
		step.nextModifier = index + 1;
		
		/*
		 * Execute modifier.
		 */
		String name = modifierNames.get(index);
		
		// "name(a; b)" yields the lookup name "name" and the trimmed values ["a", "b"]; without a
		// parenthesis the values stay null.
		int params = name.indexOf('(');
		String[] values = null;
		if (params >= 0)
		{
			if (name.charAt(name.length() - 1) != ')')
				throw new RuntimeException("Modifier is missing ending bracket in \"" + name + "\"!");
			
			values = name.substring(params + 1, name.length() - 1).split(";");
			for (int i = 0; i < values.length; i++)
				values[i] = values[i].trim();
			
			name = name.substring(0, params);
		}
		
		WaveSolver modifier = modifiers.get(name);
		if (modifier == null)
		{
			throw new RuntimeException("Level generating modifier \"" + name + "\" does not exist!");
		}

		// The bounding box of the region's cells serves only the log message below.
		short minx = step.cells.first().x;
		short miny = step.cells.first().y;
		short maxx = step.cells.first().x;
		short maxy = step.cells.first().y;
		for (Point point : step.cells)
		{
			minx = (short) Math.min(minx, point.x);
			miny = (short) Math.min(miny, point.y);
			maxx = (short) Math.max(maxx, point.x);
			maxy = (short) Math.max(maxy, point.y);
		}
		
		Gdx.app.log("Generator", "Using modifier \"" + name + "\" to area at (" + minx + ", " + miny + ") - (" + maxx + ", " + maxy + ")...");
		
		modifier.solve(this, session, step.cells, step.border, values);
		
		return false;
	}

	public boolean generateStep(SaveSlot session) { return applyNextModifier(session); }

	public world.Level getGrid()
	{
		return grid;
	}

	/**
	 * Sums scaleValue over every modifier each remaining region has not run yet, weighted by the
	 * region's cell count. Example: two regions of 10 cells with three modifiers left each give
	 * six scaleValue(10) terms.
	 */
	public int sumModifierValues()
	{
		int sum = 0;
		if (modifierNames == null)
			return sum;

		for (int i = 0; i < areas.size; i++)
		{
			ModifierStep step = areas.get(i);
			for (int j = step.nextModifier; j < modifierNames.size; j++)
			{
				String name = modifierNames.get(j);
				
				int params = name.indexOf('(');
				if (params >= 0)
				{
					name = name.substring(0, params);
				}
				
				// Unknown names throw here just as they do when applied, so an unregistered
				// modifier fails before stepping starts.
				WaveSolver modifier = modifiers.get(name);
				if (modifier == null)
				{
					throw new RuntimeException("Level generating modifier \"" + name + "\" does not exist!");
				}

				sum += modifier.scaleValue(step.cells.size);
			}
		}
		
		return sum;
	}
	
	/**
	 * Returns the live map built by groupObjects, so changes made through it affect this
	 * generator.
	 */
	public HashMap<CornerKey, Array<Tile>> getObjectGroups()
	{
		return groups;
	}
}
