/*
 * Keeps every live unit filed in a list per category, creates towers and soldiers from the level's
 * definitions and removes them again when they die. createUnit dereferences the scenario at once,
 * so setGameScenario must come before it. Each new unit gets this manager, the scenario and the
 * map as listeners; a tower is also put on the engine timer so it fires TOWER_SHOT events. Deaths
 * come back through onUnitDeath, and moves through unitChangedPosition, which fans out to every
 * tower and the event manager.
 */
package com.meltator.game.logic;

import com.meltator.engine.util.Vector2d;
import com.meltator.game.Events;
import com.meltator.game.Executable;
import com.meltator.game.GameStatics;
import com.meltator.game.level.TowerDefinition;
import com.meltator.game.level.UnitName;
import com.meltator.game.model.TypeDefinition;
import com.meltator.game.model.UnitCategory;
import com.meltator.game.model.unit.Soldier;
import com.meltator.game.model.unit.Tower;
import com.meltator.game.model.unit.Unit;
import com.meltator.game.model.unit.UnitVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnitsManager implements UnitListener {

	/**
	 * Category lists are created on first request by getUnits, so a category with no units may
	 * have no entry.
	 */
	private HashMap<UnitCategory, ArrayList<Unit>> units = new HashMap<UnitCategory, ArrayList<Unit>>();
	private List<UnitVO> unitsVO = new ArrayList<UnitVO>();

	private GameScenario gameScenario = null;

	public void releaseResources() {
		units.clear();
		gameScenario = null;
	}

	public Unit createUnit(UnitName type, Vector2d position) {
		Unit unit = null;
		if (type.isTower()) {
			unit = new Tower(position, gameScenario.getGameLevel().getTowersDefinition().get(type),
					gameScenario);
			// A tower's shot interval is its definition's shooting frequency times
			// SHOOTING_FREQUENCY_RATIO; the tower is the Executable the timer runs.
			gameScenario.getGameController().getEngine().getTimerManager()
					.addExecution((Executable) unit,
							((TowerDefinition) unit.getDefinition()).getShootingFrequency()
									* GameStatics.SHOOTING_FREQUENCY_RATIO,
							Events.TOWER_SHOT);
		} else if (type.isSoldier()) {
			unit = new Soldier(position,
					gameScenario.getGameLevel().getSoldiersDefinition().get(type), gameScenario);
		}
		UnitCategory unitCategory = type.getCategory();
		// The category comes from the type name here, but removal looks it up through the unit's
		// definition, so both must agree or the unit stays listed.
		getUnits(unitCategory).add(unit);
		registerUnit(unit);
		if (type.isTownhall() && gameScenario != null) {
			gameScenario.getGameController().getEngine().getEventManager().notifyBuildingCreated(unit);

		}
		return unit;
	}

	private void registerUnit(Unit unit) {
		// A new sprite joins the units layer, so its draw order is recomputed.
		gameScenario.getGameController().getEngine().getLayersManager().getUnitsLayer().setNeedSorting();
		unit.addUnitListener(this);
		unit.addUnitListener(gameScenario);
		unit.addUnitListener(gameScenario.getGameMap());
	}

	public List<Unit> getUnits(UnitCategory unitCategory) {
		if (!units.containsKey(unitCategory)) {
			units.put(unitCategory, new ArrayList<Unit>());
		}
		return units.get(unitCategory);
	}

	public TypeDefinition getUnitType(UnitName typeName) {
		// Soldier definitions are tried first and tower definitions second; a name in neither
		// gives null.
		return (gameScenario.getGameLevel().getSoldiersDefinition().get(typeName) != null ? gameScenario
				.getGameLevel().getSoldiersDefinition().get(typeName) : gameScenario.getGameLevel()
				.getTowersDefinition().get(typeName));

	}

	@Override
	public void onUnitDeath(Unit unit) {
		removeUnit(unit);
		gameScenario.getGameController().getEngine().getLayersManager().getUnitsLayer().removeSprite(unit.getSprite());
	}

	private void removeUnit(Unit unit) {
		units.get(unit.getDefinition().getCategory()).remove(unit);

		if (gameScenario != null) {
			gameScenario.getGameController().getEngine().getEventManager().notifyUnitRemoved(unit);
		}
	}

	@Override
	public int compareTo(UnitListener another) {
		// Against a GameScenario this always reports "less", so in any listener ordering by
		// compareTo this manager comes before the scenario; other listeners are ordered by hash
		// code.
		return (another instanceof GameScenario) ? -1 : hashCode() - another.hashCode();
	}

	public void setGameScenario(GameScenario gameScenario) {
		this.gameScenario = gameScenario;
	}

	public void unitChangedPosition(Unit source) {
		// Each entry of the TOWER list is cast to Tower, so only Tower objects may be filed under
		// that category.
		for (Unit tower : getUnits(UnitCategory.TOWER)) {
			((Tower) tower).observedUnitMoved(source);
		}
		if (gameScenario != null) {
			gameScenario.getGameController().getEngine().getEventManager().notifyUnitChangedPosition(source);
		}

	}

	public List<UnitVO> getUnitsVO() {
		return unitsVO;
	}
}
