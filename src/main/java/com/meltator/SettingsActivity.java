/*
 * Shows the settings screen and keeps each control in step with the settings stored through
 * FileManager. onCreate first sets the layout, then attaches listeners to the sound, vibrate, FPS
 * and how-to check boxes and to the difficulty spinner, and only afterwards restores the stored
 * values into those controls. Each listener writes its control's new value back as soon as it
 * changes. Sound and vibrate changes are also sent as analytics events, and the visit itself is
 * recorded as a page view.
 */
package com.meltator;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;

import com.meltator.engine.AnalyticsManager;
import com.meltator.engine.AnalyticsManager.Category;
import com.meltator.engine.AnalyticsManager.EngineAction;
import com.meltator.engine.AnalyticsManager.GameAction;
import com.meltator.game.FileManager;

public class SettingsActivity extends Activity {

    public static final String ADS_PROPERTY = "ads";
    public static final String SOUNDS_PROPERTY = "sounds";
    public static final String HOWTO_PROPERTY = "howto";
    public static final String FPS_PROPERTY = "fps";
    public static final String VIBRATE_PROPERTY = "vibrate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs super.onCreate and inflates the layout; it has to come before the findViewById
        // calls below, which would otherwise find no views.
        initialize(savedInstanceState);
        AnalyticsManager.initialize(getApplicationContext());
        // A single typeface loaded from the assets is shared by all four check boxes.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/celtichd.ttf");
        CheckBox cb = ((CheckBox) findViewById(R.id.CheckBoxSounds));
        cb.setTypeface(font);
        // The listeners are attached before the stored values are restored further down. Restoring
        // a box whose stored state differs from its layout default therefore fires its listener,
        // which saves the same value again and, for sound and vibrate, sends an event.
        cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // "sound" is the same key Engine.initialize reads when it enables sound effects.
                FileManager.saveSetting(getBaseContext(),"sound",isChecked);
                AnalyticsManager.getInstance().track(Category.ENGINE, EngineAction.SOUND, String.valueOf(isChecked), 0);
            }
        });
        cb = ((CheckBox) findViewById(R.id.CheckBoxVibrate));
        cb.setTypeface(font);
        cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                FileManager.saveSetting(getBaseContext(),"vibrate",isChecked);
                AnalyticsManager.getInstance().track(Category.ENGINE, EngineAction.VIBRATE, String.valueOf(isChecked), 0);
            }
        });
        cb = ((CheckBox) findViewById(R.id.CheckBoxFPS));
        cb.setTypeface(font);
        cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                FileManager.saveSetting(getBaseContext(),FPS_PROPERTY,isChecked);
            }
        });
        cb = ((CheckBox) findViewById(R.id.CheckBoxHowTo));
        cb.setTypeface(font);
        cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                FileManager.saveSetting(getBaseContext(),HOWTO_PROPERTY,isChecked);
            }
        });
        
        Spinner s = ((Spinner) findViewById(R.id.Difficulty));
        s.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

    		public void onItemSelected(AdapterView<?> parent, View view,
    				int position, long id) {
    			// Stores the zero-based spinner position as a string, so picking the third entry
    			// saves "2".
    			FileManager.saveSetting(getBaseContext(),"difficulty",String.valueOf(position));
    		}

    		public void onNothingSelected(AdapterView<?> parent) {
    		}});
        
        ((CheckBox) findViewById(R.id.CheckBoxSounds)).setChecked(Boolean.valueOf(FileManager.readSetting(getBaseContext(),"sound","true")));
        ((CheckBox) findViewById(R.id.CheckBoxVibrate)).setChecked(Boolean.valueOf(FileManager.readSetting(getBaseContext(),"vibrate","true")));
        ((CheckBox) findViewById(R.id.CheckBoxFPS)).setChecked(Boolean.valueOf(FileManager.readSetting(getBaseContext(),FPS_PROPERTY,"false")));
        
        // Difficulty defaults to position 2 when nothing is stored, and any stored value above 4
        // also falls back to 2; a stored "7" therefore selects the third entry.
        int difficulty = Integer.valueOf(FileManager.readSetting(getBaseContext(), "difficulty", "2"));
        if( difficulty > 4 ){
        	difficulty = 2;
        }
        s.setSelection(difficulty);
        
        ((CheckBox) findViewById(R.id.CheckBoxHowTo)).setChecked(Boolean.valueOf(FileManager.readSetting(getBaseContext(),HOWTO_PROPERTY,"true")));

        // Records the visit as a page view under the "Settings" path.
        AnalyticsManager.getInstance().trackPath(GameAction.SETTING);
    }

    /**
     * Both super.onCreate and setContentView happen here, which is why onCreate never calls super
     * itself.
     */
    private void initialize(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);        
        setContentView(R.layout.settings);
    }
}
