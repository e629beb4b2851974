/*
 * Holds the live state of one level: gold, waves still to send, tutorial progress, win and loss
 * flags and the stats that go to analytics. prepare runs after the UnitsManager is set; it builds
 * the UI, background, trees and units, and start schedules the first wave on the engine timer. The
 * timer and UI call back through execute, which sends waves, runs tutorial steps or handles the
 * end screen. Unit deaths arrive through onUnitDeath, which pays gold and decides victory or
 * defeat, while build, upgrade, repair and sell spend or return gold.
 */
package com.meltator.game.logic;

import android.os.SystemClock;

import com.meltator.R;
import com.meltator.engine.AnalyticsManager;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.TextureStatics;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.ui.impl.UserInterface;
import com.meltator.engine.util.Calculator;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.Events;
import com.meltator.game.Executable;
import com.meltator.game.FileManager;
import com.meltator.game.GameStatics;
import com.meltator.game.GameStats;
import com.meltator.game.level.GameLevel;
import com.meltator.game.level.TowerDefinition;
import com.meltator.game.level.UnitName;
import com.meltator.game.level.Wave;
import com.meltator.game.level.WaveUnit;
import com.meltator.game.model.Background;
import com.meltator.game.model.GameMap;
import com.meltator.game.model.UnitCategory;
import com.meltator.game.model.unit.Soldier;
import com.meltator.game.model.unit.Tower;
import com.meltator.game.model.unit.Tree;
import com.meltator.game.model.unit.Unit;
import com.meltator.game.model.unit.UnitVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for level - represents all info from level definition - those are managed units, vectors objects
 * information about game state - ex game info, starting resources or all information about game mechanise - ex
 * is it tutorial mode, builing towers count, destroyed towers count, is end level
 */
public class GameScenario implements Executable, UnitListener {

	private UnitsManager unitsManager;
	private GameLevel gameLevel = null;

	private GameMap gameMap = null;
	private UserInterface userInterface = null;
	private int gold = 0;
	private boolean endGame = false;
	private boolean gameOver = false;
	private boolean started = false;
	/**
	 * The one soldier currently marked with the target sprite; soldierClicked moves the mark.
	 */
	private Soldier targetSoldier = null;
	/**
	 * True only for level 0 after start; cleared once the last tutorial step is shown.
	 */
	private boolean tutorialMode = false;
	private boolean tutorialMoveScreen = false;
	private boolean tutorialChosenField = false;
	private boolean tutorialBuiltTower = false;
	private boolean tutorialUpgradeTower = false;
	private boolean tutorialRepairTower = false;
	/**
	 * Wall-clock time set by the controller when the level loads; used to add played time to the
	 * stats.
	 */
	private long startTime;
	private GameStats gameStats;

	/**
	 * Count of waves sent so far; sent waves are removed from the level's list.
	 */
	private int waveNr = 0;

	/**
	 * Uptime of the previous soldier death, for the double-kill bonus.
	 */
	private long lastKilledTime;

	private GameController gameController;

	public GameScenario(GameLevel gameLevel, GameMap gameMap, GameController gameController) {
		this.gameLevel = gameLevel;
		this.gameMap = gameMap;
		this.gold = gameLevel.getGold();
		this.gameController = gameController;
		setGameStats(new GameStats());
	}

	public void releaseResources() {
		unitsManager.releaseResources();
	}

	public int getWaveNr() {
		return waveNr;
	}

	public void setWaveNr(int waveNr) {
		this.waveNr = waveNr;
	}

	@Override
	public void execute(Object argument) {
		// Arguments are the event ids given to addExecution or by the UI; a NEXT_WAVE calls
		// sendWave(1, 1), which pays (1 - 1) / 1 = 0 bonus gold.
		Integer id = (Integer) argument;
		if (id == Events.NEXT_WAVE) {
			sendWave(1, 1);
		} else if (id == Events.CONTINUE) {
			clickedOnEndGame();
		} else if (id == Events.START_LEVEL) {
			start();
		} else if (id == Events.TUTORIAL) {
			nextTutorial();
		}

	}

