package com.meltator.engine.map2d;

import com.meltator.engine.map2d.impl.Path;
import com.meltator.engine.util.Vector2d;

/**
 * Finds a path for a mover between two positions on the map.
 *
 */
public interface PathFinder {

	/**
	 * Returns a Path from one position to the other.
	 */
	public Path findPath(Mover mover, Vector2d from, Vector2d to);
}
