/*
 * Builds a world grid for a registered level by placing tile files so that neighbouring cells
 * agree on shared corner labels, then derives route distances and signposts. addLevel registers a
 * definition (size, fixed corner labels, tile file names). solve finds the definition by any of
 * its tile names, parses each tile's XML properties into a TileType, and fills every cell that has
 * only one fitting tile. It then alternates between placing a random tile in a most-constrained
 * cell and repeating that forced filling, restoring a snapshot whenever an attempt fails. A
 * finished grid must hold every mandatory tile and connect every route to the target before
 * computeRouteCosts and propagateRoute write its distances and signposts.
 */
package game.world;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import geom.Point;
import app.core.Direction;
import app.core.DirectionHelper;
import app.pool.Pools;
import app.game.WorldGrid;
import app.game.NearbyPlace;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Lazily created singleton that holds every level definition passed to addLevel.
 */
public class PuzzleSolver
{
	private static PuzzleSolver instance;
	/**
	 * Scratch list for candidate names, shared by placeBestCandidate and fillForcedCells and
	 * cleared before each use.
	 */
	private static final Array<String> scratchNames = new Array<>(true, 0, String.class);
	/**
	 * Holds Points obtained from Pools.pointPool for the empty cells tied at the current best
	 * score.
	 */
	private static final Array<Point> scratchPositions = new Array<>(true, 0, Point.class);
	
	private final Array<LevelDefinition> levels;
	private PuzzleSolver()
	{
		levels = new Array<>(true, 0,  LevelDefinition.class);
	}

	public static PuzzleSolver getInstance()
	{
		if (instance == null)
		{
			instance = new PuzzleSolver();
		}
		return instance;
	}

	/**
	 * Corners live in a row-major array with width+1 columns, so cell (x,y) touches (x,y),
	 * (x+1,y), (x,y+1) and (x+1,y+1); with width 3, cell (1,0) reads indices 2, 6, 5 and 1 for
	 * topR, bottomR, bottomL and topL.
	 */
	private void collectCandidates(Array<String> out, int x, int y, int width,
								   String[] existingCorners, Array<String> unusedLevels,
								   ObjectMap<String, PuzzleSolver.TileType> tileTypeMap)
	{
		String topR = existingCorners[(x + 1) + (y * (width + 1))];
		String bottomR = existingCorners[(x + 1) + ((y + 1) * (width + 1))];
		String bottomL = existingCorners[x + ((y + 1) * (width + 1))];
		String topL = existingCorners[x + (y * (width + 1))];
		for (String candidateName : unusedLevels)
		{
			TileType macro = tileTypeMap.get(candidateName);
			String[] candidateCorners = macro.corners;
			// A tile's corner order is topR, bottomR, bottomL, topL; an unset (null) grid corner
			// accepts any label, and a set one must equal the tile's label.
			boolean ok = (!(topR != null && !candidateCorners[0].equals(topR)))
					&& (!(bottomR != null && !candidateCorners[1].equals(bottomR)))
					&& (!(bottomL != null && !candidateCorners[2].equals(bottomL)))
					&& (!(topL != null && !candidateCorners[3].equals(topL)));
			if (ok)
			{
				// A null rule list places no restriction; otherwise every PositionRule must hold
				// at (x,y).
				if (macro.positions != null)
				{
					for (PositionRule rule : macro.positions)
					{
						if (!rule.matches(x, y))
						{
							ok = false;
							break;
						}
					}
				}
			}
			if (ok)
				out.add(candidateName);
		}
	}

	/**
	 * Uses the same index layout and corner order as collectCandidates, so a placed tile's labels
	 * constrain all four neighbouring cells.
	 */
	private void writeCorners(String[] existingCorners, String[] macroCorners, int x, int y, int width)
	{
		existingCorners[(x + 1) + (y * (width + 1))] = macroCorners[0];
		existingCorners[(x + 1) + ((y + 1) * (width + 1))] = macroCorners[1];
		existingCorners[x + ((y + 1) * (width + 1))] = macroCorners[2];
		existingCorners[x + (y * (width + 1))] = macroCorners[3];
	}

