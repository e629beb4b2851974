/*
 * Handles the game's stored data on Android: the binary save of a running game, level and tileset
 * assets, the sorted list of map folders, and one private file per setting. save and load use the
 * same field order, so any change to one must be mirrored in the other. load rebuilds a
 * GameScenario by first loading the level and map through loadLevel and readMap, then linking a
 * new UnitsManager and filling it with unit records. loadLevel reads the difficulty through
 * readSetting.
 */
package com.meltator.game;

import android.content.Context;
import android.os.Environment;

import com.meltator.engine.util.Vector2d;
import com.meltator.game.level.GameLevel;
import com.meltator.game.level.UnitName;
import com.meltator.game.logic.GameController;
import com.meltator.game.logic.GameScenario;
import com.meltator.game.logic.UnitsManager;
import com.meltator.game.model.GameMap;
import com.meltator.game.model.MapInfo;
import com.meltator.game.model.UnitCategory;
import com.meltator.game.model.unit.Unit;
import com.meltator.game.model.unit.UnitVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.acra.ErrorReporter;

public class FileManager {
	/**
	 * This version byte leads each save; load resumes version 1 files at wave 0 and reads the
	 * stats block for any version of at least 1.
	 */
	private static final int SAVE_FILE_VERSION_1 = 1;
	private static final int SAVE_FILE_VERSION_2 = 2;
	private static final int SAVE_FILE_VERSION = SAVE_FILE_VERSION_2;

	private static final String MAP_DIRECTORY = "map";
	private static final String SETTINGS_FILE_SUFFIX = ".dat";
	private static final String SETTINGS_FILE_PREFIX = "settings_";
	private static final String SEPARATOR = "/";
	/**
	 * Asset paths take the form "map/<level>/map.level" and "map/<level>/map.tileset", so level 3
	 * reads "map/3/map.level".
	 */
	private static final String MAP_PREFIX = MAP_DIRECTORY + SEPARATOR;
	private static final String LEVEL_SUFFIX = SEPARATOR + "map.level";
	private static final String MAP_SUFFIX = SEPARATOR + "map.tileset";


    /**
     * Layout: version byte, level byte, gold int, tower count byte and towers, soldier count byte
     * and soldiers, wave byte, seven stat ints and a time long. MODE_PRIVATE replaces any earlier
     * file of the same name.
     */
    public static void save(final Context ctx, final GameScenario gameScenario, final String filename) throws IOException {
		DataOutputStream dos = new DataOutputStream(ctx.openFileOutput(filename, Context.MODE_PRIVATE));
		
		try {
			// writeByte keeps only the low 8 bits and load reads them back signed, so the level,
			// counts, wave and coordinates round trip unchanged only within 0 to 127.
			dos.writeByte(SAVE_FILE_VERSION);
			dos.writeByte(gameScenario.getGameLevel().getLevelNumber());
			dos.writeInt(gameScenario.getGold());
		
			dos.writeByte(gameScenario.getUnitsManager().getUnits(UnitCategory.TOWER).size());
			saveUnits(gameScenario.getUnitsManager().getUnits(UnitCategory.TOWER), dos);
			dos.writeByte(gameScenario.getUnitsManager().getUnits(UnitCategory.SOLDIER).size());
			saveUnits(gameScenario.getUnitsManager().getUnits(UnitCategory.SOLDIER), dos);
			dos.writeByte(gameScenario.getWaveNr());
			// The current version is 2, so this block is written; its int order matches the
			// GameStats constructor that load calls.
			if (SAVE_FILE_VERSION >= SAVE_FILE_VERSION_1)
			{
				dos.writeInt(gameScenario.getGameStats().getBuild());
				dos.writeInt(gameScenario.getGameStats().getKilled());
				dos.writeInt(gameScenario.getGameStats().getLost());
				dos.writeInt(gameScenario.getGameStats().getRepaired());
				dos.writeInt(gameScenario.getGameStats().getScore());
				dos.writeInt(gameScenario.getGameStats().getSold());
				dos.writeInt(gameScenario.getGameStats().getUpgraded());
				dos.writeLong(gameScenario.getGameStats().getTime());
			}			
			dos.flush();
		} finally {
			dos.close();
		}
	}
	
