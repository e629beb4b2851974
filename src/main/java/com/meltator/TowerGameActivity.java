/*
 * Hosts the game screen. Each onResume builds a fresh Engine, which takes over the activity's
 * content view, and a GameController that starts either a new game or a saved level, chosen from
 * stored settings. Each onPause pauses the engine, saves the game and destroys both objects, so
 * only what save writes carries over to the next resume. onCreateDialog shows the current level's
 * objectives as text mixed with inline images. It queues the level start when the player closes
 * that dialog, or at once when the level has no objectives.
 */
package com.meltator;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltator.engine.AnalyticsManager;
import com.meltator.engine.AnalyticsManager.Category;
import com.meltator.engine.Engine;
import com.meltator.game.Events;
import com.meltator.game.FileManager;
import com.meltator.game.logic.GameController;

import java.io.BufferedInputStream;
import java.io.IOException;

public class TowerGameActivity extends Activity {

    private Engine engine;
	private GameController gameController;
	private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.initialize(getApplicationContext());
        AnalyticsManager.getInstance().trackPath(Category.GAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keep-screen-on flag is set on this window, so it applies only while the window is
        // showing.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        engine = new Engine(this);
        // Defaults to a new game at level 0 when neither setting has been stored yet.
        boolean newGame = Boolean.valueOf(FileManager.readSetting(getBaseContext(),Engine.NEW_GAME_PROPERTY,"true"));
        int level = Integer.valueOf(FileManager.readSetting(getBaseContext(),Engine.LEVEL_PROPERTY,"0"));

        gameController = new GameController(engine);
        gameController.setNewGame(newGame, level);
        // The engine and the controller refer to each other, and both are linked before the engine
        // is marked initialized; that flag is what lets Engine.destroy release its managers later.
        engine.setGameController(gameController);
        engine.setInitialized(true);
    }

    @Override
    public void onPause() {
        engine.setPause(true);
        engine.getView().onPause();
        // The game is saved before gameController.destroy and engine.destroy run, while the
        // controller and the engine's managers still hold their state.
        gameController.save();
        
        gameController.destroy();
        engine.destroy();
        super.onPause();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// No engine exists before the first onResume, so the default Activity handling is used.
    	if( engine == null ){
    		return super.onCreateDialog(id);
    	}
    	// The field is reset on every call, because the OK handler below also clears it after
    	// dismissing.
    	dialog = null;
    	String objectives = engine.getGameController().getGameScenario().getGameLevel().getObjectives();
    	// A null or empty objectives string skips the dialog entirely, and the else branch starts
    	// the level straight away.
    	if( objectives != null && objectives.length() > 0 ){
	    	dialog = new Dialog(engine.getView().getContext());
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        dialog.setContentView(R.layout.level_objectives);
	        
	        
	        LinearLayout objectivesLayout = (LinearLayout)dialog.findViewById(R.id.buttons_placeholder);
	        objectivesLayout.setGravity(Gravity.LEFT);
	        TextView textView = null;
	        boolean addedImage = false;
	        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/celtichd.ttf");
	        // Words naming an image asset are shown as images; other words are joined into text views
	        String[] words = objectives.split("\\s+");
	        for(String word : words ){
	        	// A word containing ".jpg" or ".png" anywhere is treated as an asset path and
	        	// shown as an image in its own padded row.
	        	if( word.contains(".jpg") || word.contains(".png")){
	        		 Bitmap bmImg = null;
	        		try {
						// If the asset cannot be opened or read, the IOException is swallowed,
						// nothing is added for that word and addedImage keeps its value.
						BufferedInputStream imageStream = new BufferedInputStream(getAssets().open(word));
						bmImg = BitmapFactory.decodeStream(imageStream);
						imageStream.close();
						LinearLayout mainLayout = new LinearLayout(dialog.getContext() );
		        		ImageView imageView = new ImageView(dialog.getContext());
		 		       
			 		    imageView.setImageBitmap(bmImg);
			 		    
			 		   
			 		   mainLayout.setGravity( Gravity.LEFT);
			 		   mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			 		   mainLayout.setPadding(10, 10, 10, 10);
			 		   mainLayout.addView(imageView);
			 		   objectivesLayout.addView(mainLayout);
		 		       addedImage = true;
		 		   } catch (IOException e) {
					}
	        		
	        	}else{
	        		// Words are appended to the current text view until an image appears; a word
	        		// after an image always starts a new view. For "Kill a.png all foes" this
	        		// gives the text "Kill", then the image, then the text "all foes".
	        		if (textView != null && !addedImage ) {
		                textView.setText(textView.getText() + " " + word);
		            } else {
	        			textView = new TextView(dialog.getContext());
	        			textView.setTypeface(font);
	        			textView.setGravity(Gravity.LEFT);
	        			objectivesLayout.addView(textView);
	        			// addedImage is cleared here, so the words that follow join this new text
	        			// view until the next image.
	        			addedImage = false;
	        			textView.setText(word);
	        		}
	        	}
	        }
	        // Cancelling the dialog, for example with the back key, starts the level just as the
	        // OK button does.
	        dialog.setOnCancelListener(new OnCancelListener(){

				public void onCancel(DialogInterface idialog) {
					engine.getTimerManager().addExecution(engine.getGameController().getGameScenario(), 0,Events.START_LEVEL);
					if( idialog != null ){
						idialog.dismiss();
					}
				}});
	        final Button buttonOk = (Button)dialog.findViewById(R.id.ButtonOk);
	        buttonOk.setTypeface(font);
	        buttonOk.setBackgroundResource(R.drawable.button);
	        buttonOk.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View v) {
					// Queues the START_LEVEL event for the current scenario on the engine's timer
					// manager.
					engine.getTimerManager().addExecution(engine.getGameController().getGameScenario(), 0,Events.START_LEVEL);
					if( dialog != null ){
						dialog.dismiss();
						dialog = null;
					}
				}
	        });
    	}else{
    		engine.getTimerManager().addExecution(engine.getGameController().getGameScenario(), 0,Events.START_LEVEL);
    	}
        if( dialog != null ){
        	// The dialog is shown here as well as returned to the framework.
        	dialog.show();
        }
        return  dialog;
    } 
}
