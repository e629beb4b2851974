/*
 * Drives whole battles on level files written by GameDriver.externalLevel, then checks what the
 * player sees and earns. Each test writes a level (first view column, gold, buildings, towers,
 * soldiers and waves), starts the activity through GameDriver, and advances simulated time with
 * run or runUntil. It then reads state through the scenario, the units manager and private user
 * interface fields. The helpers find units by their tile and switch the game to fast speed.
 * Several tests save the "difficulty" setting before the activity starts.
 */
package com.meltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.meltator.engine.graphics.impl.NumberSprite;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.ui.impl.Button;
import com.meltator.engine.util.Calculator;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.FileManager;
import com.meltator.game.logic.GameScenario;
import com.meltator.game.model.UnitCategory;
import com.meltator.game.model.unit.Soldier;
import com.meltator.game.model.unit.Tower;
import com.meltator.game.model.unit.Unit;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs over time, on level 0's map (16 x 8 tiles) with level files on external storage. */
@RunWith(RobolectricTestRunner.class)
public class CombatJobsTest {

    /**
     * Unit type codes as they are written into the bytes for buildings, towers, soldiers and waves
     * in the level file.
     */
    private static final int TOWNHALL = 38;
    private static final int BLUETOWER = 39;
    private static final int BLUETOWERSMALL = 41;
    private static final int SWORDSTAN = 2;
    private static final int DARKDWARF = 3;

    /**
     * Robolectric's application, used to read and save the game's settings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Asks the units manager again on each call, so conditions passed to runUntil see soldiers
     * from new waves.
     */
    private static List<Unit> soldiers(GameDriver game) {
        return game.scenario().getUnitsManager().getUnits(UnitCategory.SOLDIER);
    }

    /**
     * The unit standing on a map tile; used to reach the buildings the level file placed.
     */
    private static Unit unitAt(GameDriver game, int x, int y) {
        return game.scenario().getGameMap().getUnit(new Vector2d(x, y));
    }

    /**
     * Matches soldiers by their current tile, so it must run while the soldier still stands where
     * its wave put it; null when no soldier is on that tile.
     */
    private static Soldier soldierFrom(GameDriver game, int x, int y) {
        for (Unit soldier : soldiers(game)) {
            if (soldier.getPosition().equals(new Vector2d(x, y))) {
                return (Soldier) soldier;
            }
        }
        return null;
    }

    /**
     * One tap on the speed-up button; the assertion pins the resulting speed to 0.5, so everything
     * run after it goes at fast speed.
     */
    private static void fast(GameDriver game) {
        game.tap(game.<Button>ui("speedUpButton").getSprite().getModel().getPosition());
        assertEquals(0.5, game.engine().getGameSpeed(), 0);
    }

    /**
     * One swordstan arrives at time 0 at (3, 4) with no tower on the map, and the map board then
     * carries a red pointer.
     */
    @Test
    public void soldiersShowOnTheMapBoardWhileNoTowerStands() throws Exception {
        GameDriver.externalLevel(0, 40, new int[] {}, new int[] {BLUETOWERSMALL}, new int[] {SWORDSTAN},
                new int[] {0, SWORDSTAN, 3, 4});
        GameDriver game = new GameDriver().start();
        assertEquals(1, soldiers(game).size());
        assertTrue(GameDriver.has(game.engine().getLayersManager().getNotificationMapLayer(), "pointer_red"));
    }

