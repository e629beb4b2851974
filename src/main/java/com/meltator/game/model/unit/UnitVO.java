/*
 * UnitVO holds a unit name, a position and a life; only the life can change after construction,
 * and since it is an Integer it may be null.
 */
package com.meltator.game.model.unit;

import com.meltator.engine.util.Vector2d;
import com.meltator.game.level.UnitName;

public class UnitVO {
	private UnitName unitName;
	private Vector2d position;
	private Integer life;
	
	public UnitVO(UnitName unitName, Vector2d position, Integer life) {
		super();
		this.unitName = unitName;
		this.position = position;
		this.life = life;
	}

	public UnitName getUnitName() {
		return unitName;
	}

	public Vector2d getPosition() {
		return position;
	}

	public Integer getLife() {
		return life;
	}
	public void setLife(Integer life) {
		this.life = life;
	}	
	
}
