/*
 * Pairs a unit name with a Vector2d built from the given x and y; GameLevel.load supplies both
 * from single bytes of the level stream.
 */
package com.meltator.game.level;

import com.meltator.engine.util.Vector2d;

public class WaveUnit {

	private UnitName soldierName = null;
	private Vector2d location = null;
	
	public WaveUnit(UnitName soldierName, Integer x, Integer y) {
		this.soldierName = soldierName;
		this.location = new Vector2d(x, y);
	}

	public UnitName getSoldierName() {
		return soldierName;
	}

	public Vector2d getLocation() {
		return location;
	}

	public void setLocation(Vector2d location) {
		this.location = location;
	}
}