    @Test
    public void wavesComeOnTheirTimerAndSoldiersWalkToTowersAndAttack() throws Exception {
        // Town hall at (2, 4) and a small blue tower at (12, 2); wave one at time 1 sends
        // swordstan to (14, 2) and (6, 4), and wave two at time 20 sends four dark dwarves.
        GameDriver.externalLevel(0, 40, new int[] {TOWNHALL, 2, 4, BLUETOWERSMALL, 12, 2}, new int[] {BLUETOWERSMALL},
                new int[] {SWORDSTAN, DARKDWARF},
                new int[] {1, SWORDSTAN, 14, 2, SWORDSTAN, 6, 4},
                new int[] {20, DARKDWARF, 14, 5, DARKDWARF, 12, 5, DARKDWARF, 14, 7, DARKDWARF, 12, 7});
        GameDriver game = new GameDriver().start();
        Tower townhall = (Tower) unitAt(game, 2, 4);
        Tower tower = (Tower) unitAt(game, 12, 2);
        // After 300 ms wave one has not come yet; runUntil then waits up to 2 s of frames for it.
        game.run(300);
        assertTrue("the first wave waits for its second", soldiers(game).isEmpty());
        assertTrue(game.runUntil(() -> !soldiers(game).isEmpty(), 2000));
        Soldier toTower = soldierFrom(game, 14, 2);
        Soldier toTownhall = soldierFrom(game, 6, 4);
        assertNotNull(toTower);
        assertNotNull(toTownhall);

        // the clock sends the next wave at once, paying for the countdown left: 4 soldiers * 8/8
        game.tap(game.<Button>ui("nextWave").getSprite().getModel().getPosition());
        // The 40 gold before the tap plus 4 gives 44; the 6 soldiers are wave one's two plus wave
        // two's four, and the button field is cleared once no wave is left.
        assertEquals(44, game.scenario().getGold());
        assertEquals(6, soldiers(game).size());
        assertNull("no wave left for the clock", game.ui("nextWave"));

        fast(game);
        Vector2d last = toTownhall.getPosition();
        // Steps 20 ms at a time for at most 250 rounds (5 s of frames) and stops as soon as the
        // town hall loses life; between two checks the soldier's position may change by a distance
        // of at most 1.
        for (int i = 0; i < 250 && townhall.getLife() == townhall.getDefinition().getLife(); i++) {
            game.run(20);
            Vector2d now = toTownhall.getPosition();
            assertTrue("one step at a time", Calculator.calculateDistance(last, now) <= 1);
            last = now;
        }
        assertTrue("the town hall is attacked", townhall.getLife() < townhall.getDefinition().getLife());
        // The attacker ends within one tile of the town hall.
        assertTrue(toTownhall.getDistanceToUnit(townhall) <= 1);
        assertTrue(game.runUntil(() -> tower.getLife() < tower.getDefinition().getLife(), 3000));
        // The cast to int makes this an exact check that the other soldier fights the tower from a
        // distance of 1.
        assertEquals("the tower's attacker stands beside it", 1, (int) toTower.getDistanceToUnit(tower));
    }

    @Test
    public void towersShootTheMarkedTargetFirstAndKillsPay() throws Exception {
        // Saved before the activity starts, so the level is played at difficulty 0.
        FileManager.saveSetting(context, "difficulty", "0");
        // The view starts at column 4; a blue tower stands at (6, 1), and two swordstan come at
        // time 0 to (6, 3) and (7, 3).
        GameDriver.externalLevel(4, 40, new int[] {TOWNHALL, 2, 4, BLUETOWER, 6, 1}, new int[] {BLUETOWER},
                new int[] {SWORDSTAN}, new int[] {0, SWORDSTAN, 6, 3, SWORDSTAN, 7, 3});
        GameDriver game = new GameDriver().start();
        // Both the scenario's flag and the toast show the towers-survive bonus right after start,
        // before any soldier is hit.
        assertTrue("no tower lost", game.scenario().getGameStats().isTowersSurviveBonus());
        assertTrue(ShadowToast.showedToast("No tower lost during 2/3 battle time. +1 to attack"));
        List<Unit> soldiers = soldiers(game);
        Soldier first = (Soldier) soldiers.get(0);
        Soldier second = (Soldier) soldiers.get(1);
        assertTrue(game.runUntil(() -> first.getLife() < 40, 3000));
        // Worked: 40 life minus 18 damage minus 1 for the bonus's +1 attack gives 21.
        assertEquals("18 damage and the survive bonus", 21, first.getLife());

        // Once the second soldier stops moving, its tile is tapped through GameDriver.screen to
        // mark it as target.
        assertTrue("beside the tower", game.runUntil(() -> !second.isMoving(), 2000));
        game.tap(game.screen(second.getPosition().x, second.getPosition().y));
        assertTrue(second.isTarget());
        int gold = game.scenario().getGold();
        fast(game);
        assertTrue(game.runUntil(() -> !second.isAlive(), 4000));
        // The first soldier still has 21 life when the marked one dies, so the tower shot only the
        // marked one; each swordstan kill pays 3 gold.
        assertEquals("the marked soldier is shot first", 21, first.getLife());
        assertEquals("a swordstan's score", gold + 3, game.scenario().getGold());
        assertTrue(game.runUntil(() -> !first.isAlive(), 4000));
        // The second kill brings the total to gold + 6, and the stats count 2 kills.
        assertEquals(gold + 6, game.scenario().getGold());
        assertEquals(2, game.scenario().getGameStats().getKilled());
    }

