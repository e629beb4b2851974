/*
 * Wraps the analytics tracker in a lazily created singleton and groups the string constants used
 * as categories, actions and page paths. initialize, given a Context, starts the tracker with a
 * token and a dispatch period taken from string resources. Every tracking method does nothing
 * while a debugger is attached or when no tracker was started. Whichever of initialize or
 * getInstance runs first fixes the instance for the rest of the process.
 */
package com.meltator.engine;

import android.content.Context;

import com.meltator.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class AnalyticsManager {

    public interface Category {
        String PHONE = "Phone";
        String GAME = "Game";
        String ENGINE = "Engine";
    }

    public interface Path {
        String LEVEL = "Level/";
        String DEFEATED = "/defeated";
        String WIN = "/win";
    }

    public interface GameAction {
        String LEVELS = "Level";
        String SETTING = "Settings";
        String CREDITS = "Credits";
        String NEWGAME = "NewGame";
        String LOADGAME = "LoadGame";
        String DIFFICULTY = "Difficulty";
        String WIN = "Win";
        String DEFEATED = "Defeated";
        String TIME = "Time";
        String ENEMIES_KILLED = "EnemiesKilled";

        public interface GamePlayAction {
            String STARTLEVEL = "StartLevel";
            String TOWERBUILD = "TowerBuild";
            String TOWERUPGRADE = "TowerUpgrade";
            String TOWERREPAIR = "TowerRepair";
            String TOWERSELL = "TowerSell";
        }
    }

    public interface EngineAction {
        String SOUND = "Sound";
        String VIBRATE = "Vibrate";
        String FPS = "Fps";
    }

    public interface PhoneAction {
        String RESOLUTION = "Resolution";

        public interface DeviceInfo {
            String MANUFACTURER = "Manufacturer";
            String MODEL = "Model";
            String MEMORY = "Memory";
            String MEMORYLOW = "MemoryLow";
            String FINGERPRINT = "Fingerprint";
        }
    }

    private static AnalyticsManager instance;
    private GoogleAnalyticsTracker tracker = null;

    private AnalyticsManager(Context context) {
        // No tracker is started under a debugger or without a context; tracker then stays null, so
        // every later call does nothing.
        if (!android.os.Debug.isDebuggerConnected() && context != null) {
            tracker = GoogleAnalyticsTracker.getInstance();
            tracker.start(context.getString(R.string.analitics_token), context);
            // The dispatch period is stored as a string resource and parsed as an int.
            tracker.setDispatchPeriod(Integer.parseInt(context.getString(R.string.analitics_dispatch_period)));
        }
    }

    public static AnalyticsManager initialize(Context context) {
        // Only the first call creates the instance; any context passed to later calls is ignored.
        if (instance == null) {
            instance = new AnalyticsManager(context);
        }
        return instance;
    }

    public static AnalyticsManager getInstance() {
        // Called before initialize, this creates an instance with a null context and therefore no
        // tracker, and a later initialize returns that same instance without a tracker.
        if (instance == null) {
            instance = new AnalyticsManager(null);
        }
        return instance;
    }

    public void trackPath(String path) {
        if (!android.os.Debug.isDebuggerConnected() && tracker != null) {
            tracker.trackPageView(path);
        }
    }

    /**
     * value is passed through as the event's numeric value; the callers shown here all pass 0.
     */
    public void track( String category,  String action, String label, int value){
        if (!android.os.Debug.isDebuggerConnected() && tracker!=null) {
            tracker.trackEvent(category, action, label, value);
        }
    }

    /**
     * Sends the queued hits now rather than waiting for the dispatch period.
     */
    public void dispath(){
        if (!android.os.Debug.isDebuggerConnected() && tracker!=null) {
            tracker.dispatch();
        }
    }

    public void stopTrack() {
        if (!android.os.Debug.isDebuggerConnected() && tracker != null) {
            tracker.stop();
        }
    }
}
