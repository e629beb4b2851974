package com.meltator.engine.map2d.impl;

import com.meltator.engine.map2d.AStarHeuristic;
import com.meltator.engine.map2d.Mover;
import com.meltator.engine.map2d.TileBasedMap;

/**
 * Estimates the remaining cost as the straight-line distance to the target.
 */
public class ClosestHeuristic implements AStarHeuristic {

	public double getCost(TileBasedMap map, Mover mover, int x, int y, int tx, int ty) {
		// Euclidean distance in tiles, e.g. from (0, 0) to (3, 4) is 5.0.
		return Math.sqrt((tx - x) * (tx - x) + (ty - y) * (ty - y));
	}
}
