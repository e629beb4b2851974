/*
 * Tile grid for a level: terrain codes decoded from the MapInfo tile bytes, the unit standing on
 * each tile, and flags the A* path finder sets as it visits tiles. As a TileBasedMap it tells the
 * path finder which tiles block a mover and what each step costs; as a unit listener it clears a
 * dead unit's tile. Terrain codes from 0 up to below ROCKS are walkable; TREES, ROCKS and WATER
 * are not.
 */
package com.meltator.game.model;

import com.meltator.engine.map2d.Mover;
import com.meltator.engine.map2d.PathFinder;
import com.meltator.engine.map2d.TileBasedMap;
import com.meltator.engine.map2d.impl.AStarCachedPathFinder;
import com.meltator.engine.map2d.impl.AStarPathFinder;
import com.meltator.engine.map2d.impl.ClosestHeuristic;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.logic.UnitListener;
import com.meltator.game.model.unit.Unit;

public class GameMap implements TileBasedMap, UnitListener
{
	public static final int TREES=-1;

	public static final int GRASS=0;

	public static final int SAND=1;

	public static final int ROAD=2;

	public static final int BRIDGE=4;

	public static final int MUD=3;

	public static final int ROCKS=30;

	public static final int WATER=31;

	public static final int MUD2=5;

	private int width;

	private int height;

	private int[][] terrain;

	/**
	 * Occupancy grid; a unit must be set and cleared here by position for isEmpty and blocked to
	 * see it.
	 */
	private Unit[][] units;

	/**
	 * Set by pathFinderVisited and only reset by clearVisited, so callers clear it before a search
	 * whose marks they read.
	 */
	private boolean[][] visited;

	private AStarPathFinder pathFinder;

	private MapInfo mapInfo;

    public GameMap(final MapInfo mapInfo)
	{
		this.mapInfo = mapInfo;
		width = mapInfo.getSize().x;
		height = mapInfo.getSize().y;
		terrain = new int[width][height];
		units = new Unit[width][height];
		visited = new boolean[width][height];

		// Each tile record is 5 bytes: x, y, size, field type, unused
		final byte[] tiles = mapInfo.getTiles();
		for (int i = 0; i < tiles.length; i += 5)
		{
			final int x = tiles[i];
			final int y = tiles[i + 1];
			final int size = tiles[i + 2];
			final int fieldType = tiles[i + 3];
			// A record with size above 1 fills a size by size square from (x, y); cells past the
			// map edge are dropped, so size 3 at x = width-2 fills only two columns.
			if (size == 1)
			{
				terrain[x][y] = fieldType;
			} else
			{
				for (int ix = 0; ix < size; ix++)
				{
					for (int iy = 0; iy < size; iy++)
					{
						try
						{
							terrain[x + ix][y + iy] = fieldType;
						} catch (final IndexOutOfBoundsException e)
						{
						}
					}
				}
			}
		}
		// Built after the grids and terrain are filled, using this map as its tile source.
		pathFinder = new AStarCachedPathFinder(this, 100, false, new ClosestHeuristic());
	}

	public void clearVisited()
	{
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				visited[x][y] = false;
	}

	public boolean visited(final int x, final int y)
	{
		return visited[x][y];
	}

	public int getTerrain(final Vector2d pos)
	{
		return terrain[pos.x][pos.y];
	}

	public Unit getUnit(final Vector2d v)
	{
		Unit unit=null;
		try
		{
			// Off-map positions give null here, while getTerrain and isEmpty throw for them; check
			// isInMap first for those.
			unit = units[v.x][v.y];
		}catch(final ArrayIndexOutOfBoundsException e)
		{
			// Do nothing
		}
		return unit;
	}

	public void setUnit(final int x, final int y, final Unit val)
	{
		units[x][y] = val;
	}

	public void setUnit(final Vector2d v, final Unit val)
	{
		setUnit(v.x, v.y, val);
	}

	public boolean isEmpty(final Vector2d pos)
	{
		if (units[pos.x][pos.y] == null)
		{
			final int terrainType = terrain[pos.x][pos.y];
			// Negative codes (TREES) and codes from ROCKS upward (ROCKS, WATER) are impassable.
			if (terrainType >= 0 && terrainType < ROCKS)
			{
				return true;
			}
		}
		return false;
	}

	public boolean blocked(final Mover mover, final int x, final int y)
	{
		if (units[x][y] == null)
		{
			final int terrainType = terrain[x][y];
			if (terrainType >= 0 && terrainType < ROCKS)
			{
				return false;
			}
		} else
		{
			// An occupied tile blocks only a mover within distance 5 of its occupant; farther
			// units are walked through, so distant traffic does not bend paths. The mover must be
			// a Unit for this cast.
			if (units[x][y].getDistanceToUnit((Unit) mover) > 5)
			{
				return false;
			}
		}
		return true;
	}

	public double getCost(final Mover mover, final int sx, final int sy, final int tx, final int ty)
	{
		// Roads cost 2 per step and everything else 5, so A* prefers a road detour up to two and a
		// half times as long.
		return (terrain[tx][ty] != ROAD) ? 5 : 2;
	}

	public int getHeightInTiles()
	{
		return height;
	}

	public int getWidthInTiles()
	{
		return width;
	}

	public void pathFinderVisited(final int x, final int y)
	{
		visited[x][y] = true;
	}

	public boolean isInMap(final Vector2d tryPos)
	{
		return tryPos.x >= 0 && tryPos.x < width && tryPos.y >= 0 && tryPos.y < height;
	}

	public boolean isInMap(final int x, final int y)
	{
		return x >= 0 && x < width && y >= 0 && y < height;
	}

	public Vector2d getSize()
	{
		return new Vector2d(width, height);
	}

	public boolean isOnEdge(final Vector2d pos)
	{
		return pos.x == 0 || pos.y == 0 || pos.x == width - 1 || pos.y == height - 1;
	}

	@Override
	public void onUnitDeath(final Unit unit)
	{
		// Clears the tile at the unit's current position, so that position must match where it was
		// set.
		units[unit.getPosition().x][unit.getPosition().y] = null;
	}

	@Override
	public int compareTo(final UnitListener other)
	{
		// Orders map listeners by hash code only.
		return hashCode()-other.hashCode();
	}

	public MapInfo getMapInfo()
	{
		return mapInfo;
	}

	public PathFinder getPathFinder()
	{
		return pathFinder;
	}

}
