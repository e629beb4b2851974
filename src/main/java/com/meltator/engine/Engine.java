/*
 * Builds and holds the shared game services for one activity. The constructor creates the renderer
 * and the view, makes the view the activity's content, and creates the ads, notification and event
 * managers. initialize creates the remaining services (effects, UI controller, textures, layers
 * and timers) and routes touch and key input to the UI controller. destroy releases the managers
 * only once the flag has been set through setInitialized, which initialize itself does not set.
 * Other code reaches each service through the getters, and showDialog posts dialog requests to the
 * thread that built the engine.
 */
package com.meltator.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.meltator.engine.graphics.impl.Renderer;
import com.meltator.engine.graphics.impl.View;
import com.meltator.engine.graphics.textures.impl.TextureManager;
import com.meltator.engine.ui.impl.AdsManager;
import com.meltator.engine.ui.impl.LayersManager;
import com.meltator.engine.ui.impl.UIController;
import com.meltator.game.FileManager;
import com.meltator.game.logic.GameController;

public final class Engine {

    public static final String NEW_GAME_PROPERTY = "new_game";
    
    public static final String LEVEL_PROPERTY = "level";
    
    public static final String TRACING_FILE = "towergame.trace";


    private Activity activity;

    private Renderer renderer;
    private View view;

    private EffectsManager effectsManager;
    private UIController uiController;
    private TextureManager textureManager;
    private LayersManager layersManager;
    private TimerManager timerManager;
    private boolean pause = false;
    private NotificationsManager notificationsManager;
    private GameController gameController;
    private double gameSpeed = 1;
    private EventManager eventManager;
    private AdsManager adsManager;

    public Engine( Activity activity ){
        this.activity = activity;
        renderer = new Renderer(this);
        view = new View(activity);
        view.setRenderer(renderer);
        // Replaces whatever content the activity was showing with the engine's view.
        activity.setContentView(view);
        adsManager = new AdsManager(this);
        notificationsManager = new NotificationsManager(this);
        eventManager = new EventManager(this);
        // The view is resumed as soon as it is built; TowerGameActivity creates a new Engine on
        // each onResume and pauses this view in onPause.
        view.onResume();
    }

    /**
     * Has to run before the effects, UI, texture, layers or timer getters are used, since those
     * return null until it does.
     */
    public void initialize(){

        effectsManager = new EffectsManager(view.getContext());
        // Sound and vibration default to on when nothing is stored; these are the keys
        // SettingsActivity writes.
        effectsManager.setSounds(Boolean.valueOf(FileManager.readSetting(activity.getBaseContext(), "sound", "true")));
        effectsManager.setVibrate(Boolean.valueOf(FileManager.readSetting(activity.getBaseContext(), "vibrate", "true")));
        uiController = new UIController( this );

        textureManager = new TextureManager(this );
	
        layersManager = new LayersManager(this);

        timerManager = new TimerManager();
        
        view.setOnTouchListener(uiController);
        view.setOnKeyListener(uiController);

    }

    public void destroy(){
    	// Does nothing until setInitialized(true) has been called.
    	if( isInitialized() ){
	    	layersManager.releaseResources();
	    	effectsManager.releaseResources();
	    	textureManager.releaseResources();
	    	timerManager.releaseResources();
	    	notificationsManager.releaseResources();
	    	eventManager.releaseResources();
    	}
    }

    public Context getContext(){
    	return view.getContext();
    }
    
    public Activity getActivity() {
		return activity;
	}

    public View getView(){
        return view;
    }

    public EffectsManager getEffectsManager(){
        return effectsManager;
    }

    public UIController getUiController(){
        return uiController;
    }

    public TextureManager getTextureManager(){
        return textureManager;
    }

    public LayersManager getLayersManager(){
        return layersManager;
    }

	public EventManager getEventManager() {
		return eventManager;
	}

    public  TimerManager getTimerManager() {
        return timerManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

	public GameController getGameController() {
		return gameController;
	}

	public void setGameController(GameController gameController) {
		this.gameController = gameController;
	}
	
	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public boolean isPause() {
		return pause;
	}

	public void setGameSpeed(double gameSpeed) {
		this.gameSpeed = gameSpeed;
	}

	public double getGameSpeed() {
		return gameSpeed;
	}

	public NotificationsManager getNotificationsManager() {
		return notificationsManager;
	}
	
	/**
	 * The Handler is created on the thread that builds the engine, so posted runnables run on that
	 * thread's looper.
	 */
	private final Handler mHandler = new Handler();
	
	public void showDialog( final int levelNumber ){
		mHandler.post(new Runnable() {
		    public void run() {
		    	try{
		    		// The level number is used as the dialog id, and Activity.showDialog calls
		    		// onCreateDialog the first time an id is shown. Any exception is only printed.
		    		getActivity().showDialog(levelNumber);
		    	}catch (Exception e) {
		    		e.printStackTrace();
				}
		    }
		});
	}

	private boolean initialized = false;
	
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	public boolean isInitialized() {
		return initialized;
	}
}