	/**
	 * Among empty cells, pick the one with the most filled corners.
	 * If several cells tie for the highest value, pick one at random.
	 * Then pick one of its candidates at random, fill it, and return true.
	 */
	private boolean placeBestCandidate(String[] levels, String[] corners,
									   short width, short height,
									   Array<String> unusedLevels,
									   ObjectMap<String, PuzzleSolver.TileType> tileTypeMap)
	{
		final Array<String> candidateNames = scratchNames;
		final Array<Point> bestCells = scratchPositions;
		bestCells.clear();
		// Starting at zero means empty cells with no set corners still tie at score 0 and can be
		// chosen.
		short bestScore = 0;
		for (short y = 0, i = 0; y < height; y++)
			for (short x = 0; x < width; x++, i++)
			{
				if (levels[i] != null)
					continue;
				short score = 0;
				if (corners[x + (y * (width + 1))] != null)
					score++;
				if (corners[(x + 1) + (y * (width + 1))] != null)
					score++;
				if (corners[x + ((y + 1) * (width + 1))] != null)
					score++;
				if (corners[(x + 1) + ((y + 1) * (width + 1))] != null)
					score++;
				// Example: scores 1, 3, 3 in scan order keep only the two cells scoring 3, since
				// the first 3 clears the list.
				if (score > bestScore)
				{
					bestScore = score;
					Pools.pointPool.freeAll(bestCells);
					bestCells.clear();
					bestCells.add(Pools.pointPool.obtainShorts(x, y));
				}
				else if (score == bestScore)
				{
					bestCells.add(Pools.pointPool.obtainShorts(x, y));
				}
			}
		// Empty only when every cell is already filled.
		if (bestCells.size == 0)
			return false;
		Point bestPos = bestCells.random();
		candidateNames.clear();
		collectCandidates(candidateNames, bestPos.x, bestPos.y, width, corners, unusedLevels, tileTypeMap);
		// A chosen cell with no fitting tile ends this attempt; solve then restores its snapshot.
		if (candidateNames.size == 0)
			return false;
		String pick = candidateNames.random();
		// Cells use a row-major index with width columns, unlike the width+1 columns of the corner
		// array.
		levels[bestPos.x + bestPos.y * width] = pick;
		// removeValue with identity false compares by equals and drops a single occurrence, so a
		// name listed twice can be placed twice.
		unusedLevels.removeValue(pick, false);
		writeCorners(corners, tileTypeMap.get(pick).corners, bestPos.x, bestPos.y, width);
		return true;
	}

	/**
	 * Repeatedly scans the whole grid; whenever an empty cell has exactly one matching candidate,
	 * fills it.  Continues until a full pass produces no new placements.
	 */
	private void fillForcedCells(String[] levels, String[] corners,
								 int width, int height,
								 Array<String> unusedLevels,
								 ObjectMap<String, PuzzleSolver.TileType> tileTypeMap)
	{
		final Array<String> candidateNames = scratchNames;
		boolean placed;
		// Repeats whole passes because a placement can narrow candidates of cells scanned earlier
		// in the same pass.
		do
		{
			placed = false;
			for (int y = 0, i = 0; y < height; y++)
				for (int x = 0; x < width; x++, i++)
				{
					if (levels[i] != null)
						continue;
					candidateNames.clear();
					collectCandidates(candidateNames, x, y, width, corners, unusedLevels, tileTypeMap);
					// Cells with zero candidates stay empty; cells with several are left to
					// placeBestCandidate.
					if (candidateNames.size == 1)
					{
						String pick = candidateNames.first();
						levels[y * width + x] = pick;
						unusedLevels.removeValue(pick, false);
						writeCorners(corners, tileTypeMap.get(pick).corners, x, y, width);
						placed = true;
					}
				}
		} while (placed);
	}