	/**
	 * Each call shows the first step not yet done. Only the scroll step marks itself done; the
	 * others are marked by getAvailableTowers, buildTower, upgradeTower and repair, which then
	 * call back here.
	 */
	public void nextTutorial() {
		if (!tutorialMoveScreen) {
			gameController.getEngine().getNotificationsManager().showNotification(
					GameStatics.TUTORIAL_SCROLL_MAP, GameStatics.TUTORIAL_SHOW_TIME);
			tutorialMoveScreen = true;
			// Schedules the next step, so the field-choice hint follows the scroll hint without
			// user action.
			gameController.getEngine().getTimerManager().addExecution(this,
					GameStatics.NEXT_TUTORIAL_TIME,
					Events.TUTORIAL);
		} else if (!tutorialChosenField) {
			gameController.getEngine().getNotificationsManager().showNotification(
					GameStatics.TUTORIAL_CHOOSE_FIELD, GameStatics.TUTORIAL_SHOW_TIME);
		} else if (!tutorialBuiltTower) {
			gameController.getEngine().getNotificationsManager().showNotification(
					GameStatics.TUTORIAL_CHOOSE_TOWER, GameStatics.TUTORIAL_SHOW_TIME);
		} else if (!tutorialUpgradeTower) {
			gameController.getEngine().getNotificationsManager().showNotification(
					GameStatics.TUTORIAL_UPGRADE_TOWER, GameStatics.TUTORIAL_SHOW_TIME);
		} else if (!tutorialRepairTower) {
			// The repair hint waits until some tower's life is below its definition's full life.
			List<Unit> towers = unitsManager.getUnits(UnitCategory.TOWER);
			for (Unit tower : towers) {
				if (tower.getLife() < tower.getDefinition().getLife().intValue()) {
					gameController.getEngine().getNotificationsManager().showNotification(
							GameStatics.TUTORIAL_REPAIR_TOWER, GameStatics.TUTORIAL_SHOW_TIME);
					return;
				}
			}
			// no damaged tower yet, check again later
			gameController.getEngine().getTimerManager().addExecution(this,
					GameStatics.NEXT_TUTORIAL_TIME,
					Events.TUTORIAL);
		} else {
			gameController.getEngine().getNotificationsManager().showNotification(
					GameStatics.TUTORIAL_MORE_TOWERS, GameStatics.TUTORIAL_SHOW_TIME);
			tutorialMode = false;
		}
	}

	public void clickedOnEndGame() {
		// Clears the UI event listener first; a defeat closes the activity, while a victory makes
		// the controller load the next level, which it detects through isEndGame.
		gameController.getEngine().getUiController().setEventListener(null);
		if (gameOver) {
			gameController.getEngine().getActivity().finish();
		} else {
			gameController.loadLevel();
		}
	}

	/**
	 * Sends the first pending wave, pays a bonus for calling it early, then schedules the one
	 * after it. A unit whose map location is not empty is not created.
	 */
	public void sendWave(int time, int max) {

		if (isNextWaveExists()) {
			waveNr++;
			if (gameStats.isTowersSurviveBonus() == false) {
				// Granted once, when no tower has been lost and fewer waves remain than
				// GameStatics.BONUS_TOWERS_SURVIVE_TIME.
				if (gameStats.getLost() == 0 && gameLevel.getWaves().size() < GameStatics.BONUS_TOWERS_SURVIVE_TIME) {
					gameStats.setTowersSurviveBonus(true);
					gameController.getEngine().getNotificationsManager().showNotification(
							GameStatics.BONUS_TOWERS_SURVIVE_MSG, GameStatics.NOTIFICATION_TIME);
				}
			}

			Wave wave = gameLevel.getWaves().get(0);

			for (WaveUnit unit : wave.getUnits()) {
				if (gameMap.isEmpty(unit.getLocation())) {
					Soldier soldier = (Soldier) getUnitsManager().createUnit(unit.getSoldierName(),
							unit.getLocation());
					// Each new soldier is stopped and then passed to unitChangedPosition, the same
					// pair of calls start applies to all soldiers.
					soldier.unitStopped();
					unitsManager.unitChangedPosition(soldier);
				}
			}
			// Computed before the wave is removed, so it counts the units of the wave just sent.
			int gold = calculateGoldForNextWave(time, max);
			getGameStats().increaseScore(gold);
			setGold(getGold() + gold);

			gameLevel.getWaves().remove(0);
		}

		if (isNextWaveExists()) {
			// The delay to the next wave is that wave's own time multiplied by WAVE_TIME_RATIO,
			// and the UI shows the next-wave control with it.
			int waveTime = gameLevel.getWaves().get(0).getTime().intValue()
					* GameStatics.WAVE_TIME_RATIO.intValue();
			gameController.getEngine().getTimerManager().addExecution(this, waveTime,
					Events.NEXT_WAVE);

			userInterface.setNextWaveVisibility(true, waveTime);
		} else {
			userInterface.setNextWaveVisibility(false, 0);
		}
	}

