package com.meltator;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.meltator.engine.Engine;
import com.meltator.engine.graphics.impl.Layer;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.game.logic.GameScenario;
import com.meltator.host.GLHost;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts TowerGameActivity as Android does and drives it with frames and touches. */
public class GameDriver {

    public final ActivityController<TowerGameActivity> controller;
    public GLHost host;

    public GameDriver() {
        controller = Robolectric.buildActivity(TowerGameActivity.class).setup();
        host = GLHost.of(controller.get());
    }

    public Engine engine() {
        return ReflectionHelpers.getField(controller.get(), "engine");
    }

    public GameScenario scenario() {
        return engine().getGameController().getGameScenario();
    }

    /** Runs frames until the level's textures are loaded and its scenario is prepared. */
    public GameDriver load() {
        for (int i = 0; i < 200 && (scenario() == null || scenario().getUserInterface() == null); i++) {
            host.run(GLHost.FRAME);
        }
        return this;
    }

    public void run(long millis) {
        host.run(millis);
    }

    /** The texture names of the sprites on a layer, as "(folder, animation, frame)". */
    public static List<String> names(Layer layer) {
        List<String> names = new ArrayList<String>();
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

    /** Touches the view at (x, y) in GL coordinates (y up from the bottom), moving to (toX, toY). */
    public void touch(int x, int y, int toX, int toY) {
        android.view.View view = engine().getView();
        long down = SystemClock.uptimeMillis();
        int height = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, height - y, 0));
        if (x != toX || y != toY) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, height - toY, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, height - toY, 0));
        run(4 * GLHost.FRAME);
    }

    public void tap(int x, int y) {
        touch(x, y, x, y);
    }
}
