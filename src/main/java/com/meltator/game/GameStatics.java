/*
 * Shared compile-time constants: setting names with their string defaults, tutorial and bonus
 * message texts, timing and ratio values, and build flags. Classes read them directly, so changing
 * a value needs the readers recompiled.
 */
package com.meltator.game;

public interface GameStatics {
    public static final String LOG_TAG = "TowerGameLog";
    public static final String PREFERENCES_NAME = "TowerGamePreferences";
    public static final String STATUS_FILENAME = "status.dat";
    public static final String STORING_STATE_FILENAME = "save.dat";
    public static final String PREFERENCE_SOUNDS = "sound";
    public static final String PREFERENCE_FPS = "fps";
    public static final String PREFERENCE_HOWTO = "howto";
    public static final String PREFERENCE_VIBRATE = "vibrate";
    /**
     * FileManager turns setting names into file names, so "difficulty" lives in
     * "settings_difficulty.dat"; renaming a key leaves earlier stored values unread.
     */
    public static final String PREFERENCE_DIFFICULTY = "difficulty";
    public static final String PREFERENCE_OPEN_LEVEL = "openLevel";
    /**
     * Defaults are strings because readSetting hands back its fallback as a String.
     * FileManager.loadLevel parses DEFAULT_DIFFICULTY with Integer.valueOf and replaces any parsed
     * value above 4 with 2.
     */
    public static final String DEFAULT_SOUNDS = "true";
    public static final String DEFAULT_FPS = "false";
    public static final String DEFAULT_HOWTO = "true";
    public static final String DEFAULT_VIBRATE = "true";
    public static final String DEFAULT_DIFFICULTY = "2";
    public static final String MAP_TITLE = "Map ";

	/**
	 * Compile-time booleans, so branches tested on them are fixed when the readers are compiled.
	 */
	public static final boolean SHOW_PROMO_SCREEN = true;
	public static final boolean SHOW_KOREAN_SPLASH_SCREEN = false;

    public static final int SHOWING_MEDAL_TIME = 4000;
	public static final long SPLASH_SCREEN_TIME = 4000;

    public static final int TUTORIAL_SHOW_TIME = 5000;
    public static final Integer NEXT_TUTORIAL_TIME = 5000;
    public static final String TUTORIAL_CHOOSE_FIELD = "Tap screen on empty field to choose tower build position";
    public static final String TUTORIAL_CHOOSE_TOWER = "Look at the right and choose tower to build";
    public static final String TUTORIAL_REPAIR_TOWER = "Tap the tower and then click on repair button";
    public static final String TUTORIAL_UPGRADE_TOWER = "Tap the tower and then click on upgrade button";
    public static final String TUTORIAL_MORE_TOWERS = "Now build more towers and upgrade them";
    public static final String TUTORIAL_SCROLL_MAP = "Touch screen and move finger to scroll map";

    public static final String MAP0_SOLUTION = "http://www.youtube.com/watch?v=_jr-Z9cnf-Q";
    public static final String MAP1_SOLUTION = "http://www.youtube.com/watch?v=P5sHtLNzEV4";
    public static final String MAP2_SOLUTION = "http://www.youtube.com/watch?v=1n_GtLt1YiU";

	/**
	 * These are boxed Double and Integer values; comparing two of them with == tests identity
	 * rather than value, so use equals or unboxing.
	 */
	public static final Double ROAD_SPEED = 0.25;
	public static final Integer SOLDIER_DEATH_TIME = 4500;
	public static final Integer FLAMES_TIME = 1000;
	public static final Integer WAVE_TIME_RATIO = 1000;
	public static final Integer ATTACK_SPEED_RATIO = 100;
	public static final Integer SHOOTING_FREQUENCY_RATIO = 100;
	public static final Integer MOVE_WAIT_TIME = 500;
	public static final Integer MOVE_SPRITE_RATIO = 1;
	public static final Integer ANIMATE_SPRITE_MODIFIER_RATIO = 1;
   	public static final Integer FLAMES_ANIMATION_SPEED = 100;
	public static final Integer LIFEBAR = 0;
	public static final Integer FLAMES = 1;
	public static final Integer TARGET = 2;
	public static final Integer MEDAL = 3;
	
	public static final Integer LIFEBAR_LEVELS = 5;
	/**
	 * Separate from Events.CONTINUE, which is 6, so a comparison against one never matches the
	 * other.
	 */
	public static final Integer CONTINUE = 12;
    public static final Integer SHOW_SOLUTION = 13;

    public static final String FONT = "fonts/celtichd.ttf";

    public static final int NOTIFICATION_TIME = 2000;

    public static final int BONUS_TOWER_KILLED = 10;
    public static final int BONUS_BONUS_TOWER_KILLED_ATTACK = 1;
    /**
     * The text writes the 10 of BONUS_TOWER_KILLED by hand, while the attack bonus comes from its
     * constant and reads "+1 to attack"; changing the kill count needs the text edited too.
     */
    public static final String BONUS_TOWER_KILLED_MSG = "Tower killed 10 enemies. +" + BONUS_BONUS_TOWER_KILLED_ATTACK + " to attack";
    public static final int BONUS_TOWERS_SURVIVE_TIME = 6;
    public static final int BONUS_TOWERS_SURVIVE_ATTACK = 1;
    public static final String BONUS_TOWERS_SURVIVE_MSG = "No tower lost during 2/3 battle time. +" + BONUS_TOWERS_SURVIVE_ATTACK + " to attack";
    public static final int BONUS_DOUBLE_KILL_GOLD = 3;
    /**
     * Joining in the gold constant gives the text "double kill! +3 extra gold".
     */
    public static final String BONUS_DOUBLE_KILL_MSG = "double kill! +" + BONUS_DOUBLE_KILL_GOLD + " extra gold";
    public static final int BONUS_DOUBLE_KILL_TIME = 800;

    public static final String VICTORY = "victory";
    public static final String DEFEATED = "defeated";
    public static final double GOLD_SELL_REPAIR_RATIO = 0.70;
    public static final int TOWNHALL_NEIGHBOUR_DISTANCE = 1;

    public static final boolean GAME_TEST = false;
}