	/**
	 * Each unit takes 7 bytes: the enum ordinal of its definition name, x and y as one byte each,
	 * then life as an int. Reordering UnitName changes what older saves decode to.
	 */
	private static void saveUnits(final List<? extends Unit> units, final DataOutputStream dos) throws IOException {
		for (Unit u : units) {
			dos.writeByte(u.getDefinition().getName().ordinal());
			dos.writeByte(u.getPosition().x);
			dos.writeByte(u.getPosition().y);
			dos.writeInt(u.getLife());
		}
	}

	/**
	 * The level byte read from the save picks the level and map assets, so the scenario is built
	 * before any unit is read. Units become UnitVO records in the manager rather than live units.
	 */
	public static GameScenario load(final Context ctx, final String filename, final GameController gameController) throws IOException {
		UnitsManager unitsManager = new UnitsManager();
		DataInputStream dis = new DataInputStream(ctx.openFileInput(filename));
		try {
			int version = dis.readByte();
			Integer level = (int)dis.readByte();
			Integer gold = dis.readInt();
			GameLevel gameLevel = loadLevel(ctx, level);
			GameScenario gameScenario = new GameScenario(gameLevel, new GameMap(readMap(ctx, level)), gameController);
			gameScenario.setGold(gold);
			unitsManager.setGameScenario(gameScenario);
			gameScenario.setUnitsManager(unitsManager);

			Integer towersNumber = (int)dis.readByte();
			loadUnits(unitsManager, dis, towersNumber);
			Integer soldiersNumber = (int)dis.readByte();
			loadUnits(unitsManager, dis, soldiersNumber);
			int waveNr = dis.readByte();
			// Version 1 files always start from the first wave, whatever wave byte they hold.
			if (version == SAVE_FILE_VERSION_1)
				waveNr = 0;
			gameScenario.setWaveNr(waveNr);
			// Drops waves already played: with waveNr 3 and ten waves, waves 3 to 9 remain. A
			// waveNr above the wave count makes subList throw IndexOutOfBoundsException.
			gameLevel.setWaves(gameLevel.getWaves().subList(waveNr, gameLevel.getWaves().size()));
			gameLevel.setNewGame(false);
			if (version >= SAVE_FILE_VERSION_1)
			{
				int build = dis.readInt();
				int killed = dis.readInt();
				int lost = dis.readInt();
				int repaired = dis.readInt();
				int score = dis.readInt();
				int sold = dis.readInt();
				int upgraded = dis.readInt();
				long time = dis.readLong();
				GameStats gameStats = new GameStats(build, killed, lost, repaired, score, sold, upgraded, time);
				gameScenario.setGameStats(gameStats);
			}
			return gameScenario;
		} finally {
			dis.close();
		}
	}

	/**
	 * While external storage is mounted, read-only included, this tries castle_defense.level at
	 * its root, which is the same file for every level number. Only when that file cannot be
	 * opened does it fall back to the bundled asset for the level.
	 */
	public static GameLevel loadLevel(final Context ctx, final Integer level) throws IOException {
        // Tags later crash reports with the level number through ACRA.
        ErrorReporter.getInstance().putCustomData("game_level", Integer.toString(level));
        String state = Environment.getExternalStorageState();
        InputStream is = null;
        if ( Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ) {
            try {
                File root = Environment.getExternalStorageDirectory();
                File levelFile = new File(root, "castle_defense.level");
                is = new FileInputStream(levelFile);
            }
            catch (Exception e)
            {
                // A missing external file is only printed; is stays null, so the asset branch
                // runs.
                e.printStackTrace();
            }
        }
        if (is == null) {
            is = ctx.getAssets().open(MAP_PREFIX + level + LEVEL_SUFFIX);
        }
        DataInputStream dis = new DataInputStream(is);
        try {
            GameLevel gameLevel = new GameLevel();
            // Integer.valueOf throws NumberFormatException on a non-numeric stored value; any
            // value above 4 is replaced by 2.
            int difficulty = Integer.valueOf(FileManager.readSetting(ctx, GameStatics.PREFERENCE_DIFFICULTY, GameStatics.DEFAULT_DIFFICULTY));
            if (difficulty > 4)
                difficulty = 2;
            gameLevel.setDifficulty(difficulty);
            gameLevel.load(level, dis);
            return gameLevel;
        } finally {
            dis.close();
        }
	}
	/**
	 * Reads number records in the 7-byte layout saveUnits writes; an ordinal outside
	 * UnitName.values() throws ArrayIndexOutOfBoundsException.
	 */
	private static void loadUnits(final UnitsManager unitsManager, final DataInputStream dis, final int number) throws IOException {
		for (int i = 0; i < number; i++) {
			// Java evaluates arguments left to right, so name, x, y and life are read in their
			// stored order.
			unitsManager.getUnitsVO().add(
					new UnitVO(UnitName.values()[dis.readByte()], new Vector2d(dis.readByte(), dis.readByte()), dis.readInt()));
		}
	}