    @Test
    public void tenKillsGiveAMedalAndDamageAndCloseKillsPayExtra() throws Exception {
        FileManager.saveSetting(context, "difficulty", "0");
        // Wave at time 1: one swordstan at (6, 3), near the tower, and three at (12, 5), (14, 5)
        // and (14, 7).
        GameDriver.externalLevel(4, 40, new int[] {TOWNHALL, 2, 4, BLUETOWER, 6, 1}, new int[] {BLUETOWER},
                new int[] {SWORDSTAN}, new int[] {1, SWORDSTAN, 6, 3, SWORDSTAN, 12, 5, SWORDSTAN, 14, 5, SWORDSTAN, 14, 7});
        GameDriver game = new GameDriver().start();
        Tower tower = (Tower) unitAt(game, 6, 1);
        // Ten kills are credited directly; 100 ms later the tower carries a medal as attached
        // sprite 3, and the toast for +1 attack has shown.
        for (int i = 0; i < 10; i++) {
            tower.increaseKilled();
        }
        game.run(100);
        assertNotNull("medal", tower.getSprite().getAttachedSprite(3));
        assertTrue(ShadowToast.showedToast("Tower killed 10 enemies. +1 to attack"));
        assertTrue(game.runUntil(() -> soldiers(game).size() == 4, 2000));
        Unit near = soldierFrom(game, 6, 3);

        GameScenario scenario = game.scenario();
        // Takes soldiers 1 to 3 of the list as the far ones, which depends on the list following
        // wave order so that index 0 is the one at (6, 3).
        List<Unit> far = new ArrayList<Unit>(soldiers(game).subList(1, 4));
        int gold = scenario.getGold();
        far.get(0).setLife(0);
        far.get(1).setLife(0);
        // Worked: two kills at 3 gold each plus a double-kill reward of 3 give gold + 9.
        assertEquals("two scores and the double kill", gold + 3 + 3 + 3, scenario.getGold());
        game.run(1000);
        // After 1000 ms a further kill earns only its own 3, giving gold + 12, so the double-kill
        // window has closed by then.
        far.get(2).setLife(0);
        assertEquals("a kill after the window pays its score only", gold + 9 + 3, scenario.getGold());

        assertTrue(game.runUntil(() -> near.getLife() < 40, 3000));
        // 40 life minus 18 damage, minus 1 for the survive bonus and 1 for the medal, leaves 20.
        assertEquals("18 damage, the survive bonus and the medal", 20, near.getLife());
    }

