package com.meltator.engine.map2d.impl;

import com.meltator.engine.util.Vector2d;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of tile steps from start to destination. Paths compare by step count, so shorter
 * paths sort first.
 */
public class Path implements Comparable<Path> {

	private class Step {

		private int x;
		private int y;

		public Step(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public int hashCode() {
			// Any step on row 0 or column 0 hashes to 0, and (2,3) and (3,2) collide. This still
			// agrees with equals.
			return x * y;
		}

		@Override
		public boolean equals(Object other) {
			boolean result = false;
			if (other instanceof Step) {
				Step step = (Step) other;
				if (step.x == x && step.y == y) {
					result = true;
				}
			}
			return result;
		}
	}

	private List<Step> steps = new ArrayList<Step>();

	public Path() {
	}

	/**
	 * Copies the first length steps of the given path, sharing the Step objects. Length must not
	 * exceed the source length.
	 */
	public Path(Path _path, int length) {
		for (int i = 0; i < length; i++) {
			steps.add(_path.getStep(i));
		}
	}

	/**
	 * Length of the path.
	 * 
	 * @return number of steps in this path.
	 */
	public int getLength() {
		return steps.size();
	}

	/**
	 * x coordinate of nearest tile.
	 * 
	 * @param index
	 *            number of step.
	 * @return x coordinate of nearest tile.
	 */
	public int getX(int index) {
		return steps.get(index).x;
	}

	Step getStep(int index) {
		return steps.get(index);
	}

	/**
	 * y coordinate of nearest tile.
	 * 
	 * @param index
	 *            number of step.
	 * @return y coordinate of nearest tile.
	 */
	public int getY(int index) {
		return steps.get(index).y;
	}

	/**
	 * Position of nearest tile.
	 * 
	 * @param i
	 *            number of step.
	 * @return position of nearest tile.
	 */
	public Vector2d getPos(int i) {
		// Out of range, this returns null instead of throwing, but a negative index still throws.
		if (i < steps.size()) {
			return new Vector2d(steps.get(i).x, steps.get(i).y);
		}
		return null;
	}

	/**
	 * Adds a tile to the front of the path.
	 * 
	 * @param x
	 *            x coordinate of the tile.
	 * @param y
	 *            y coordinate of the tile.
	 */
	public void prependStep(int x, int y) {
		// Insertion at index 0 shifts every existing step, so building an n-step path this way
		// costs O(n^2).
		steps.add(0, new Step(x, y));
	}

	@Override
	public int compareTo(Path another) {
		// The result is the difference in step counts, for example 5 - 3 = 2.
		return this.getLength() - another.getLength();
	}
}