	/**
	 * Computes, for each cell, the shortest route distance from the target level.
	 * Returns null if any route of any cell is not reachable.
	 */
	private short[] computeRouteCosts(WorldGrid world, String targetName, ObjectMap<String, PuzzleSolver.TileType> tileTypeMap)
	{
		// One slot per route of each cell, each starting at -1 for "not reached".
		short[][] routeCosts = new short[world.width * world.height][];
		Point targetPos = null;
		for (short y = 0, i = 0; y < world.height; y++)
			for (short x = 0; x < world.width; x++, i++)
			{
				String levName = world.levels[i];
				TileType tileType = tileTypeMap.get(levName);
				// A tile with an empty route list still gets one slot, which the search never
				// sets, so such a tile makes the result null.
				int counter = tileType.routes != null ? Math.max(1, tileType.routes.size) : 1;
				routeCosts[i] = new short[counter];
				for (int a = 0; a < counter; a++)
				{
					routeCosts[i][a] = -1;
				}
				// If the target name fills several cells, the last one scanned becomes the start.
				if (levName.equals(targetName))
					targetPos = new Point(x, y);
			}
		// A target left out of the grid leaves every route unconnected.
		if (targetPos == null)
			return null;
		// breadth-first expansion along the routes, starting at the target:
		Array<SearchNode> nodeList = new Array<>(true, 1, SearchNode.class);
		// A null fromDirection lets every route of the target tile be used.
		nodeList.add(new SearchNode(targetPos.x, targetPos.y, null, (short) 0));
		while (nodeList.size > 0)
		{
			// Taking from the front makes the search first-in first-out, so the first distance
			// written to a route slot is its smallest.
			SearchNode node = nodeList.removeIndex(0);
			String levName = world.levels[node.position.y * world.width + node.position.x];
			TileType tileType = tileTypeMap.get(levName);
			for (int a = 0; a < tileType.routes.size; a++)
			{
				// is route usable?
				if (node.fromDirection == null || Arrays.asList(tileType.routes.get(a)).contains(node.fromDirection))
				{
					Direction[] route = tileType.routes.get(a);
					if (routeCosts[node.position.y * world.width + node.position.x][a] < 0)
					{
						// route not yet set
						routeCosts[node.position.y * world.width + node.position.x][a] = node.distance;
						// also add to scan list
						for (Direction dir : route)
						{
							// Skips leaving through the side the path came in by.
							if (node.fromDirection == null || node.fromDirection != dir)
							{
								short nextx = node.position.x;
								short nexty = node.position.y;
								// The neighbour sees the move from the opposite side: moving EAST
								// from (2,1) reaches (3,1) entered from WEST.
								Direction incomingDir = DirectionHelper.opposite(dir);
								switch (dir)
								{
									case NORTH:
										nexty--;
										break;
									case EAST:
										nextx++;
										break;
									case SOUTH:
										nexty++;
										break;
									case WEST:
										nextx--;
										break;
									default:
										throw new RuntimeException("Invalid autoportal dir \"" + dir + "\"!");
								}
								// Moves off the grid are dropped.
								if (nextx >= 0 && nextx < world.width && nexty >= 0 && nexty < world.height)
								{
									nodeList.add(new SearchNode(nextx, nexty, incomingDir, (short) (node.distance + 1)));
								}
							}
						}
					}
				}
			}
		}
		// select the SHORTEST route cost of each cell:
		short[] results = new short[world.width * world.height];
		for (short y = 0, i = 0; y < world.height; y++)
			for (short x = 0; x < world.width; x++, i++)
			{
				short[] entries = routeCosts[i];
				short shortest = 9999;
				for (short e : entries)
				{
					// Any route slot still -1 means that route never connects to the target, so
					// the whole grid is rejected.
					if (e < 0)
						// level is NOT connected to portal:
						return null;
					shortest = (short) Math.min(shortest, e);
				}
				results[i] = shortest;
			}
		return results;
	}

	/**
	 * Matches a definition by any of its tile names and returns the first registered match, or
	 * null.
	 */
	private LevelDefinition findLevel(String gateName)
	{
		// linear search...
		for (LevelDefinition level : levels)
		{
			for (String gate : level.tileNames)
			{
				if (gate.equals(gateName))
				{
					return level;
				}
			}
		}
		return null;
	}

