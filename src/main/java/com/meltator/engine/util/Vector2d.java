package com.meltator.engine.util;

/**
 * Integer 2d vector used for tile and pixel positions; arithmetic returns new vectors.
 */
public class Vector2d {
	/**
	 * Public and mutable; anyone holding a reference sees later changes.
	 */
	public int x, y;

	public Vector2d() {
		this.x = 0;
		this.y = 0;
	}

	public Vector2d(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Vector2d(int val) {
		this.x = val;
		this.y = val;
	}

	public Vector2d(Vector2d clone) {
		this.x = clone.x;
		this.y = clone.y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public Vector2d add(Vector2d v) {
		return new Vector2d(this.x + v.x, this.y + v.y);
	}

	/**
	 * Writes the sum into result instead of creating a vector; result may be this or v.
	 */
	public void add(Vector2d v, Vector2d result) {
		// Each component is read before it is written, so result may alias this or v.
		result.setX(this.x + v.x);
		result.setY(this.y + v.y);
	}

	public Vector2d add(int v) {
		return new Vector2d(this.x + v, this.y + v);
	}

	public Vector2d sub(Vector2d v) {
		return new Vector2d(this.x - v.x, this.y - v.y);
	}

	public Vector2d sub(int v) {
		return new Vector2d(this.x - v, this.y - v);
	}

	public Vector2d mul(int v) {
		return new Vector2d(this.x * v, this.y * v);
	}

	/**
	 * Components are truncated towards zero, e.g. (64, 0) * 0.03 gives (1, 0).
	 */
	public Vector2d mul(double v) {
		return new Vector2d((int) (this.x * v), (int) (this.y * v));
	}

	public Vector2d div(int v) {
		// Integer division truncates towards zero, e.g. (7, -7) / 2 is (3, -3); v of 0 throws
		// ArithmeticException.
		return new Vector2d(this.x / v, this.y / v);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}

	@Override
	public boolean equals(Object o) {
		// Null and other types are never equal.
		if (o instanceof Vector2d) {
			Vector2d second = (Vector2d) o;
			return this.x == second.x && this.y == second.y;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal vectors hash alike, but e.g. (1, 0) and (0, 31) both give 31.
		return 31 * x + y;
	}
}