	/**
	 * Bonus is the unit count scaled by the unused share of the wait: 4 units with time 3 and max
	 * 10 give (int)(4 * 0.7) = 2; time equal to max gives 0. Needs a pending wave, as get(0) is
	 * read first.
	 */
	public int calculateGoldForNextWave(int time, int max) {
		int result = 0;

		if (gameLevel.getWaves().get(0) != null) {
			int unitsNumber = gameLevel.getWaves().get(0).getUnits().size();
			result = (int) (unitsNumber * (((double) max - time) / max));
		}
		return result;
	}

	private boolean isNextWaveExists() {
		return (gameLevel.getWaves().size() > 0);
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
		if (userInterface != null) {
			userInterface.setGold(gold);
		}
	}

	/**
	 * Buildable only if farther than TOWNHALL_NEIGHBOUR_DISTANCE from every townhall, not on the
	 * map edge, and on grass, sand, mud or mud2 terrain.
	 */
	public boolean canBuildHere(Vector2d pos) {
		for (Unit tower : unitsManager.getUnits(UnitCategory.TOWER)) {
			if (tower.getDefinition().getName().isTownhall()) {
				if (Calculator.calculateDistance(tower.getPosition(), pos) <= GameStatics.TOWNHALL_NEIGHBOUR_DISTANCE) {
					return false;
				}
			}
		}

		int terrainPos = gameMap.getTerrain(pos);
		return (gameMap.isOnEdge(pos) == false
				&& (terrainPos == GameMap.GRASS || terrainPos == GameMap.SAND || terrainPos == GameMap.MUD || terrainPos == GameMap.MUD2));
	}

	/**
	 * Offers non-townhall, standalone towers the player can afford now; in the tutorial, the first
	 * non-empty offer completes the field-choice step.
	 */
	public List<UnitName> getAvailableTowers(Vector2d pos) {
		List<UnitName> list = new ArrayList<UnitName>();
		for (TowerDefinition towerDefinition : gameLevel.getTowersDefinition().values()) {
			if (towerDefinition.getName().isTownhall() == false && towerDefinition.getStandalone()
					&& towerDefinition.getCost().intValue() <= gold) {
				list.add(towerDefinition.getName());
			}
		}
		if (tutorialMode) {
			if (tutorialChosenField == false) {
				if (list.isEmpty() == false) {
					tutorialChosenField = true;
					nextTutorial();
				}
			}
		}
		return list;
	}

	/**
	 * Does nothing if the tower costs more than the current gold. The new tower is passed every
	 * existing soldier through observedUnitMoved, and its cost is added to the score.
	 */
	public void buildTower(UnitName type, Vector2d pos) {
		TowerDefinition towerType = (TowerDefinition) unitsManager.getUnitType(type);
		if (towerType.getCost().intValue() <= gold) {
			Tower tower = (Tower) unitsManager.createUnit(type, pos);
			observeAllUnits(tower);
			setGold(gold - towerType.getCost().intValue());
			getGameStats().increaseBuild();
			getGameStats().increaseScore(towerType.getCost());

			if (tutorialMode) {
				if (tutorialBuiltTower == false) {
					tutorialBuiltTower = true;
					nextTutorial();
				}
			}
		}
	}

	/**
	 * Plays the click sound even when refused; the upgrade needs a live tower, a defined upgrade
	 * type and enough gold for that type's cost.
	 */
	public void upgradeTower(Tower tower) {
		gameController.getEngine().getEffectsManager().play(R.raw.click);
		TowerDefinition towerType = (TowerDefinition) unitsManager.getUnitType(tower
				.getDefinition().getUpgrade());
		if (tower.isAlive() && towerType != null
				&& towerType.getCost().intValue() <= gold) {
			setGold(gold - towerType.getCost().intValue());
			getGameStats().increaseUpgraded();
			getGameStats().increaseScore(towerType.getCost());

			tower.upgrade();
			observeAllUnits(tower);
			if (tutorialMode) {
				if (tutorialUpgradeTower == false) {
					tutorialUpgradeTower = true;
					nextTutorial();
				}
			}
		}
	}