    @Test
    public void victoryShowsTheStatsSavesTheOpenLevelAndContinuesToTheNextLevel() throws Exception {
        FileManager.saveSetting(context, "difficulty", "0");
        // One swordstan at (3, 3) against a blue tower at (4, 5) beside the town hall.
        GameDriver.externalLevel(0, 40, new int[] {TOWNHALL, 2, 4, BLUETOWER, 4, 5}, new int[] {BLUETOWER},
                new int[] {SWORDSTAN}, new int[] {0, SWORDSTAN, 3, 3});
        GameDriver game = new GameDriver().start();
        fast(game);
        // Victory means the end comes within 6 s of frames at fast speed without game over.
        assertTrue(game.runUntil(() -> game.scenario().isEndGame(), 6000));
        assertFalse(game.scenario().isGameOver());
        // Attached sprites of the stats message: 0 shows the outcome, 2 the kill count and 12 the
        // Continue button; winning raises the "openLevel" setting to 1.
        Sprite stats = game.ui("messageSprite");
        assertTrue(stats.toString().contains("stats"));
        assertTrue(stats.getAttachedSprite(0).toString().contains("victory"));
        assertEquals("killed", 1, ((NumberSprite) stats.getAttachedSprite(2)).getNumber());
        assertEquals("1", FileManager.readSetting(context, "openLevel", "0"));

        // With external storage removed, the level file written above is no longer read, so
        // Continue loads level 1 from the assets.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        game.run(100);
        game.tap(stats.getAttachedSprite(12).getPosition());
        game.load();
        assertEquals(1, game.scenario().getGameLevel().getLevelNumber());
        // Level 1's map is 12 x 10 tiles, unlike level 0's 16 x 8.
        assertEquals(new Vector2d(12, 10), game.scenario().getGameMap().getSize());
        assertFalse(game.scenario().isEndGame());

        // level 1: an archer and a knight beside a big town hall
        game.run(200);
        fast(game);
        // Level 1 gets up to 15 s of frames at fast speed, and winning it raises "openLevel" to 2.
        assertTrue(game.runUntil(() -> game.scenario().isEndGame(), 15000));
        assertFalse(game.scenario().isGameOver());
        assertEquals("2", FileManager.readSetting(context, "openLevel", "0"));
        game.run(100);
        game.tap(game.<Sprite>ui("messageSprite").getAttachedSprite(12).getPosition());
        assertTrue("after the last level Continue closes the game", game.controller.get().isFinishing());
    }

    @Test
    public void theTownHallFallingIsDefeatAndContinueCloses() throws Exception {
        // Difficulty 4 and no tower; eight dark dwarves arrive at time 0 on all the tiles around
        // the town hall at (2, 4).
        FileManager.saveSetting(context, "difficulty", "4");
        GameDriver.externalLevel(0, 40, new int[] {TOWNHALL, 2, 4}, new int[0], new int[] {DARKDWARF},
                new int[] {0, DARKDWARF, 1, 3, DARKDWARF, 2, 3, DARKDWARF, 3, 3, DARKDWARF, 1, 4,
                        DARKDWARF, 3, 4, DARKDWARF, 1, 5, DARKDWARF, 2, 5, DARKDWARF, 3, 5});
        GameDriver game = new GameDriver().start();
        Unit townhall = unitAt(game, 2, 4);
        // Defeat: game over within 5 s, the outcome sprite reads "defeated", attached sprite 3
        // counts 1 lost, and "openLevel" stays at "0".
        assertTrue(game.runUntil(() -> game.scenario().isGameOver(), 5000));
        assertFalse(townhall.isAlive());
        Sprite stats = game.ui("messageSprite");
        assertTrue(stats.getAttachedSprite(0).toString().contains("defeated"));
        assertEquals("lost", 1, ((NumberSprite) stats.getAttachedSprite(3)).getNumber());
        assertEquals("0", FileManager.readSetting(context, "openLevel", "0"));
        game.run(100);
        game.tap(stats.getAttachedSprite(12).getPosition());
        // Continue after a defeat finishes the activity.
        assertTrue(game.controller.get().isFinishing());
    }
}