	private TileType parseTileType(String tileFile)
	{
		XmlReader reader = new XmlReader();
		XmlReader.Element root = reader.parse(com.badlogic.gdx.Gdx.files.internal(tileFile));
		Iterator<XmlReader.Element> properties = root.getChildByName("properties").getChildrenByName(
				"property").iterator();
		String[] corners = null;
		boolean mandatory = false;
		Array<PositionRule> positions = null;
		// Always created, so routes is never null, though it may be empty.
		Array<Direction[]> routes = new Array<>(true, 1, Direction[].class);
		String name=null;
		while (properties.hasNext())
		{
			XmlReader.Element node = properties.next();
			if ("corners".equals(node.getAttribute("name")))
			{
				// Expects four comma-separated labels in the order topR, bottomR, bottomL, topL.
				corners = node.getAttribute("value").split(",");
			}
			if ("mandatory".equals(node.getAttribute("name")) && "true".equals(node.getAttribute("value")))
			{
				mandatory = true;
			}
			if ("name".equals(node.getAttribute("name")))
			{
				name = node.getAttribute("value");
			}
			if ("routes".equals(node.getAttribute("name")))
			{
				// Route groups are comma-separated with directions separated by single spaces: "n
				// s,e w" yields the routes [NORTH, SOUTH] and [EAST, WEST].
				String[] text = node.getAttribute("value").split(",");

				for (String routeGroup : text)
				{
					String[] routeGroupText = routeGroup.split(" ");
					Direction[] routeGroupValue = new Direction[routeGroupText.length];
					int i = 0;
					for (String dir : routeGroupText)
					{
						Direction conv;
						if (dir.equals("n"))
							conv = Direction.NORTH;
						else if (dir.equals("e"))
							conv = Direction.EAST;
						else if (dir.equals("s"))
							conv = Direction.SOUTH;
						else if (dir.equals("w"))
							conv = Direction.WEST;
						else
							throw new RuntimeException("Unknown route direction \"" + dir + "\"!");
						routeGroupValue[i++] = conv;
					}
					routes.add(routeGroupValue);
				}
			}
			if ("position".equals(node.getAttribute("name")))
			{
				// Each rule is axis, operator, number: "y>2" yields a y-axis GREATER_THAN 2 rule;
				// any second character other than '=' or '<' is taken as greater-than.
				String[] text = node.getAttribute("value").split(",");
				positions = new Array<>(true, text.length, PositionRule.class);
				for (String p : text)
				{
					PositionRule rule = new PositionRule();
					rule.xAxis = (p.charAt(0) == 'x');
					if (p.charAt(1) == '=')
						rule.comparison = Comparison.EQUALS;
					else if (p.charAt(1) == '<')
						rule.comparison = Comparison.LESS_THAN;
					else
						rule.comparison = Comparison.GREATER_THAN;
					rule.value = Integer.valueOf(p.substring(2));
					positions.add(rule);
				}
			}
		}
		// Checked only after all properties are read, so the corners property may appear in any
		// order.
		if (corners == null || corners.length != 4)
		{
			throw new RuntimeException("No proper corner information found!");
		}
		return new TileType(corners, routes, mandatory, positions, name);
	}

	/**
	 * define a level.
	 */
	public void addLevel(short width, short height, String[] corners, String[] tiles)
	{
		// Example: width 3 and height 2 require exactly 12 corners and at least 6 tile names.
		if (corners.length != (width + 1) * (height + 1))
		{
			throw new RuntimeException(
					"Invalid number of corners! There must be exactly " +
							((width + 1) * (height + 1)) + " corners!");
		}
		if (tiles.length < width * height)
		{
			throw new RuntimeException(
					"There must be at least " +
							(width * height) + " levels! Only " + tiles.length + " was given!");
		}
		LevelDefinition definition = new LevelDefinition(width, height, corners, tiles);
		levels.add(definition);
	}