	private void observeAllUnits(Tower tower) {
		for (Unit unit : unitsManager.getUnits(UnitCategory.SOLDIER)) {
			tower.observedUnitMoved(unit);
		}
	}

	/**
	 * Charges getMoneyForRepair for a full heal; with less gold, all gold buys gold * maxLife /
	 * (totalCost * GOLD_SELL_REPAIR_RATIO) life. The repair counter rises even if that partial
	 * heal rounds to zero.
	 */
	public void repair(Tower tower) {
		gameController.getEngine().getEffectsManager().play(R.raw.click);
		if (tower.isAlive()) {
			int maxLife = tower.getDefinition().getLife().intValue();
			int repairCost = getMoneyForRepair(tower);
			if (repairCost > 0) {
				getGameStats().increaseRepaired();
				if (repairCost <= gold) {
					tower.setLife(maxLife);
					setGold(gold - repairCost);
				} else {
					// not enough gold for full repair, spend all of it on partial repair
					int newLife = (int) (gold * maxLife / (tower.getTotalCost() * GameStatics.GOLD_SELL_REPAIR_RATIO));
					if (newLife > 0) {
						tower.setLife(tower.getLife() + newLife);
						setGold(0);
					}
				}
				if (tutorialMode) {
					if (tutorialRepairTower == false) {
						tutorialRepairTower = true;
						nextTutorial();
					}
				}
			}
		}
	}

	public int getMoneyForSell(Tower tower) {
		// Townhalls cannot be sold (-1). Otherwise the refund scales with remaining life: cost
		// 200, life 50, full life 100 gives (int)(200 * 50 * GOLD_SELL_REPAIR_RATIO) / 100.
		return tower.getDefinition().getName().isTownhall() ? -1 : (int) (tower
				.getTotalCost() * tower.getLife() * GameStatics.GOLD_SELL_REPAIR_RATIO) / tower.getDefinition().getLife();
	}

	public int getMoneyForRepair(Tower tower) {
		int money;

		// -1 at full life. Integer division runs before the ratio: cost 200, full life 100, life
		// 40 gives 60 * 200 / 100 = 120, then 120 * GOLD_SELL_REPAIR_RATIO truncated.
		if (tower.getLife() < tower.getDefinition().getLife()) {
			int cost = tower.getTotalCost();
			int maxLife = tower.getDefinition().getLife();
			int currentLife = tower.getLife();
			money = (int) ((maxLife - currentLife) * cost / maxLife * GameStatics.GOLD_SELL_REPAIR_RATIO);
		} else {
			money = -1;
		}

		return money;
	}

	public int getMoneyForUpgrade(Tower tower) {
		// -1 when the tower has no upgrade type or the player cannot afford it; otherwise the
		// upgrade's cost.
		TowerDefinition towerType = (TowerDefinition) unitsManager.getUnitType(tower
				.getDefinition().getUpgrade());
		return towerType == null || towerType.getCost().intValue() > gold ? -1
				: towerType.getCost();
	}

	public void sell(Tower tower) {
		if (tower.isAlive()) {
			gameController.getEngine().getEffectsManager().play(R.raw.sell);
			// The refund is read before life is set to -1, since getMoneyForSell depends on
			// current life.
			setGold(gold + getMoneyForSell(tower));
			tower.setLife(-1);
			getGameStats().increaseSold();
		}
	}

	/**
	 * Builds the playing field; the UnitsManager must already be set, and its UnitVO list, filled
	 * by the controller with the level's units, becomes live units with their stored life.
	 */
	public void prepare() {

		userInterface = new UserInterface(this);

		endGame = false;
		new Background(gameMap.getMapInfo().getSize(), this);

		// tiles are stored in records of 5 bytes; -1 at offset 3 marks a tree
		byte[] tiles = gameMap.getMapInfo().getTiles();
		for (int i = 0; i < tiles.length; i += 5) {
			if (tiles[i + 3] == GameMap.TREES) {
				int treeType = tiles[i + 4];
				Vector2d pos = new Vector2d(tiles[i], tiles[i + 1]);
				new Tree(pos, treeType, this);
			}
		}

		for (UnitVO u : unitsManager.getUnitsVO()) {
			Unit unit = unitsManager.createUnit(u.getUnitName(), u.getPosition());
			unit.setLife(u.getLife());
		}

		// The level's screen position is multiplied by minus the tile size to give the view
		// offset.
		Vector2d offset = gameLevel.getScreenPosition().mul(
				-TextureStatics.TILE_SIZE.intValue());
		userInterface.setOffset(offset);
		userInterface.saveOffset();
		userInterface.setGold(gold);

		gameController.getEngine().getAdsManager().showAndHide();

		// Runs before started is set, so a level with no soldiers and no waves ends in victory at
		// once.
		endGameVerification();

		started = true;

		// A new game shows the level dialog instead of starting; start is also reachable through
		// the START_LEVEL event.
		if (gameLevel.isNewGame()) {
			gameController.getEngine().showDialog(gameLevel.getLevelNumber());
		} else {
			start();
		}

	}

