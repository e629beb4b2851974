/*
 * Strategies a unit uses to pick whom to attack from a list of candidates. The base class holds a
 * remembered target, attackUnit, set by attack; the weakest and counter-attack pickers keep
 * returning it while it lives and clear it once it dies. Subclasses chain the shared pickers in
 * chooseUnit, usually trying a marked target first.
 */
package com.meltator.game.logic.ai;

import com.meltator.engine.util.Calculator;
import com.meltator.game.model.unit.Soldier;
import com.meltator.game.model.unit.Unit;

import java.util.List;

public abstract class AttackType {
	public Unit attackUnit = null;

	protected Unit chooseRandomUnit(List<Unit> units) {
		if (units == null || units.size() == 0) {
			return null;
		}
		// nextInt is drawn only for two or more units; a single unit is returned without touching
		// the random source.
		return units.get((units.size() > 1 ? Calculator.getRandom().nextInt(units.size()) : 0));
	}

	public void attack(Unit unit) {
		attackUnit = unit;
	}

	public Unit chooseLessAliveUnit(List<Unit> units) {
		if (attackUnit != null) {
			if (attackUnit.isAlive()) {
				return attackUnit;
			} else {
				attackUnit = null;
			}
		}
		// The list must not be empty. Ties keep the earlier unit: lives 5, 3, 3 give the first 3.
		Unit toAttack = units.get(0);
		for (Unit unit : units) {
			if (unit.getLife() < toAttack.getLife()) {
				toAttack = unit;
			}
		}
		return toAttack;
	}

	public Unit chooseAttackingUnit(Unit unit, List<Unit> units) {
		Unit toAttack = null;
		if (attackUnit != null) {
			if (attackUnit.isAlive()) {
				return attackUnit;
			} else {
				attackUnit = null;
			}
		}
		for (Unit other : units) {
			// Picks the first soldier whose current enemy is the chooser, letting a unit strike
			// back at its attacker.
			if (other instanceof Soldier && unit.equals(((Soldier) other).getCurrentEnemy())) {
				toAttack = other;
				break;
			}
		}
		return toAttack;
	}

	/**
	 * Ignores attackUnit, so a soldier marked as target wins over a remembered one in subclasses
	 * that call this first.
	 */
	public Unit chooseTargetUnit(List<Unit> units) {
		for (Unit unit : units) {
			if (!(unit instanceof Soldier)) {
				continue;
			}
			if (((Soldier) unit).isTarget()) {
				return unit;
			}
		}
		return null;
	}

	public abstract Unit chooseUnit(Unit chooser, List<Unit> units);
}