	/**
	 * generate a world.
	 */
	public WorldGrid solve(String targetLevelName)
	{
		// parse all tiles:
		LevelDefinition def = findLevel(targetLevelName);
		final ObjectMap<String, TileType> tileTypeMap = new ObjectMap<>();
		for (String tileName : def.tileNames)
			tileTypeMap.put(tileName, parseTileType(tileName));
		WorldGrid grid = new WorldGrid(def.width, def.height);
		String[] originalCorners = def.corners;
		// copy corners:
		String[] corners = new String[originalCorners.length];
		System.arraycopy(originalCorners, 0, corners, 0, originalCorners.length);
		// put all available levels in free list:
		Array<String> unusedLevels = new Array<>(false, def.width * def.height,
				String.class);
		unusedLevels.addAll(def.tileNames);
		// initial propagation pass
		fillForcedCells(grid.levels, corners, def.width, def.height, unusedLevels, tileTypeMap);
		// copy after cache:
		String[] cachedLevels = grid.levels.clone();
		String[] cachedCorners = corners.clone();
		Array<String> cachedLevelList = new Array<>(false,
				def.width * def.height,
				String.class);
		cachedLevelList.addAll(unusedLevels);
		// The loop exits only through the return on success; each failing attempt restores the
		// snapshot and tries again.
		while (true)
		{
			// pick the most-constrained empty cell and fill one empty cell (with backup cache).
			// then propagate all, until max available places are filled (using backup cache).
			if (placeBestCandidate(grid.levels, corners, def.width, def.height, unusedLevels, tileTypeMap))
			{
				fillForcedCells(grid.levels, corners, def.width, def.height, unusedLevels, tileTypeMap);
				continue;
			}
			// stuck. check if all mandatory tiles were placed.
			boolean oneMissing = false;
			// A mandatory tile counts as placed if its file name appears in any cell.
			for (ObjectMap.Entry<String, TileType> e : tileTypeMap.entries())
			{
				if (e.value.mandatory)
				{
					boolean found = false;
					for (String l : grid.levels)
					{
						if (l == null)
							continue;
						if (l.equals(e.key))
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						oneMissing = true;
						break;
					}
				}
			}
			if (!oneMissing)
			{
				// check if ALL places were filled:
				boolean sucess = true;
				for (String name : grid.levels)
					if (name == null)
					{
						sucess = false;
						break;
					}
				if (sucess)
				{
					// sucess!
					short[] costs = computeRouteCosts(grid, targetLevelName, tileTypeMap);
					if (costs != null)
					{
						grid.distances = costs;
						// first, create an inverse lookup list:
						final ObjectMap<String, Point> nameToPosMap = new ObjectMap<>();
						for (short y = 0; y < grid.height; y++)
							for (short x = 0; x < grid.width; x++)
							{
								String name = tileTypeMap.get(
										grid.levels[x + y * grid.width]).name;
								if (name != null)
								{
									nameToPosMap.put(name, new Point(x, y));
								}
							}
						for (ObjectMap.Entry<String, Point> e : nameToPosMap)
						{
							String name = e.key;
							Point pos = e.value;
							// Direction.NOTHING lets propagation start along every route of the
							// named tile.
							propagateRoute(grid, name, 0, Direction.NOTHING, tileTypeMap, pos.x, pos.y);
						}
						return grid;
					}
				}
			}
			// reset cache:
			System.arraycopy(cachedLevels, 0, grid.levels, 0, cachedLevels.length);
			System.arraycopy(cachedCorners, 0, corners, 0, cachedCorners.length);
			unusedLevels.clear();
			unusedLevels.addAll(cachedLevelList);
		}
	}

	public boolean hasLevel(String target)
	{
		return findLevel(target) != null;
	}

