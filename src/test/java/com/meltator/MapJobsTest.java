/*
 * Exercises what the player does on level 0's map: building towers on tapped fields, upgrading,
 * repairing and selling through the tower panel, marking a soldier as target, scrolling by drag,
 * press gestures, pause and speed, and the rules behind build checks and prices. Taps go through
 * GameDriver, whose screen method turns a tile into a point, counting y up from the bottom and
 * adding the interface offset. Buttons and panels are read from private user interface fields.
 * Their attached sprites, looked up by index, carry the costs, stars and panel buttons that the
 * tests check and tap.
 */
package com.meltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.meltator.engine.graphics.impl.LevelSprite;
import com.meltator.engine.graphics.impl.NumberSprite;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.ui.OnUIEventListener;
import com.meltator.engine.ui.impl.Button;
import com.meltator.engine.ui.impl.LayersManager;
import com.meltator.engine.ui.impl.Scroller;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.level.UnitName;
import com.meltator.game.logic.GameScenario;
import com.meltator.game.model.UnitCategory;
import com.meltator.game.model.unit.Soldier;
import com.meltator.game.model.unit.Tower;
import com.meltator.game.model.unit.Unit;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs on the map, on level 0 (16 x 8 tiles, town hall at (2, 4), 40 gold) in a 320 x 414 view. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Screen points of the first and second build-menu buttons in the 320 x 414 view, 66 px apart
     * in y; the tests below build the small blue tower with the first and the small old tower with
     * the second.
     */
    private static final Vector2d BUILD_BUTTON_0 = new Vector2d(286, 120);
    private static final Vector2d BUILD_BUTTON_1 = new Vector2d(286, 186);

    /**
     * Maps each offered tower to the number on its button's attached sprite 1, which is its cost;
     * an empty map means no build menu is open.
     */
    private static Map<UnitName, Integer> buildButtons(GameDriver game) {
        Map<UnitName, Integer> costs = new HashMap<UnitName, Integer>();
        for (Map.Entry<Button, UnitName> button : game.<HashMap<Button, UnitName>>ui("buttons").entrySet()) {
            costs.put(button.getValue(), ((NumberSprite) button.getKey().getSprite().getAttachedSprite(1)).getNumber());
        }
        return costs;
    }

    /**
     * One character per star sprite attached to the LevelSprite in the given panel row, up to the
     * first missing index: '*' for a "star2" texture, '.' otherwise, so "***." is three stars out
     * of four.
     */
    private static String stars(Sprite panel, int row) {
        StringBuilder stars = new StringBuilder();
        LevelSprite level = (LevelSprite) panel.getAttachedSprite(row);
        for (int i = 0; level.getAttachedSprite(i) != null; i++) {
            stars.append(level.getAttachedSprite(i).toString().contains("star2") ? '*' : '.');
        }
        return stars.toString();
    }

    @Test
    public void tappingAFieldOffersAffordableTowersAndBuildsOne() {
        GameDriver game = new GameDriver().start();
        LayersManager layers = game.engine().getLayersManager();

        // Field (2, 2) gets the white selector, and both small towers are offered at 17 and 12
        // gold, since 40 gold covers both.
        game.tap(game.screen(2, 2));
        assertTrue(GameDriver.has(layers.getUnitsLayer(), "white_selector"));
        Map<UnitName, Integer> offered = new HashMap<UnitName, Integer>();
        offered.put(UnitName.bluetowersmall, 17);
        offered.put(UnitName.oldtowersmall, 12);
        assertEquals(offered, buildButtons(game));

        // 40 - 17 leaves 23, which the scenario and the gold counter both show, and the selector
        // is removed.
        game.tap(BUILD_BUTTON_0);
        Unit built = game.scenario().getGameMap().getUnit(new Vector2d(2, 2));
        assertEquals(UnitName.bluetowersmall, built.getDefinition().getName());
        assertTrue(GameDriver.has(layers.getUnitsLayer(), "buildings/bluetowersmall"));
        assertFalse(GameDriver.has(layers.getUnitsLayer(), "selector"));
        assertEquals(23, game.scenario().getGold());
        assertEquals(23, game.<NumberSprite>ui("goldCounter").getNumber());

        // Each of these tiles shows the prohibited selector and opens no menu.
        for (Vector2d prohibited : new Vector2d[] {new Vector2d(0, 2), new Vector2d(3, 3), new Vector2d(4, 4)}) {
            game.tap(game.screen(prohibited.x, prohibited.y));
            assertTrue(prohibited.toString(), GameDriver.has(layers.getUnitsLayer(), "prohibited_selector"));
            assertTrue(buildButtons(game).isEmpty());
        }

        // The small old tower costs 12, so 23 - 12 leaves 11; that is too little for either tower,
        // and (1, 1) then gets the no-money selector and no menu.
        game.tap(game.screen(3, 1));
        game.tap(BUILD_BUTTON_1);
        assertEquals(UnitName.oldtowersmall, game.scenario().getGameMap().getUnit(new Vector2d(3, 1)).getDefinition().getName());
        assertEquals(11, game.scenario().getGold());
        game.tap(game.screen(1, 1));
        assertTrue(GameDriver.has(layers.getUnitsLayer(), "no_money_selector"));
        assertTrue(buildButtons(game).isEmpty());
    }

    @Test
    public void theBuildMenuClosesWhenItsFieldIsTakenMeanwhile() {
        GameDriver game = new GameDriver().start();
        game.tap(game.screen(2, 2));
        assertEquals(2, buildButtons(game).size());
        // The field is built on directly, outside the menu, leaving 40 - 12 = 28 gold; the next
        // tap there must neither spend gold nor leave tower buttons on the user layer.
        game.scenario().buildTower(UnitName.oldtowersmall, new Vector2d(2, 2));

        game.tap(game.screen(2, 2));
        assertEquals(28, game.scenario().getGold());
        assertTrue(buildButtons(game).isEmpty());
        assertFalse(GameDriver.has(game.engine().getLayersManager().getUserLayer(), "tower_button"));
    }

    @Test
    public void towerPanelShowsStatsAndUpgradesRepairsAndSells() {
        GameDriver game = new GameDriver().start();
        game.tap(game.screen(2, 2));
        game.tap(BUILD_BUTTON_0);
        Tower tower = (Tower) game.scenario().getGameMap().getUnit(new Vector2d(2, 2));

        // Opens the tower's panel and its range display on the info layer; panel rows 1 to 4 hold
        // star rows, and attached sprites 6, 7 and 8 are sell, repair and upgrade.
        game.tap(game.screen(2, 2));
        Sprite panel = game.ui("infoSprite");
        assertTrue(GameDriver.has(game.engine().getLayersManager().getInfoLayer(), "rangeshow"));
        // bluetowersmall against its upgrade bluetowerlite: life 3/3, damage 3/4, range 1/1, speed 1/1
        assertEquals("***", stars(panel, 1));
        assertEquals("***.", stars(panel, 2));
        assertEquals("*", stars(panel, 3));
        assertEquals("*", stars(panel, 4));
        assertNull("no repair at full life", panel.getAttachedSprite(7));

        // The upgrade to bluetowerlite costs 10, so 23 - 10 = 13, and the range display goes away.
        game.tap(panel.getAttachedSprite(8).getPosition());
        assertEquals(UnitName.bluetowerlite, tower.getDefinition().getName());
        assertEquals(13, game.scenario().getGold());
        assertFalse(GameDriver.has(game.engine().getLayersManager().getInfoLayer(), "rangeshow"));

        // Repair from 20 life back to 50 takes 11 gold, leaving 13 - 11 = 2.
        tower.setLife(20);
        game.tap(game.screen(2, 2));
        game.tap(game.<Sprite>ui("infoSprite").getAttachedSprite(7).getPosition());
        assertEquals(50, tower.getLife());
        assertEquals(2, game.scenario().getGold());

        // too little gold: all of it buys part of the life
        tower.setLife(20);
        game.tap(game.screen(2, 2));
        game.tap(game.<Sprite>ui("infoSprite").getAttachedSprite(7).getPosition());
        // The 2 gold left buy 5 life, from 20 to 25.
        assertEquals(25, tower.getLife());
        assertEquals(0, game.scenario().getGold());

        game.tap(game.screen(2, 2));
        // Selling at 25 life pays 9 gold and removes the tower from the map and from the units
        // layer.
        game.tap(game.<Sprite>ui("infoSprite").getAttachedSprite(6).getPosition());
        assertEquals(9, game.scenario().getGold());
        assertFalse(tower.isAlive());
        assertNull(game.scenario().getGameMap().getUnit(new Vector2d(2, 2)));
        assertFalse(GameDriver.has(game.engine().getLayersManager().getUnitsLayer(), "buildings/bluetowerlite"));
    }

    @Test
    public void tappedSoldierBecomesTheMarkedTarget() throws Exception {
        // two swordstan come at once beside the town hall and stand there fighting it
        GameDriver.externalLevel(0, 40, new int[] {38, 2, 4}, new int[] {41}, new int[] {2}, new int[] {0, 2, 3, 4, 2, 3, 3});
        GameDriver game = new GameDriver().start();
        Soldier first = (Soldier) game.scenario().getGameMap().getUnit(new Vector2d(3, 4));
        Soldier second = (Soldier) game.scenario().getGameMap().getUnit(new Vector2d(3, 3));

        // Tapping a soldier's tile marks it and attaches a marker as sprite 2.
        game.tap(game.screen(3, 4));
        assertTrue(first.isTarget());
        assertNotNull(first.getSprite().getAttachedSprite(2));

        // Marking the second soldier clears both the flag and the marker on the first, so only one
        // soldier is marked at a time.
        game.tap(game.screen(3, 3));
        assertTrue(second.isTarget());
        assertNotNull(second.getSprite().getAttachedSprite(2));
        assertFalse(first.isTarget());
        assertNull(first.getSprite().getAttachedSprite(2));
    }

    @Test
    public void draggingScrollsTheMapUpToEachEdge() {
        GameDriver game = new GameDriver().start();
        Scroller horizontal = game.ui("horizontalScroller");
        Scroller vertical = game.ui("verticalScroller");
        Sprite pointer = null;
        // Keeps the last pointer_white sprite on the notification map layer, which is the town
        // hall's pointer, to check later that scrolling leaves it in place.
        for (Sprite sprite : org.robolectric.util.ReflectionHelpers.<List<Sprite>>getField(
                game.engine().getLayersManager().getNotificationMapLayer(), "sprites")) {
            if (sprite.toString().contains("pointer_white")) {
                pointer = sprite;
            }
        }
        Vector2d pointerAt = new Vector2d(pointer.getModel().getPosition());

        // A 290 px drag to the left moves the offset by exactly -290, since this is still inside
        // the map.
        game.touch(new Vector2d(300, 200), new Vector2d(10, 200));
        assertEquals(new Vector2d(-290, 0), game.scenario().getUserInterface().getOffset());
        // Three more drags would add up to -1160, but the offset stops at -704, and the horizontal
        // bar's right edge then touches 320.
        for (int i = 0; i < 3; i++) {
            game.touch(new Vector2d(300, 200), new Vector2d(10, 200));
        }
        // 16 tiles of 64 px in a 320 px view, 8 tiles in 414 px
        assertEquals(new Vector2d(-704, 0), game.scenario().getUserInterface().getOffset());
        assertEquals("the bar reaches the right edge", 320, horizontal.getSprite().getModel().getPosition().x
                + horizontal.getSprite().getModel().getSize().x / 2);

        // This 280 px drag would give -280, but the vertical limit is 414 - 8 * 64 = -98, and the
        // vertical bar moves to 246.
        game.touch(new Vector2d(100, 300), new Vector2d(100, 20));
        assertEquals(new Vector2d(-704, -98), game.scenario().getUserInterface().getOffset());
        assertEquals(246, vertical.getSprite().getModel().getPosition().y);

        // Each drag back moves the offset by +290 and +360; three of them overshoot, the offset
        // clamps at (0, 0), and the bars return to 50 and 167.
        game.touch(new Vector2d(10, 20), new Vector2d(300, 380));
        game.touch(new Vector2d(10, 20), new Vector2d(300, 380));
        game.touch(new Vector2d(10, 20), new Vector2d(300, 380));
        assertEquals(new Vector2d(0, 0), game.scenario().getUserInterface().getOffset());
        assertEquals(50, horizontal.getSprite().getModel().getPosition().x);
        assertEquals(167, vertical.getSprite().getModel().getPosition().y);
        assertEquals("the town hall keeps its place on the map board", pointerAt, pointer.getModel().getPosition());
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp")
    public void aMapSmallerThanTheViewStaysAtTheCorner() {
        // With a far larger screen configuration the offset stays at the origin, with nothing to
        // scroll.
        GameDriver game = new GameDriver().start();
        assertEquals(new Vector2d(0, 0), game.scenario().getUserInterface().getOffset());
    }

    @Test
    public void aPressSoonAfterATapTouchesDownLongOnlyOnceItIsHeld() {
        GameDriver game = new GameDriver().start();
        final List<String> gestures = new ArrayList<String>();
        // A Proxy listener records the name of each OnUIEventListener method the controller calls,
        // in order.
        game.engine().getUiController().setEventListener((OnUIEventListener) Proxy.newProxyInstance(
                OnUIEventListener.class.getClassLoader(), new Class<?>[] {OnUIEventListener.class},
                (proxy, method, args) -> gestures.add(method.getName())));

        // First press: down, 40 ms, up. The second down comes 200 ms after the first, inside the
        // 300 ms double-tap span GameDriver.touch notes. No long touch may have fired 160 ms into
        // the second press, but one must have after it is held for 460 ms.
        long down = press(game, MotionEvent.ACTION_DOWN, 0);
        game.run(40);
        press(game, MotionEvent.ACTION_UP, down);
        game.run(160);
        down = press(game, MotionEvent.ACTION_DOWN, 0);
        game.run(160);
        assertFalse("the first press's long touch", gestures.contains("onLongTouchDown"));
        game.run(300);
        assertTrue(gestures.contains("onLongTouchDown"));
        press(game, MotionEvent.ACTION_UP, down);
    }

    /** A touch event at (100, 100); a down starts now. Gives the down time. */
    private static long press(GameDriver game, int action, long down) {
        // Every event of one gesture carries its down time; (100, 100) are raw view coordinates,
        // not flipped as GameDriver.touch does.
        long now = SystemClock.uptimeMillis();
        down = action == MotionEvent.ACTION_DOWN ? now : down;
        game.engine().getView().dispatchTouchEvent(MotionEvent.obtain(down, now, action, 100, 100, 0));
        return down;
    }

    @Test
    public void pauseStopsTheGameUntilPlayAndSpeedToggles() {
        GameDriver game = new GameDriver().start();
        LayersManager layers = game.engine().getLayersManager();
        Vector2d pause = game.<Button>ui("pauseButton").getSprite().getModel().getPosition();
        Vector2d speed = game.<Button>ui("speedUpButton").getSprite().getModel().getPosition();

        // While paused, a shadow and a big play sprite sit on the user layer; 3500 ms pass with no
        // wave, and the speed button ignores taps.
        game.tap(pause);
        assertTrue(game.engine().isPause());
        assertTrue(GameDriver.has(layers.getUserLayer(), "shadow"));
        assertTrue(GameDriver.has(layers.getUserLayer(), "playbig"));
        game.run(3500);
        assertTrue("no wave while paused", game.scenario().getUnitsManager().getUnits(UnitCategory.SOLDIER).isEmpty());
        game.tap(speed);
        assertEquals("taps wait for play", 1.0, game.engine().getGameSpeed(), 0);

        // Tapping the view centre resumes, and 200 ms later the first wave's two soldiers are on
        // the map.
        game.tap(game.engine().getView().getCenter());
        assertFalse(game.engine().isPause());
        assertFalse(GameDriver.has(layers.getUserLayer(), "shadow"));
        game.run(200);
        List<Unit> soldiers = game.scenario().getUnitsManager().getUnits(UnitCategory.SOLDIER);
        assertEquals(2, soldiers.size());

        game.run(1000);
        game.tap(pause);
        // A copy of the soldier's sprite position is compared after 2 s of pause.
        Vector2d at = new Vector2d(soldiers.get(0).getSprite().getModel().getPosition());
        game.run(2000);
        assertEquals("no soldier moves while paused", at, soldiers.get(0).getSprite().getModel().getPosition());
        game.tap(game.engine().getView().getCenter());

        // The speed button toggles between 0.5 with a play texture and 1.0 with the speedup
        // texture.
        game.tap(speed);
        assertEquals(0.5, game.engine().getGameSpeed(), 0);
        assertTrue(game.<Button>ui("speedUpButton").getSprite().toString().contains("play"));
        game.tap(speed);
        assertEquals(1.0, game.engine().getGameSpeed(), 0);
        assertTrue(game.<Button>ui("speedUpButton").getSprite().toString().contains("speedup"));
    }

    @Test
    public void buildingOnlyOnInnerGrassOrSandAwayFromTheTownHall() {
        GameScenario scenario = new GameDriver().load().scenario();
        // Inner grass and sand accept towers, even (2, 2) two tiles from the town hall. The map's
        // outer rows and columns, the town hall tile and its neighbours, road, rocks, water and
        // trees do not.
        assertTrue(scenario.canBuildHere(new Vector2d(4, 2)));
        assertTrue("sand", scenario.canBuildHere(new Vector2d(6, 6)));
        assertTrue("two from the town hall", scenario.canBuildHere(new Vector2d(2, 2)));
        for (Vector2d edge : new Vector2d[] {new Vector2d(0, 3), new Vector2d(15, 3), new Vector2d(5, 0), new Vector2d(5, 7)}) {
            assertFalse("edge " + edge, scenario.canBuildHere(edge));
        }
        for (Vector2d beside : new Vector2d[] {new Vector2d(3, 4), new Vector2d(3, 5), new Vector2d(1, 3), new Vector2d(2, 4)}) {
            assertFalse("beside the town hall " + beside, scenario.canBuildHere(beside));
        }
        assertFalse("road", scenario.canBuildHere(new Vector2d(6, 4)));
        assertFalse("rocks", scenario.canBuildHere(new Vector2d(8, 6)));
        assertFalse("water", scenario.canBuildHere(new Vector2d(10, 1)));
        assertFalse("tree", scenario.canBuildHere(new Vector2d(5, 1)));
    }

    @Test
    public void sellRepairAndUpgradePricesFollowCostAndLife() {
        GameScenario scenario = new GameDriver().load().scenario();
        scenario.buildTower(UnitName.bluetowersmall, new Vector2d(2, 2));
        Tower tower = (Tower) scenario.getGameMap().getUnit(new Vector2d(2, 2));
        assertEquals(23, scenario.getGold());
        // Worked: 70% of the 17 gold cost is 11.9, returned as 11 at full life; repair is -1 at
        // full life.
        assertEquals("70% of 17 at full life", 11, scenario.getMoneyForSell(tower));
        assertEquals("nothing to repair", -1, scenario.getMoneyForRepair(tower));
        // The upgrade costs bluetowerlite's 10 and becomes -1 once only 9 gold are left.
        assertEquals("bluetowerlite's cost", 10, scenario.getMoneyForUpgrade(tower));
        scenario.setGold(9);
        assertEquals("unaffordable", -1, scenario.getMoneyForUpgrade(tower));

        tower.setLife(20);
        // At 20 life the sale drops to 4, and repair costs 7.
        assertEquals("by the life left", 4, scenario.getMoneyForSell(tower));
        assertEquals("70% of the cost of the life lost", 7, scenario.getMoneyForRepair(tower));

        scenario.setGold(100);
        // Two upgrades reach bluetower, after which no upgrade is left. Life goes from 20 to 30 as
        // the damage taken carries over, and the sale scales the 17 + 10 + 11 spent by that life.
        scenario.upgradeTower(tower);
        scenario.upgradeTower(tower);
        assertEquals(UnitName.bluetower, tower.getDefinition().getName());
        assertEquals("no upgrade left", -1, scenario.getMoneyForUpgrade(tower));
        assertEquals("the damage taken stays", 30, tower.getLife());
        assertEquals("70% of everything spent, 17 + 10 + 11, by life", 13, scenario.getMoneyForSell(tower));
        // The town hall cannot be sold, so its price is -1.
        assertEquals(-1, scenario.getMoneyForSell((Tower) scenario.getGameMap().getUnit(new Vector2d(2, 4))));
    }
}
