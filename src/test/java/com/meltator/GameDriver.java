package com.meltator;

import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meltator.engine.Engine;
import com.meltator.engine.graphics.impl.Layer;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.logic.GameScenario;
import com.meltator.host.GLHost;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Starts TowerGameActivity as Android does and drives it with frames and touches. */
public class GameDriver {

    public final ActivityController<TowerGameActivity> controller;
    public GLHost host;

    public GameDriver() {
        // setup() takes the activity through create, start and resume as Android does.
        controller = Robolectric.buildActivity(TowerGameActivity.class).setup();
        // Must be fetched again whenever the activity builds a new GL view; see resumed.
        host = GLHost.of(controller.get());
    }

    public Engine engine() {
        // Reads the activity's private engine field by name, so renaming it breaks every test.
        return ReflectionHelpers.getField(controller.get(), "engine");
    }

    public GameScenario scenario() {
        // Null until a level is loaded, and stays null when the level cannot be read.
        return engine().getGameController().getGameScenario();
    }

    /** A private field of the user interface. */
    public <T> T ui(String field) {
        return ReflectionHelpers.getField(scenario().getUserInterface(), field);
    }

    /** Runs frames until the level's textures are loaded and its scenario is prepared. */
    public GameDriver load() {
        // At most 200 frames; if the level never loads, later calls see a null scenario.
        for (int i = 0; i < 200 && (scenario() == null || scenario().getUserInterface() == null); i++) {
            host.run(GLHost.FRAME);
        }
        run(100);
        return this;
    }

    /** Loads the level and closes its objectives with OK. */
    public GameDriver start() {
        load();
        // Level 1 shows no objectives dialog, so one may be absent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.ButtonOk).performClick();
        }
        run(100);
        return this;
    }

    public void run(long millis) {
        host.run(millis);
    }

    /** Runs frames until the condition holds, for at most the given time; tells whether it held. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        // Checked before each frame, so a condition already true runs no frame and the wait
        // overshoots by at most one frame.
        for (long time = 0; time < millis && !condition.getAsBoolean(); time += GLHost.FRAME) {
            host.run(GLHost.FRAME);
        }
        // Checked again so a condition that turns true on the last frame counts.
        return condition.getAsBoolean();
    }

    /** Finds the activity's new GL view after the activity resumed. */
    public void resumed() {
        host = GLHost.of(controller.get());
    }

    /**
     * Puts a level file on external storage, which FileManager.loadLevel reads before the assets:
     * the first view column, gold, buildings as (name, x, y...), available towers and soldiers, and
     * waves of (time, soldier, x, y...), on the map of the level that is loaded.
     */
    public static void externalLevel(int screenX, int gold, int[] buildings, int[] towers, int[] soldiers, int[]... waves)
            throws IOException {
        // Without mounted storage the file is not read and the level comes from the assets.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(root, "castle_defense.level")));
        // All but gold are single bytes, so ids, positions, counts and times above 255 wrap.
        out.writeByte(screenX);
        out.writeByte(0);
        out.writeInt(gold);
        // Count of (name, x, y) triples.
        out.writeByte(buildings.length / 3);
        for (int b : buildings) {
            out.writeByte(b);
        }
        out.writeByte(towers.length);
        for (int t : towers) {
            out.writeByte(t);
        }
        out.writeByte(soldiers.length);
        for (int s : soldiers) {
            out.writeByte(s);
        }
        out.writeByte(waves.length);
        for (int[] wave : waves) {
            // A wave's first value is its time and the rest are (soldier, x, y) triples, e.g. {0,
            // 2, 3, 4} is one soldier at (3, 4) at time 0.
            out.writeByte((wave.length - 1) / 3);
            for (int w : wave) {
                out.writeByte(w);
            }
        }
        out.close();
    }

    /** The texture names of the sprites on a layer, as "(folder, animation, frame)". */
    public static List<String> names(Layer layer) {
        List<String> names = new ArrayList<String>();
        // Reads the layer's private sprites list; each sprite's toString gives its texture name.
        for (Sprite sprite : ReflectionHelpers.<List<Sprite>>getField(layer, "sprites")) {
            names.add(sprite.toString());
        }
        return names;
    }

    public static boolean has(Layer layer, String part) {
        for (String name : names(layer)) {
            if (name.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The screen point (y up from the bottom) at the centre of a map tile. */
    public Vector2d screen(int tileX, int tileY) {
        // 64 px tiles, e.g. tile (3, 1) unscrolled is (224, 96); the offset turns negative once
        // the map is scrolled.
        return new Vector2d(tileX * 64 + 32, tileY * 64 + 32).add(scenario().getUserInterface().getOffset());
    }

    public void tap(Vector2d point) {
        touch(point, point);
    }

    /** A finger down at from, moved to to (resting there a moment), then lifted. */
    public void touch(Vector2d from, Vector2d to) {
        View view = engine().getView();
        // Android touch y runs down from the top, so points are flipped against the view height.
        int height = view.getHeight();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.x, height - from.y, 0));
        // Two frames after each event before the next one is sent.
        run(2 * GLHost.FRAME);
        if (!from.equals(to)) {
            for (int i = 0; i < 2; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        to.x, height - to.y, 0));
                run(2 * GLHost.FRAME);
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to.x,
                height - to.y, 0));
        // taps closer than 300 ms count as a double tap
        run(320);
    }
}
