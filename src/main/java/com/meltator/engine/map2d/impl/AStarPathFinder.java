package com.meltator.engine.map2d.impl;

import com.meltator.engine.map2d.AStarHeuristic;
import com.meltator.engine.map2d.Mover;
import com.meltator.engine.map2d.PathFinder;
import com.meltator.engine.map2d.TileBasedMap;
import com.meltator.engine.util.Vector2d;

import java.util.PriorityQueue;

/**
 * A* search over a tile map. Paths start with the start tile and end with the target; a search
 * that needs more than maxSearchDistance steps gives up.
 */
public class AStarPathFinder implements PathFinder {

	protected TileBasedMap map;
	private int maxSearchDistance;
	private boolean allowDiagMovement;
	private AStarHeuristic heuristic;

	public AStarPathFinder(TileBasedMap map, int maxSearchDistance, boolean allowDiagMovement, AStarHeuristic heuristic) {
		this.map = map;
		this.maxSearchDistance = maxSearchDistance;
		this.allowDiagMovement = allowDiagMovement;
		this.heuristic = heuristic;
	}

	/**
	 * Returns null when the target is blocked or cannot be reached within maxSearchDistance steps.
	 */
	public Path findPath(Mover mover, Vector2d from, Vector2d to) {
		// Only the target is checked for blocking; the start tile is used even if blocked.
		if (map.blocked(mover, to.x, to.y)) {
			return null;
		}
		// Indexed [x][y]; from must lie inside the map or the next lines throw.
		Node[][] nodes = new Node[map.getWidthInTiles()][map.getHeightInTiles()];
		PriorityQueue<Node> open = new PriorityQueue<Node>();
		Node start = new Node(from.x, from.y, null, 0, 0);
		nodes[from.x][from.y] = start;
		open.add(start);

		while (!open.isEmpty()) {
			Node current = open.poll();
			// A tile reopened by a cheaper route leaves its older node behind in the queue.
			if (current.closed || nodes[current.x][current.y] != current) {
				continue;
			}
			// The target is tested when polled rather than when first reached, so the cheapest
			// route found to it wins.
			if (current.x == to.x && current.y == to.y) {
				Path path = new Path();
				// Walks parents back and prepends each step, so the path runs start to target;
				// from equal to to gives a one-step path.
				for (Node node = current; node != null; node = node.parent) {
					path.prependStep(node.x, node.y);
				}
				return path;
			}
			current.closed = true;
			// A node at the depth limit is closed but not expanded, so no path has more than
			// maxSearchDistance steps after the start.
			if (current.depth >= maxSearchDistance) {
				continue;
			}
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					// Skips the tile itself and, without diagonal movement, the four corner
					// neighbours.
					if ((dx == 0 && dy == 0) || (!allowDiagMovement && dx != 0 && dy != 0)) {
						continue;
					}
					int x = current.x + dx;
					int y = current.y + dy;
					if (x < 0 || y < 0 || x >= map.getWidthInTiles() || y >= map.getHeightInTiles()
							|| map.blocked(mover, x, y)) {
						continue;
					}
					// Reported for every in-bounds, unblocked neighbour, even one that is not
					// reopened.
					map.pathFinderVisited(x, y);
					double cost = current.cost + map.getCost(mover, current.x, current.y, x, y);
					Node neighbour = nodes[x][y];
					// A tile is (re)opened only when this route to it is cheaper than the known one.
					if (neighbour == null || (!neighbour.closed && cost < neighbour.cost)) {
						neighbour = new Node(x, y, current, cost, heuristic.getCost(map, mover, x, y, to.x, to.y));
						nodes[x][y] = neighbour;
						open.add(neighbour);
					}
				}
			}
		}
		// The queue ran dry: every reachable tile within the depth limit is closed.
		return null;
	}

	/**
	 * One tile may have several nodes; only the one held in nodes counts.
	 */
	private static class Node implements Comparable<Node> {
		private final int x;
		private final int y;
		private final Node parent;
		private final double cost;
		private final double estimate;
		private final int depth;
		private boolean closed = false;

		Node(int x, int y, Node parent, double cost, double heuristicCost) {
			this.x = x;
			this.y = y;
			this.parent = parent;
			this.cost = cost;
			this.estimate = cost + heuristicCost;
			// Steps from the start, compared with maxSearchDistance.
			this.depth = parent == null ? 0 : parent.depth + 1;
		}

		@Override
		public int compareTo(Node other) {
			// Orders the queue by cost so far plus estimate.
			return Double.compare(estimate, other.estimate);
		}
	}
}
