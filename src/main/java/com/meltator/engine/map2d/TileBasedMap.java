package com.meltator.engine.map2d;

/**
 * An interface used by the path finding algorithm to determine where and
 * if a unit can move. The map implementing this interface should dtermine
 * whether moves can be made, based on the coordinates given, essentially
 * map specific logic about which type of units can move where.
 *
 */
public interface TileBasedMap {

	public int getWidthInTiles();

	public int getHeightInTiles();

	/**
	 * Called by the search for each tile it examines.
	 */
	public void pathFinderVisited(int x, int y);

	/**
	 * True when the mover may not enter tile (x, y).
	 */
	public boolean blocked(Mover mover, int x, int y);

	/**
	 * Cost for the mover to step from tile (sx, sy) to tile (tx, ty).
	 */
	public double getCost(Mover mover, int sx, int sy, int tx, int ty);
}
