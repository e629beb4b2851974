/*
 * Mutable two-component double vector. Its arithmetic methods return new instances and leave both
 * operands unchanged, while the setters change the object in place.
 */
package com.meltator.engine.util;

public class VectorDouble2d {
	private double x, y;
	
	public static final VectorDouble2d ZERO = new VectorDouble2d(0, 0);

	public VectorDouble2d() {
        this.x = 0;
        this.y = 0;
	}
	
	public VectorDouble2d(double x, double y) {
        this.x = x;
        this.y = y;
	}

    public VectorDouble2d(double val) {
        this.x = val;
        this.y = val;
    }

    public VectorDouble2d(Vector2d v) {
        this.x = v.x;
        this.y = v.y;
    }

    public VectorDouble2d(VectorDouble2d clone) {
        this.x = clone.x;
        this.y = clone.y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
	
	public VectorDouble2d add(VectorDouble2d v) {
		return new VectorDouble2d(this.x + v.x, this.y + v.y);
	}
	
	public VectorDouble2d add(double v) {
		return new VectorDouble2d(this.x + v, this.y + v);
	}
	
	public VectorDouble2d sub(VectorDouble2d v) {
		return new VectorDouble2d(this.x - v.x, this.y - v.y);
	}
	
	public VectorDouble2d sub(double v) {
		return new VectorDouble2d(this.x - v, this.y - v);
	}
	
	/**
	 * Multiplies component by component rather than taking a dot product: (2,3) times (4,5) is
	 * (8,15).
	 */
	public VectorDouble2d mul(VectorDouble2d v) {
		return new VectorDouble2d(this.x * v.x, this.y * v.y);
	}
	
	/**
	 * Divides component by component; a zero component in v gives Infinity or NaN in that slot
	 * under double arithmetic.
	 */
	public VectorDouble2d div(VectorDouble2d v) {
		return new VectorDouble2d(this.x / v.x, this.y / v.y);
	}
	
	public VectorDouble2d mul(double v) {
		return new VectorDouble2d(this.x * v, this.y * v);
	}
	
	public VectorDouble2d div(double v) {
		return new VectorDouble2d(this.x / v, this.y / v);
	}
	
	/**
	 * Euclidean norm: (3,4) has length 5.
	 */
	public double length() {
		return Math.sqrt(Math.pow(this.x, 2) + Math.pow(this.y, 2));
	}
	
	/**
	 * Dividing by the length turns (3,4) into (0.6,0.8); a zero vector gives 0/0 and so (NaN,
	 * NaN).
	 */
	public VectorDouble2d normalize() {
		return this.div(this.length());
	}
	
	@Override
	public String toString() {
		return "(" + String.valueOf(x) + ", " + String.valueOf(y) + ")";
	}

    public void setXY(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Uses double == on both coordinates, so a vector holding NaN never equals anything, itself
     * included.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof VectorDouble2d)
        {
            VectorDouble2d second = (VectorDouble2d)o;
            if (this.x == second.getX() && this.y == second.getY())
                return true;
        }
        return false;
    }
}
