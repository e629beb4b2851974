/*
 * Prefers a soldier marked as target, otherwise the remembered or lowest-life unit; the list must
 * not be empty.
 */
package com.meltator.game.logic.ai;

import com.meltator.game.model.unit.Unit;

import java.util.List;

public class LessAliveAttack extends AttackType {
	@Override
	public Unit chooseUnit(Unit unit, List<Unit> units) {
		Unit toAttack = chooseTargetUnit(units);
		if (toAttack == null) {
			toAttack = chooseLessAliveUnit(units);
		}
		return toAttack;
	}
}
