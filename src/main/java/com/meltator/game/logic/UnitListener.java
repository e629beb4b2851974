/*
 * Callback for unit deaths; listeners are also comparable to each other.
 */
package com.meltator.game.logic;

import com.meltator.game.model.unit.Unit;

public interface UnitListener extends Comparable<UnitListener> {
	
	void onUnitDeath(Unit unit);

}
