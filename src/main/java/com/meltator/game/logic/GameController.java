/*
 * Builds, restores, swaps and saves the GameScenario that the engine runs. load either restores a
 * scenario from save.dat or goes straight to loadLevel. loadLevel creates a scenario for the
 * chosen level or, after a finished level, for the next level found among the map files, then
 * resets the engine's timers, textures, background and layers for it. setNewGame must be called
 * before load for a saved game or a chosen level to take effect.
 */
package com.meltator.game.logic;

import android.util.Log;

import com.meltator.engine.Engine;
import com.meltator.game.FileManager;
import com.meltator.game.model.GameMap;

import java.io.IOException;

/**
 * Controller responsible for managing game, it is an adapter between engine and application
 * it controls game scenario.
 */
public final class GameController {

	private GameScenario gameScenario;
	/**
	 * False only after setNewGame(false, ...); load then tries the save file once and sets it back
	 * to true.
	 */
	private boolean newGame = true;
	/**
	 * Level number used when loadLevel has no scenario yet.
	 */
	private int level = 0;
	private Engine engine;

	public GameController(Engine engine) {
		this.engine = engine;
	}

	public void load() {
		if (!newGame) {
			try {
				gameScenario = FileManager.load(engine.getActivity(), "save.dat",
						this);
			} catch (Exception e) {
				Log.e("TowerGameLog",
						"Error during game loading: " + e.getMessage() + " |StackTrace: "
								+ Log.getStackTraceString(e));
			}
			// If loading failed, gameScenario keeps its prior value, so loadLevel can still start
			// a fresh scenario from level.
			newGame = true;
		}
		loadLevel();
	}

	public void destroy() {
		if (gameScenario != null) {
			gameScenario.releaseResources();
		}
		gameScenario = null;
	}

	public void loadLevel() {
		boolean finish;
		if (gameScenario == null) {
			gameScenario = createGameScenario(level);
		} else if (gameScenario.isEndGame()) {
			finish = true;
			gameScenario.releaseResources();

			// Each entry from readAllMaps is parsed as a level number; e.g. finishing level 2
			// continues only if some entry parses to 3, otherwise the activity closes.
			int nextLevel = gameScenario.getGameLevel().getLevelNumber() + 1;

			String[] allLevels;
			try {
				allLevels = FileManager.readAllMaps(engine.getActivity());
				for (int i = 0; i < allLevels.length; i++) {
					if (Integer.parseInt(allLevels[i]) == nextLevel) {
						finish = false;
						gameScenario = createGameScenario(gameScenario.getGameLevel()
								.getLevelNumber() + 1);
					}
				}
			} catch (IOException e) {
			}
			if (finish) {
				engine.getActivity().finish();
				return;
			}
		}
		// A level or map that cannot be read closes the activity as well.
		if (gameScenario == null) {
			engine.getActivity().finish();
			return;
		}
		// A scenario that is neither new nor ended, such as one restored from the save, is reused
		// as it is; either way the engine state is reset around it.
		engine.getTimerManager().releaseResources();
		engine.getTextureManager().replaceTextures(gameScenario.getGameLevel().getTextures());
		engine.getTextureManager().setBackground(
				gameScenario.getGameMap().getMapInfo());
		engine.getLayersManager().releaseResources();
		gameScenario.setStartTime(System.currentTimeMillis());
	}

	/**
	 * Returns null when the level or map file cannot be read, and loadLevel then closes the
	 * activity.
	 */
	private GameScenario createGameScenario(Integer level) {
		GameScenario scenario = null;
		try {
			scenario = new GameScenario(FileManager.loadLevel(engine.getActivity(), level),
			new GameMap(FileManager.readMap(engine.getActivity(), level)), this);
			scenario.setUnitsManager(new UnitsManager());
			scenario.getUnitsManager().setGameScenario(scenario);
			scenario.getUnitsManager().getUnitsVO().addAll(scenario.getGameLevel().getUnits());
		} catch (IOException e) {
			Log.e("TowerGameLog",
					"Error during game loading: " + e.getMessage() + " |StackTrace: "
							+ Log.getStackTraceString(e));
			scenario = null;
		}
		return scenario;
	}

	public void save() {
		try {
			// Adds the time played since setStartTime to the stats first, so the saved total
			// includes the current session; only a started scenario that is not game over is
			// written.
			gameScenario.getGameStats().increaseTime(
					System.currentTimeMillis() - gameScenario.getStartTime());
			if (!gameScenario.isGameOver()) {
				if (gameScenario.isStarted()) {
					FileManager.save(engine.getActivity(), gameScenario, "save.dat");
					FileManager.saveSetting(engine.getActivity(), "new_game", "false");
				}
			}
		} catch (Exception e) {
			Log.e("TowerGameLog",
					"Error during game saving: " + e.getMessage() + " |StackTrace: "
							+ Log.getStackTraceString(e));
		}
	}

	public GameScenario getGameScenario() {
		return gameScenario;
	}

	public void setNewGame(boolean newGame, int level) {
		this.newGame = newGame;
		this.level = level;
	}

	public Engine getEngine() {
		return engine;
	}
}