	/**
	 * Tileset layout: ground type, width and height as one byte each, then the tile bytes.
	 */
	public static MapInfo readMap(final Context ctx, final Integer level) throws IOException {
		InputStream is = ctx.getAssets().open(MAP_PREFIX + level + MAP_SUFFIX);
		DataInputStream in = new DataInputStream(is);
		try {
			int groundType = in.readByte();
			int width = in.readByte();
			int height = in.readByte();
			// The buffer is sized from in.available(), the bytes the stream reports as readable
			// now, and filled with one read call.
			byte[] tiles = new byte[in.available()];
			in.read(tiles, 0, tiles.length);
			return new MapInfo(new Vector2d(width, height), tiles, groundType);
		} finally {
			is.close();
		}
	}

	/**
	 * Sorts folder names numerically, so "1", "10", "2" come back as "1", "2", "10"; a non-numeric
	 * name makes the comparator throw NumberFormatException.
	 */
	public static String[] readAllMaps(final Context ctx) throws IOException {
		String[] allMapDirs = ctx.getAssets().list(MAP_DIRECTORY);
		List<String> mapList = Arrays.asList(allMapDirs);
		Collections.sort(mapList, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				return Integer.valueOf(s1) - Integer.valueOf(s2);		
			}
		});
		return mapList.toArray(new String[0]);
	}

	public static void saveSetting(final Context ctx, final String settingName, final Object value) {
        saveSettingToFile(ctx, settingName, value);
	}
	
	public static String readSetting(final Context ctx, final String settingName, final String defaultValue) {
		return readSettingFromFile(ctx, settingName, defaultValue);
	}

	private static void saveSettingToFile(final Context ctx, final String settingName, final Object value) {
		try
		{
			// Each setting has its own file, e.g. "settings_difficulty.dat", holding one writeUTF
			// string of String.valueOf(value). An IOException is caught and dropped, so the caller
			// is not told when nothing was stored.
			DataOutputStream dos = new DataOutputStream(ctx.getApplicationContext().openFileOutput(SETTINGS_FILE_PREFIX + settingName + SETTINGS_FILE_SUFFIX, Context.MODE_PRIVATE));
			try {
				dos.writeUTF(String.valueOf(value));
				dos.flush();
			} finally {
				dos.close();
			}
		} catch (IOException e) {
		}
	}
	
	/**
	 * A missing file raises FileNotFoundException, an IOException, so a setting that was never
	 * saved returns String.valueOf(defaultValue).
	 */
	private static String readSettingFromFile(final Context ctx, final String settingName, final Object defaultValue) {
		String returnValue = null;
		try
		{
			DataInputStream dis = new DataInputStream(ctx.getApplicationContext().openFileInput(SETTINGS_FILE_PREFIX + settingName + SETTINGS_FILE_SUFFIX));
			try {
				returnValue = dis.readUTF();
			} finally {
				dis.close();
			}
		} catch (IOException e) {
			returnValue = String.valueOf(defaultValue);
		}
		return returnValue;
	}	

}
