/*
 * Holds one wave's time value and its units as read by GameLevel.load; the list passed in is
 * stored, not copied.
 */
package com.meltator.game.level;

import java.util.List;

public class Wave {

	private Integer time = 0;
	private List<WaveUnit> units = null;

	public Wave(Integer time, List<WaveUnit> units) {
		this.time = time;
		this.units = units;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public List<WaveUnit> getUnits() {
		return units;
	}

	public void setUnits(List<WaveUnit> units) {
		this.units = units;
	}
}
