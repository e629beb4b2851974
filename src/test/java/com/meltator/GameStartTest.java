/*
 * Checks how a level loads and starts. It covers the loading number, the HUD and map layers, and
 * the objectives dialog that holds back level 0's first wave. It also covers levels chosen through
 * the "level" setting, including one that cannot be read, and a timer added before the first
 * frame. Most tests drive the real activity through GameDriver and finish with assertLevelRuns,
 * which checks the wave clock and the first soldiers against the level's wave time.
 */
package com.meltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltator.engine.TimerManager;
import com.meltator.engine.ui.impl.LayersManager;
import com.meltator.game.FileManager;
import com.meltator.game.model.UnitCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void levelZeroLoadsWithItsNumberThenTheHudMapAndObjectives() {
        // After a single frame only the loading number is on the user layer. After load it is
        // gone, and the HUD icons, the map board with the town hall pointer, the board, trees, the
        // town hall and 40 gold are in place.
        GameDriver game = new GameDriver();
        game.host.frame();
        LayersManager layers = game.engine().getLayersManager();
        assertEquals(0, game.scenario().getGameLevel().getLevelNumber());
        assertTrue("loading number", GameDriver.has(layers.getUserLayer(), "other/numbers, graybig"));

        game.load();
        assertFalse("loading number gone", GameDriver.has(layers.getUserLayer(), "other/numbers, graybig, 0"));
        for (String hud : new String[] {"gold", "pause", "speedup", "clock", "scroll"}) {
            assertTrue(hud, GameDriver.has(layers.getUserLayer(), "other/ui, " + hud));
        }
        assertTrue(GameDriver.has(layers.getNotificationMapLayer(), "map_board"));
        assertTrue("town hall pointer", GameDriver.has(layers.getNotificationMapLayer(), "pointer_white"));
        assertTrue(GameDriver.has(layers.getBoardLayer(), "background"));
        assertTrue(GameDriver.has(layers.getUnitsLayer(), "other/tree"));
        assertTrue(GameDriver.has(layers.getUnitsLayer(), "buildings/townhall"));
        assertEquals(40, game.scenario().getGold());

        game.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The objectives layout holds the goal text first, then a row whose first child is an
        // image with a drawable.
        LinearLayout objectives = dialog.findViewById(R.id.buttons_placeholder);
        assertTrue(((TextView) objectives.getChildAt(0)).getText().toString().startsWith("Defend the town hall."));
        ImageView image = (ImageView) ((LinearLayout) objectives.getChildAt(1)).getChildAt(0);
        assertNotNull(image.getDrawable());

        // the level waits for OK
        game.run(400);
        // 400 ms after the dialog appears there is still no soldier.
        assertTrue(game.scenario().getUnitsManager().getUnits(UnitCategory.SOLDIER).isEmpty());
        ((Button) dialog.findViewById(R.id.ButtonOk)).performClick();
        assertFalse(dialog.isShowing());
        // Level 0's first wave is checked against 3000 ms counted from the OK click.
        assertLevelRuns(game, 3000);
    }

    @Test
    public void backOnTheObjectivesStartsTheLevelToo() {
        GameDriver game = new GameDriver().load();
        game.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back dismisses the dialog just as OK does, and the level then runs.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertLevelRuns(game, 3000);
    }

    @Test
    public void levelOneStartsWithoutADialog() {
        // Saving level 1 before the activity starts loads level 1, which shows no objectives
        // dialog; its wave comes at 2000 ms.
        FileManager.saveSetting(RuntimeEnvironment.getApplication(), "level", 1);
        GameDriver game = new GameDriver().load();
        assertEquals(1, game.scenario().getGameLevel().getLevelNumber());
        game.run(100);
        assertNull(ShadowDialog.getLatestDialog());
        assertLevelRuns(game, 2000);
    }

    @Test
    public void aLevelThatCannotBeReadClosesTheGame() {
        // Level 9 cannot be read: after 200 ms there is no scenario and the activity is finishing.
        FileManager.saveSetting(RuntimeEnvironment.getApplication(), "level", 9);
        GameDriver game = new GameDriver();
        game.run(200);
        assertNull(game.scenario());
        assertTrue(game.controller.get().isFinishing());
    }

    @Test
    public void aTimerScheduledBeforeTheFirstFrameRunsOnIt() {
        TimerManager timers = new TimerManager();
        List<Object> ran = new ArrayList<Object>();
        // An execution added with delay 0 before any frame runs on the first execute call and
        // receives "scheduled".
        timers.addExecution(ran::add, 0, "scheduled");
        timers.execute(1.0);
        assertEquals(Arrays.asList("scheduled"), ran);
    }

    /** The clock counts down to the first wave, whose soldiers then appear. */
    private static void assertLevelRuns(GameDriver game, long waveTime) {
        // Runs half the wave time and expects no soldier yet, with the clock animation past frame
        // 0. A null interface yields -1, so the check fails instead of throwing. The other half
        // plus a 300 ms margin must bring soldiers onto the units layer; for 3000 ms the checks
        // fall at 1500 and 3300 ms.
        game.run(waveTime / 2);
        assertTrue(game.scenario().getUnitsManager().getUnits(UnitCategory.SOLDIER).isEmpty());
        int clockFrame = game.scenario().getUserInterface() == null ? -1 : clockFrame(game);
        assertTrue("the clock runs", clockFrame > 0);
        game.run(waveTime / 2 + 300);
        assertFalse(game.scenario().getUnitsManager().getUnits(UnitCategory.SOLDIER).isEmpty());
        assertTrue(GameDriver.has(game.engine().getLayersManager().getUnitsLayer(), "soldiers/"));
    }

    private static int clockFrame(GameDriver game) {
        // Reads the frame number of the next-wave clock's AnimateSpriteModifier from the
        // interface's private field.
        Object animate = org.robolectric.util.ReflectionHelpers.getField(game.scenario().getUserInterface(), "nextWaveAnimate");
        return ((com.meltator.engine.graphics.model.impl.AnimateSpriteModifier) animate).getNum();
    }
}
