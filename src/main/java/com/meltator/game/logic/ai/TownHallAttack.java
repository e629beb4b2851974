/*
 * Tries a marked target, then a soldier attacking the chooser, then the remembered or lowest-life
 * unit.
 */
package com.meltator.game.logic.ai;

import com.meltator.game.model.unit.Unit;

import java.util.List;

public class TownHallAttack extends AttackType {

	@Override
	public Unit chooseUnit(Unit unit, List<Unit> units) {
		Unit toAttack = chooseTargetUnit(units);
		if (toAttack == null) {
			toAttack = chooseAttackingUnit(unit, units);
		}
		if (toAttack == null) {
			toAttack = chooseLessAliveUnit(units);
		}
		return toAttack;
	}
}
