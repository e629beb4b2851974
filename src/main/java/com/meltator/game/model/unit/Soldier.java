/*
 * Drives an attacking soldier: it picks the nearest tower in range, or else the nearest townhall
 * tower, walks toward it, and strikes on timer events. Decisions are made in unitStopped and
 * unitMoved. Attacks, waits and corpse removal are all scheduled on the engine's timer and come
 * back through execute as ATTACK, MOVE_WAIT or REMOVE_SPRITE. Other events fall through to the
 * walking logic in MovingUnit. When the soldier is blocked, waitingTimes grows the retry delay up
 * to three times the base wait.
 */
package com.meltator.game.model.unit;

import com.meltator.R;
import com.meltator.engine.graphics.impl.SpriteFactory;
import com.meltator.engine.graphics.model.impl.AnimateSpriteModifier;
import com.meltator.engine.map2d.Mover;
import com.meltator.engine.util.Calculator;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.Events;
import com.meltator.game.GameStatics;
import com.meltator.game.level.MissileName;
import com.meltator.game.level.SoldierDefinition;
import com.meltator.game.logic.GameScenario;
import com.meltator.game.model.GameMap;
import com.meltator.game.model.UnitCategory;

public class Soldier extends MovingUnit {
	private int waitingTimes = 1;
	private Unit currentEnemy = null;
	private boolean target = false;

	public Soldier(Vector2d position, SoldierDefinition soldierDefinition, GameScenario gameScenario) {
		super(position, SpriteFactory.createSoldierSprite(position, soldierDefinition.getName().toString(),
				gameScenario.getGameController().getEngine()), soldierDefinition, gameScenario);
		// The animate modifier must exist before setLife, because the death branch of setLife uses
		// it.
		animateModifier = new AnimateSpriteModifier(sprite, soldierDefinition.getAnimationSpeed());
		setLife(soldierDefinition.getLife());
	}

	@Override
	public void setLife(int live) {
		// The parent call comes first, so that a kill during a move has already fixed the position
		// before the corpse sprite moves to the graves layer.
		super.setLife(live);
		if (!isAlive()) {
			gameScenario.getGameStats().increaseScore(getDefinition().getScore());
			sprite.setAnimationName("death" + getDirection());
			sprite.removeAttachedSprites();
			animateModifier.setLoop(false);
			gameScenario.getGameController().getEngine().getLayersManager().getGravesLayer().addSprite(sprite);
			// The corpse stays for SOLDIER_DEATH_TIME, and then the REMOVE_SPRITE branch of
			// execute removes it.
			gameScenario.getGameController().getEngine().getTimerManager().addExecution(this,
					GameStatics.SOLDIER_DEATH_TIME, Events.REMOVE_SPRITE);
			gameScenario.getGameController().getEngine().getEffectsManager().play(R.raw.dead);
		}
	}

	public int getScore() {
		return getDefinition().getScore();
	}

	/**
	 * Re-plans from rest. It attacks if the chosen enemy is within attack range, walks toward it
	 * if a path exists, and otherwise schedules a MOVE_WAIT retry. When findEnemy returns null,
	 * nothing is scheduled and the soldier stays idle.
	 */
	public void unitStopped() {
		sprite.setAnimationName("stopped" + getDirection());
		currentEnemy = findEnemy();
		if (currentEnemy != null) {
			if (currentEnemy.getDistanceToUnit(this) <= getDefinition().getAttackRange().intValue()) {
				attack();
				return;
			}
			if (findPath(currentEnemy.getPosition())) {
				waitingTimes = 1;
				moveToNextPosition();
			} else {
				waitForMove();
			}
		}
	}

