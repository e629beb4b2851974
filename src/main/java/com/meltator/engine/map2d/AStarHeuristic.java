/*
 * Estimates the cost from tile (x, y) to target (tx, ty).
 */
package com.meltator.engine.map2d;

public interface AStarHeuristic {
    double getCost(TileBasedMap map, Mover mover, int x, int y, int tx, int ty);

}
