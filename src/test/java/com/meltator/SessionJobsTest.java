/*
 * Drives a level-0 game through GameDriver under Robolectric and checks what outlasts one session:
 * the save made on pause and restored on resume, the tutorial hints shown as toasts, how the
 * sound, vibration, FPS and difficulty settings change play, and what analytics, the ad banner and
 * the error reporter are told. Settings are written through FileManager before a game starts.
 * Results are read back from the scenario, from Robolectric shadows and from private fields
 * reached by reflection.
 */
package com.meltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.meltator.engine.graphics.impl.NumberSprite;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.FileManager;
import com.meltator.game.GameStats;
import com.meltator.game.level.UnitName;
import com.meltator.game.model.UnitCategory;
import com.meltator.game.model.unit.Tower;
import com.meltator.game.model.unit.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.acra.ErrorReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    /**
     * Screen point tapped right after choosing map tile (2, 2); in these tests that tap builds a
     * tower there, and the hint that follows asks for an upgrade.
     */
    private static final Vector2d BUILD_BUTTON_0 = new Vector2d(286, 120);

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Describes each unit of a category as "name position life" so two games can be compared by
     * value; sorting by natural string order makes the list independent of the order the manager
     * returns units in.
     */
    private static List<String> units(GameDriver game, UnitCategory category) {
        List<String> units = new ArrayList<String>();
        for (Unit unit : game.scenario().getUnitsManager().getUnits(category)) {
            units.add(unit.getDefinition().getName() + " " + unit.getPosition() + " " + unit.getLife());
        }
        units.sort(null);
        return units;
    }

    @Test
    public void leavingSavesTheGameAndComingBackResumesIt() {
        GameDriver game = new GameDriver().start();
        // game.screen turns map tile (2, 2) into the screen point to tap; tapping an empty tile
        // opens the build choice.
        game.tap(game.screen(2, 2));
        game.tap(BUILD_BUTTON_0);
        // Waits until the first soldier is on the map so the saved state holds moving units, and
        // fails if none appears within the limit.
        assertTrue(game.runUntil(() -> !game.scenario().getUnitsManager().getUnits(UnitCategory.SOLDIER).isEmpty(), 4000));
        game.run(500);
        int gold = game.scenario().getGold();
        List<String> towers = units(game, UnitCategory.TOWER);
        List<String> soldiers = units(game, UnitCategory.SOLDIER);
        GameStats stats = game.scenario().getGameStats();

        // Pausing stores the game, and the stored new_game flag of false is what the resumed game
        // is checked against below.
        game.controller.pause();
        assertEquals("false", FileManager.readSetting(context, "new_game", "true"));

        game.controller.resume();
        game.resumed();
        game.load();
        assertEquals(0, game.scenario().getGameLevel().getLevelNumber());
        assertEquals(gold, game.scenario().getGold());
        assertEquals(towers, units(game, UnitCategory.TOWER));
        assertEquals(soldiers, units(game, UnitCategory.SOLDIER));
        // Wave number 1 with one wave left shows that the wave progress came back, not only the
        // units and gold.
        assertEquals(1, game.scenario().getWaveNr());
        assertEquals("one wave left", 1, game.scenario().getGameLevel().getWaves().size());
        assertEquals(stats.getBuild(), game.scenario().getGameStats().getBuild());
        assertEquals(stats.getScore(), game.scenario().getGameStats().getScore());
        assertFalse("a resumed game shows no objectives", game.scenario().getGameLevel().isNewGame());
        assertTrue("and runs on", game.runUntil(() -> game.ui("nextWave") != null, 1000));
    }

    @Test
    public void levelZeroShowsItsHintsInTurn() {
        GameDriver game = new GameDriver().start();
        // The first hint must appear within 3000 and the second only later, so the check on the
        // next line proves the hints come in turn rather than together.
        assertTrue(game.runUntil(() -> ShadowToast.showedToast("Touch screen and move finger to scroll map"), 3000));
        assertFalse(ShadowToast.showedToast("Tap screen on empty field to choose tower build position"));
        assertTrue(game.runUntil(() -> ShadowToast.showedToast("Tap screen on empty field to choose tower build position"), 6000));

        game.tap(game.screen(2, 2));
        assertEquals("Look at the right and choose tower to build", ShadowToast.getTextOfLatestToast());
        game.tap(BUILD_BUTTON_0);
        assertEquals("Tap the tower and then click on upgrade button", ShadowToast.getTextOfLatestToast());
        game.tap(game.screen(2, 2));
        // Tapping the built tower opens infoSprite; its attached sprite 8 is the button this hint
        // asks for, tapped at its own position.
        game.tap(game.<Sprite>ui("infoSprite").getAttachedSprite(8).getPosition());
        assertFalse("no damaged tower yet", ShadowToast.showedToast("Tap the tower and then click on repair button"));

        // The repair hint waits for a damaged tower, so the test takes 20 life off the tower on
        // tile (2, 2) directly instead of waiting for enemies.
        Tower tower = (Tower) game.scenario().getGameMap().getUnit(new Vector2d(2, 2));
        tower.setLife(tower.getLife() - 20);
        assertTrue(game.runUntil(() -> ShadowToast.showedToast("Tap the tower and then click on repair button"), 6000));
        game.tap(game.screen(2, 2));
        game.tap(game.<Sprite>ui("infoSprite").getAttachedSprite(7).getPosition());
        assertEquals("Now build more towers and upgrade them", ShadowToast.getTextOfLatestToast());
    }

    /** Starts a new game of level 0 with the settings all on or all off, and builds a tower. */
    private GameDriver buildWith(boolean on, int difficulty) {
        // Settings are saved before start so the new game reads them; new_game is set back to true
        // because pausing an earlier game stores false, which the first test shows.
        FileManager.saveSetting(context, "sound", on);
        FileManager.saveSetting(context, "vibrate", on);
        FileManager.saveSetting(context, "fps", on);
        FileManager.saveSetting(context, "difficulty", String.valueOf(difficulty));
        FileManager.saveSetting(context, "new_game", true);
        GameDriver game = new GameDriver().start();
        game.tap(game.screen(2, 2));
        game.tap(BUILD_BUTTON_0);
        return game;
    }

    private static boolean clicked(GameDriver game) {
        // The effects manager keeps its SoundPool in a private field, and Robolectric's shadow of
        // it records which resources were played.
        SoundPool sounds = ReflectionHelpers.getField(game.engine().getEffectsManager(), "soundPool");
        return Shadows.shadowOf(sounds).wasResourcePlayed(R.raw.click);
    }

    /** The FPS number sits at (30, 84). */
    private static boolean fpsShown(GameDriver game) {
        // Runs 1200 first so the counter has had frames to count; a counter of 0 and no
        // NumberSprite at that spot both count as not shown.
        game.run(1200);
        for (Sprite sprite : ReflectionHelpers.<List<Sprite>>getField(game.engine().getLayersManager().getUserLayer(), "sprites")) {
            if (sprite instanceof NumberSprite && sprite.getModel().getPosition().equals(new Vector2d(30, 84))) {
                return ((NumberSprite) sprite).getNumber() > 0;
            }
        }
        return false;
    }

    private static int townhallLife(GameDriver game) {
        // Tile (2, 4) holds the unit read as the town hall, whose life the difficulty setting
        // changes.
        return game.scenario().getGameMap().getUnit(new Vector2d(2, 4)).getLife();
    }

    private static int swordstanLife(GameDriver game) {
        return game.scenario().getGameLevel().getSoldiersDefinition().get(UnitName.swordstan).getLife();
    }

    @Test
    public void soundsVibrationFpsAndDifficultyFollowTheSettings() {
        // The shadow vibrator keeps the length of the last vibration, which is 0 when nothing
        // vibrated.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        GameDriver game = buildWith(false, 4);
        assertFalse(clicked(game));
        assertEquals("no vibration", 0, Shadows.shadowOf(vibrator).getMilliseconds());
        assertFalse(fpsShown(game));
        // Difficulty 4 lowers the town hall's life and raises a swordstan's; difficulty 0 below
        // raises the town hall's and leaves a swordstan at 40.
        assertEquals("80 - 2 * 7", 66, townhallLife(game));
        assertEquals("40 + 4 * 10", 80, swordstanLife(game));
        // The first game is paused before the second is built, which stops it and stores its save;
        // buildWith then sets new_game back to true.
        game.controller.pause();

        game = buildWith(true, 0);
        assertTrue(clicked(game));
        assertEquals("a 10 ms vibration", 10, Shadows.shadowOf(vibrator).getMilliseconds());
        assertTrue(fpsShown(game));
        assertEquals("80 + 2 * 7", 94, townhallLife(game));
        assertEquals(40, swordstanLife(game));
    }

    private static AdView adView(View view) {
        // Depth-first search of the view tree that returns the first AdView found, or null.
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = adView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean tracked(String hit) {
        // Scans log entries under the GoogleAnalyticsTracker tag; a hit counts if any message ends
        // with it, so the start of the line is ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
            if (item.msg.endsWith(hit)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void analyticsAdsAndTheErrorReporterHearOfTheGame() throws Exception {
        FileManager.saveSetting(context, "difficulty", "0");
        // Sets up an external level 0 before start, so the game started below plays it and can
        // reach the end awaited further down.
        GameDriver.externalLevel(0, 40, new int[] {38, 2, 4, 39, 4, 5}, new int[] {39}, new int[] {2}, new int[] {0, 2, 3, 3});
        GameDriver game = new GameDriver().start();
        // Starting the game records the level number as custom data on the error reporter.
        assertEquals("0", ErrorReporter.getInstance().getCustomData("game_level"));

        AdView ad = adView(game.controller.get().findViewById(android.R.id.content));
        assertNotNull("the banner is in the content", ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Idles the main looper one second at a time for at most 50 seconds and stops as soon as
        // the banner is hidden, so an early toggle ends the wait early.
        for (int second = 0; second < 50 && ad.getVisibility() == View.VISIBLE; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("the banner toggles", View.INVISIBLE, ad.getVisibility());

        // Runs until the scenario reports the end of the game; only then are the win and kill
        // events expected in the log.
        assertTrue(game.runUntil(() -> game.scenario().isEndGame(), 8000));
        assertTrue(tracked("page Game"));
        assertTrue(tracked("page Level/0/win"));
        assertTrue(tracked("event Game/Win/0/0"));
        assertTrue(tracked("event Game/EnemiesKilled/0/1"));
        assertTrue(tracked("event Game/Difficulty/0/0"));
    }
}