	@Override
	protected void unitMoved() {
		if (!gameScenario.isEndGame()) {
			Unit unit = findEnemyAtMovingDirection();
			if (unit != null && unit.getDistanceToUnit(this) <= getDefinition().getAttackRange().intValue()) {
				path = null;
				currentEnemy = unit;
				attack();
			} else {
				if (currentEnemy != null && currentEnemy.isAlive()) {
					if (currentEnemy.getDistanceToUnit(this) <= getDefinition().getAttackRange().intValue()) {
						attack();
						return;
					} else {
						Vector2d nextPosition = getNextPosition();
						if (gameScenario.getGameMap().isEmpty(nextPosition)) {
							moveToNextPosition();
							return;
						} else {
							Unit unitOnPath = gameScenario.getGameMap().getUnit(nextPosition);
							if (unitOnPath != null
									&& unitOnPath.getDefinition().getCategory() == UnitCategory.TOWER) {
								invalidatePath();
							}
						}
					}
				}
				unitStopped();

			}
		}

	}

	private void waitForMove() {
		sprite.setAnimationName("stopped" + getDirection());
		// The delay scales with waitingTimes, which execute caps at 3. Successive blocked retries
		// therefore wait 1×, 2× and then 3× MOVE_WAIT_TIME.
		gameScenario.getGameController()
				.getEngine()
				.getTimerManager()
				.addExecution(this, GameStatics.MOVE_WAIT_TIME.intValue() * waitingTimes,
						Events.MOVE_WAIT);
	}

	/**
	 * Only faces the enemy and schedules the ATTACK event; damage is dealt when that event arrives
	 * in execute.
	 */
	private void attack() {
		setDirection(currentEnemy.getPosition());
		sprite.setAnimationName("attack" + getDirection());
		gameScenario.getGameController()
				.getEngine()
				.getTimerManager()
				.addExecution(this,
						getDefinition().getAttackSpeed().intValue() * GameStatics.ATTACK_SPEED_RATIO.intValue(),
						Events.ATTACK);
	}

	/**
	 * Scans a (2·range+1)-square around the soldier, skipping its own cell; with range 2 that is
	 * 24 cells. It keeps the nearest tower found. If no tower is in range, it picks the nearest
	 * townhall tower anywhere on the map, which is null if there is none.
	 */
	private Unit findEnemy() {
		GameMap map = gameScenario.getGameMap();
		int range = getDefinition().getFindEnemyRange();
		double closestDistance = Double.MAX_VALUE;
		Unit enemy = null;
		Vector2d pos = new Vector2d();

		for (int x = -range; x <= range; x++) {
			for (int y = -range; y <= range; y++) {
				if (x == 0 && y == 0)
					continue;
				getPosition().add(new Vector2d(x, y), pos);
				if (!map.isInMap(pos))
					continue;
				Unit unit = map.getUnit(pos);
				if (unit != null) {
					if (unit.getDefinition().getCategory() == UnitCategory.TOWER) {
						double distance = Calculator.calculateDistance(getPosition(), unit.getPosition());
						if (distance < closestDistance) {
							enemy = unit;
							closestDistance = distance;
						}
					}
				}
			}
		}

		if (enemy == null) {
			// there's no enemy nearby, so find a townhall to attack.
			double minDistance = Double.MAX_VALUE;
			Unit nearestBuilding = null;
			for (Unit building : gameScenario.getUnitsManager().getUnits(UnitCategory.TOWER)) {
				if (building.getDefinition().getName().isTownhall()) {
					double distance = Calculator.calculateDistance(building.getPosition(), getPosition());
					if (distance < minDistance) {
						minDistance = distance;
						nearestBuilding = building;
					}
				}
			}
			return nearestBuilding;
		}

		return enemy;
	}