	/**
	 * Resets game speed to 1, restarts every soldier, schedules the first pending wave and, on
	 * level 0, enables the tutorial with its first step after a delay of 2000.
	 */
	public void start() {
		gameController.getEngine().setGameSpeed(1.0);
		userInterface.setNormalSpeedIcon();
		for (Unit u : unitsManager.getUnits(UnitCategory.SOLDIER)) {
			Soldier s = (Soldier) u;
			s.unitStopped();
			unitsManager.unitChangedPosition(s);
		}
		if (gameLevel.getWaves().size() > 0) {
			int waveTime = gameLevel.getWaves().get(0).getTime().intValue()
					* GameStatics.WAVE_TIME_RATIO.intValue();
			gameController.getEngine().getTimerManager().addExecution(this, waveTime,
					Events.NEXT_WAVE);
			userInterface.setNextWaveVisibility(true, waveTime);
		} else {
			userInterface.setNextWaveVisibility(false, 0);
		}
		if (gameLevel.getLevelNumber() == 0) {
			tutorialMode = true;
			gameController.getEngine().getTimerManager().addExecution(this, 2000,
					Events.TUTORIAL);
		}
	}

	@Override
	public void onUnitDeath(Unit unit) {
		// Deaths are ignored once the level has ended.
		if (!endGame) {
			if (unit.getDefinition().getCategory() == UnitCategory.SOLDIER) {
				long time = SystemClock.uptimeMillis();
				// Two soldier deaths closer than BONUS_DOUBLE_KILL_TIME times the game speed, by
				// uptime clock, pay BONUS_DOUBLE_KILL_GOLD on top of the soldier's score.
				if (time - lastKilledTime < GameStatics.BONUS_DOUBLE_KILL_TIME * gameController.getEngine().getGameSpeed()) {
					gameController.getEngine().getNotificationsManager().showNotification(
							GameStatics.BONUS_DOUBLE_KILL_MSG, GameStatics.NOTIFICATION_TIME);
					setGold(getGold() + GameStatics.BONUS_DOUBLE_KILL_GOLD);
				}
				lastKilledTime = time;
				Soldier soldier = (Soldier) unit;
				setGold(gold + soldier.getScore());
				getGameStats().increaseKilled();

				endGameVerification();
			} else if (unit.getDefinition().getCategory() == UnitCategory.TOWER) {
				// Every lost tower counts; only losing a townhall ends the game as a defeat.
				getGameStats().increaseLost();
				if (unit.getDefinition().getName().isTownhall()) {
					gameStats.increaseTime(System.currentTimeMillis() - startTime);
					endGame = true;
					gameOver = true;
					userInterface.showMessage("defeated", getGameStats());
					sendStats();
				}
			}
		}
	}

	public void endGameVerification() {
		// Victory needs no soldier left and no wave pending; elapsed time is added before the
		// stats are sent.
		if (unitsManager.getUnits(UnitCategory.SOLDIER).size() == 0 && !isNextWaveExists()) {
			gameStats.increaseTime(System.currentTimeMillis() - startTime);
			moveToNextLevel();
			sendStats();
		}
	}

	private void moveToNextLevel() {
		endGame = true;
		userInterface.showMessage("victory", getGameStats());
		// The openLevel setting only grows: with 3 saved, winning level 2 keeps 3 and winning
		// level 3 stores 4.
		int savedState = Integer.valueOf(FileManager.readSetting(gameController.getEngine()
				.getActivity().getBaseContext(), "openLevel", "0"));
		if (gameLevel.getLevelNumber() >= savedState) {
			FileManager.saveSetting(gameController.getEngine().getActivity()
					.getBaseContext(), "openLevel", gameLevel.getLevelNumber() + 1);
		}
	}

