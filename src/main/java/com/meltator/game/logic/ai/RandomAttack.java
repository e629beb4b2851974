/*
 * Picks uniformly at random on every call, ignoring the chooser and attackUnit; empty gives null.
 */
package com.meltator.game.logic.ai;

import com.meltator.game.model.unit.Unit;

import java.util.List;

public class RandomAttack extends AttackType {
	@Override
	public Unit chooseUnit(Unit unit, List<Unit> units) {
		return chooseRandomUnit(units);
	}
}