	private Unit findEnemyAtMovingDirection() {
		Unit enemy = null;
		// nextInt(10) yields 0 to 9, so an aggression of 3 passes on 3 draws in 10. A value of 10
		// or more always passes, and 0 or less never does.
		if (getDefinition().getAggression().intValue() > Calculator.getRandom().nextInt(10)) {
			GameMap map = gameScenario.getGameMap();
			Vector2d direction = getDirectionVector();
			Vector2d pos = new Vector2d();
			int range = getDefinition().getFindEnemyRange();
			double closestDistance = Double.MAX_VALUE;

			for (int x = -range; x <= range; x++) {
				for (int y = -range; y <= range; y++) {
					if (x == 0 && y == 0)
						continue;
					// Only offsets exactly opposite the last move are skipped. Moving east with
					// (1, 0) skips column x = -1, but with range 2 column x = -2 is still scanned.
					if (x != 0 && x == -direction.x)
						continue;
					if (y != 0 && y == -direction.y)
						continue;

					getPosition().add(new Vector2d(x, y), pos);
					if (!map.isInMap(pos))
						continue;
					Unit unit = map.getUnit(pos);
					if (unit != null) {
						if (unit.getDefinition().getCategory() == UnitCategory.TOWER) {
							double distance = Calculator.calculateDistance(getPosition(), unit.getPosition());
							if (distance < closestDistance) {
								enemy = unit;
								closestDistance = distance;
							}
						}
					}
				}
			}
		}
		return enemy;
	}

	@Override
	protected Mover getMover() {
		return this;
	}

	public void execute(Object argument) {
		Integer id = (Integer) argument;
		// Corpse removal is handled before the alive check, because it fires after death. Every
		// other event is ignored once the soldier is dead.
		if (id == Events.REMOVE_SPRITE) {
			gameScenario.getGameController().getEngine().getLayersManager().getGravesLayer().removeSprite(getSprite());
		} else if (isAlive()) {
			if (id == Events.ATTACK) {
				if (currentEnemy != null && currentEnemy.isAlive()) {
					int sound;
					// A range above 1 fires an arrow with fixed speed 18 and damage 3, and its hit
					// lands on arrival. Melee applies the definition's damage at once.
					if (getDefinition().getAttackRange().intValue() > 1) {
						sound = R.raw.bow;
						new Missile(MissileName.arrow1, getPosition(), currentEnemy.getPosition(), 18, 3,
								gameScenario);
					} else {
						if (Calculator.getRandom().nextBoolean())
							sound = R.raw.sword1;
						else
							sound = R.raw.sword2;
						currentEnemy.setLife(currentEnemy.getLife() - getDefinition().getDamage().intValue());
					}
					gameScenario.getGameController().getEngine().getEffectsManager().play(sound);
					// A surviving enemy gets the next swing scheduled. A dead or missing enemy
					// sends the soldier back to re-planning.
					if (currentEnemy.isAlive()) {
						gameScenario.getGameController()
								.getEngine()
								.getTimerManager()
								.addExecution(this,
										getDefinition().getAttackSpeed().intValue() * GameStatics.ATTACK_SPEED_RATIO.intValue(),
										Events.ATTACK);
						return;
					}
				}
				unitStopped();
			} else if (id == Events.MOVE_WAIT) {
				// The retry succeeds only if the reserved next cell has become free. Otherwise the
				// wait grows and the soldier re-plans.
				if (getNextPosition() != null && gameScenario.getGameMap().isEmpty(getNextPosition())) {
					waitingTimes = 1;
					moveToNextPosition();
				} else {
					if (waitingTimes < 3)
						waitingTimes++;

					unitStopped();
				}
			} else {
				super.execute(id);
			}
		}
	}

	@Override
	public SoldierDefinition getDefinition() {
		return (SoldierDefinition) definition;
	}

	public Unit getCurrentEnemy() {
		return currentEnemy;
	}

	public void setTarget(boolean target) {
		this.target = target;
	}

	public boolean isTarget() {
		return target;
	}

	/**
	 * This is true after at least one failed MOVE_WAIT retry, and it stays true until a move or a
	 * new path resets the counter to 1.
	 */
	public boolean isWaiting() {
		return waitingTimes > 1;
	}

}