	/**
	 * Depth-first walk along routes that records, in each cell's signpost list, the distance and
	 * entry side by which a named place was reached.
	 */
	private void propagateRoute(WorldGrid grid,
								String levelName, int distanceTraveled, Direction entryDir,
								ObjectMap<String, TileType> tileTypeMap, int x, int y)
	{
		//check if there is already a best route:
		// use the "signposts" back-end as the cache:
		int index = grid.width * y + x;
		Array<NearbyPlace> list = grid.signposts[index];
		for (NearbyPlace place : list)
		{
			if (place.place.equals(levelName))
			{
				// this level is already a member of the list!
				if (place.distance < distanceTraveled)
					return;
				if (place.distance == distanceTraveled)
				{
					if (place.dir == entryDir)
						// already nice
						return;
				}
			}
		}
		// remove any existing entry which is worse than this entry:
		for (int i = 0; i < list.size; )
		{
			NearbyPlace place = list.get(i);
			if (place.place.equals(levelName))
			{
				if (place.distance > distanceTraveled)
				{
					// the current entry is better; we will replace the stored one (dumb operation).
					list.removeIndex(i);
					continue;
				}
			}
			i++;
		}
		// store current entry:
		list.add(new NearbyPlace(levelName, distanceTraveled, entryDir));
		// continue propagating:
		String level = grid.levels[index];
		TileType tileType = tileTypeMap.get(level);
		for (Direction[] route : tileType.routes)
		{
			// A route is followed from the start cell, or when it contains the side this walk
			// entered by.
			if (entryDir == Direction.NOTHING || Arrays.asList(route).contains(entryDir))
			{
				// we can follow this route:
				for (Direction exitDir : route)
				{
					// Leaving through the entry side would walk straight back.
					if (exitDir != entryDir)
					{
						// this route ended up in a different direction. follow:
						int nextx = x;
						int nexty = y;
						switch (exitDir)
						{
							case NORTH:
								nexty--;
								break;
							case EAST:
								nextx++;
								break;
							case SOUTH:
								nexty++;
								break;
							case WEST:
								nextx--;
								break;
						}
						// Recursion depth grows with the length of the route walked; off-grid
						// exits are ignored.
						if (nextx >= 0 && nextx < grid.width && nexty >= 0 && nexty < grid.height)
							propagateRoute(grid, levelName, distanceTraveled + 1,
									DirectionHelper.opposite(exitDir), tileTypeMap, nextx, nexty);
					}
				}
			}
		}
	}

	// some reifications:

	private class LevelDefinition
	{
		public final short width;
		public final short height;

		public final String[] corners;
		public final String[] tileNames;

		public LevelDefinition(short width, short height, String[] corners, String[] tileNames)
		{
			this.width = width;
			this.height = height;
			this.corners = corners;
			this.tileNames = tileNames;
		}
	}

	/**
	 * Queue entry for computeRouteCosts: a cell, the side it was entered from (null at the
	 * target), and its step count from the target.
	 */
	private class SearchNode
	{
		public final Point position;
		public final Direction fromDirection;
		public final short distance;

		public SearchNode(short x, short y, Direction fromDirection, short distance)
		{
			this.position = new Point(x, y);
			this.fromDirection = fromDirection;
			this.distance = distance;
		}
	}

	private enum Comparison
	{
		EQUALS,
		LESS_THAN,
		GREATER_THAN
	}

	/**
	 * One parsed position constraint, compared against the x or y coordinate of a cell.
	 */
	private class PositionRule
	{
		public boolean xAxis;
		public Comparison comparison;
		public int value;

		public boolean matches(int x, int y)
		{
			int actual = xAxis ? x : y;
			switch (comparison)
			{
				case EQUALS:
					return actual == value;
				case LESS_THAN:
					return actual < value;
				case GREATER_THAN:
					return actual > value;
			}
			// Reached only if comparison is null.
			return false;
		}
	}

	/**
	 * Parsed tile properties: corner labels in the order topR, bottomR, bottomL, topL, routes as
	 * direction groups, the mandatory flag, optional position rules and an optional display name.
	 */
	private class TileType
	{
		public final String[] corners;
		public final Array<Direction[]> routes;
		public final boolean mandatory;
		public final Array<PositionRule> positions;
		public final String name;


		public TileType(String[] corners,
						Array<Direction[]> routes,
						boolean mandatory,
						Array<PositionRule> positions,
						String name)
		{
			this.corners = corners;
			this.routes = routes;
			this.mandatory = mandatory;
			this.positions = positions;
			this.name = name;
		}
	}
}