	private void sendStats() {
		// At the end, the outcome and this level's counters, difficulty and mean fps are tracked
		// and the fps mean is reset; otherwise only a level start is tracked. Events are
		// dispatched in both cases.
		if (isEndGame()) {
			if (isGameOver()) {
				AnalyticsManager.getInstance().trackPath(
						"Level/" + gameLevel.getLevelNumber() + "/defeated");
				AnalyticsManager.getInstance().track("Game", "Defeated",
						String.valueOf(gameLevel.getLevelNumber()), 0);
			} else {
				AnalyticsManager.getInstance().trackPath(
						"Level/" + gameLevel.getLevelNumber() + "/win");
				AnalyticsManager.getInstance().track("Game", "Win",
						String.valueOf(gameLevel.getLevelNumber()), 0);
			}
			AnalyticsManager.getInstance().track("Game", "TowerBuild",
					String.valueOf(gameLevel.getLevelNumber()), getGameStats().getBuild());
			AnalyticsManager.getInstance().track("Game", "TowerRepair",
					String.valueOf(gameLevel.getLevelNumber()), getGameStats().getRepaired());
			AnalyticsManager.getInstance().track("Game", "TowerSell",
					String.valueOf(gameLevel.getLevelNumber()), getGameStats().getSold());
			AnalyticsManager.getInstance().track("Game", "TowerUpgrade",
					String.valueOf(gameLevel.getLevelNumber()),
					getGameStats().getUpgraded());
			AnalyticsManager.getInstance().track("Game", "Time",
					String.valueOf(gameLevel.getLevelNumber()), (int) gameStats.getTime());
			AnalyticsManager.getInstance().track("Game", "EnemiesKilled",
					String.valueOf(gameLevel.getLevelNumber()), gameStats.getKilled());
			AnalyticsManager.getInstance().track("Game", "Difficulty",
					String.valueOf(gameLevel.getLevelNumber()), gameLevel.getDifficulty());
			AnalyticsManager.getInstance().track("Engine", "Fps",
					String.valueOf(gameLevel.getLevelNumber()),
					gameController.getEngine().getTextureManager().getFpsArithmeticMean());
			gameController.getEngine().getTextureManager().cleanFpsArithmeticMean();
		} else {
			AnalyticsManager.getInstance().trackPath(
					"Level/" + String.valueOf(gameLevel.getLevelNumber()));
			AnalyticsManager.getInstance().track("Game", "StartLevel",
					String.valueOf(gameLevel.getLevelNumber()), 0);
		}
		AnalyticsManager.getInstance().dispath();
	}

	@Override
	public int compareTo(UnitListener another) {
		// When listeners are ordered by this comparison, a UnitsManager ranks ahead of a scenario;
		// other listeners are ordered by hash code difference.
		return another instanceof UnitsManager ? 1 : hashCode() - another.hashCode();
	}

	public GameMap getGameMap() {
		return gameMap;
	}

	public UserInterface getUserInterface() {
		return userInterface;
	}

	public GameLevel getGameLevel() {
		return gameLevel;
	}

	public UnitsManager getUnitsManager() {
		return unitsManager;
	}

	public void setUnitsManager(UnitsManager unitsManager) {
		this.unitsManager = unitsManager;
	}

	public boolean isEndGame() {
		return endGame;
	}

	public GameController getGameController() {
		return gameController;
	}

	public boolean isGameOver() {
		return gameOver;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setGameStats(GameStats gameStats) {
		this.gameStats = gameStats;
	}

	public GameStats getGameStats() {
		return gameStats;
	}

	public boolean isStarted() {
		return started;
	}

	public void soldierClicked(Unit unit) {
		// Only one soldier carries the target mark; the previous one loses the sprite and flag
		// before the new one gets them.
		if (targetSoldier != null) {
			targetSoldier.getSprite().dettachSprite(GameStatics.TARGET);
			targetSoldier.setTarget(false);
		}
		targetSoldier = (Soldier) unit;
		targetSoldier.getSprite().attachSprite(
				GameStatics.TARGET,
				new Sprite(new SingleTextureVO("other/ui", "target"),
						new SpriteModel(new Vector2d()), gameController.getEngine()));
		targetSoldier.setTarget(true);
	}
}
