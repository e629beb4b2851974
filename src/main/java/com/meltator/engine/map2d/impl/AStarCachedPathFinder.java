package com.meltator.engine.map2d.impl;

import com.meltator.engine.map2d.AStarHeuristic;
import com.meltator.engine.map2d.Mover;
import com.meltator.engine.map2d.TileBasedMap;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.model.GameMap;

import java.util.HashMap;

/**
 * Extention of AStarPathFinder. Stores information about paths in cache, for use at next map search.
 * 
 */
public class AStarCachedPathFinder extends AStarPathFinder {

	/**
	 * Cache of path, position from is a key.
	 */
	private HashMap<Vector2d, Path> paths = new HashMap<Vector2d, Path>();

	public AStarCachedPathFinder(TileBasedMap map, int maxSearchDistance, boolean allowDiagMovement, AStarHeuristic heuristic) {
		super(map, maxSearchDistance, allowDiagMovement, heuristic);
	}

	@Override
	public Path findPath(Mover mover, Vector2d from, Vector2d to) {
		Path path;

		// A cached path is reused only when it ends at the same destination and its first step, at
		// index 1, is empty on the map. Even then a new search is run and its result is not
		// stored.
		if (paths.containsKey(from)) {
			Path cachedPath = paths.get(from);
			// The map cast requires this finder to be built with a GameMap. A cached path shorter
			// than two steps makes getPos(1) return null.
			if (to.equals(cachedPath.getPos(cachedPath.getLength() - 1)) && ((GameMap) map).isEmpty(cachedPath.getPos(1))) {
				return super.findPath(mover, from, to);
			}
		}

		// Only non-null paths are cached, and a new path for the same start replaces the old
		// entry.
		path = super.findPath(mover, from, to);
		if (path != null) {
			paths.put(from, path);
		}
		return path;
	}

	/**
	 * Clears cache element.
	 * 
	 * @param from
	 *            Cached element.
	 * @param to
	 *            Destination of this element in cache.
	 */
	public void invalidatePath(Vector2d from, Vector2d to) {
		// Only the start position is the key, so the destination argument has no effect.
		paths.remove(from);
	}
}
