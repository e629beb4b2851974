/*
 * Checks the settings screen under Robolectric: it is reached through its launcher entry, shows
 * the defaults, saves each change under the keys the game reads and shows the saved values when
 * opened again, and falls back to the middle difficulty when the stored one is out of range. Each
 * test opens the screen with start() and reads settings back through FileManager.
 */
package com.meltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.meltator.game.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // starts the screen as the launcher does: through its own MAIN / LAUNCHER entry
    private SettingsActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.meltator");
        Intent intent = null;
        // Only launcher entries of this package are queried; if SettingsActivity is not among them
        // the intent stays null and the assertion below fails, so the manifest entry is checked as
        // well.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(SettingsActivity.class.getName())) {
                intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        assertNotNull("SettingsActivity has no launcher entry", intent);
        // setup takes the activity through create, start and resume, and idling the main looper
        // then runs work it posted, so the views hold their values before the test reads them.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private boolean checked(SettingsActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void showsSavesAndShowsAgainEachSetting() {
        SettingsActivity activity = start();
        assertTrue(checked(activity, R.id.CheckBoxSounds));
        assertTrue(checked(activity, R.id.CheckBoxVibrate));
        assertFalse(checked(activity, R.id.CheckBoxFPS));
        assertTrue(checked(activity, R.id.CheckBoxHowTo));
        Spinner difficulty = activity.findViewById(R.id.Difficulty);
        assertEquals(5, difficulty.getCount());
        // Five difficulty entries with index 2 selected by default; the selected index is stored
        // as the difficulty setting's text, as the later check for "4" shows.
        assertEquals(2, difficulty.getSelectedItemPosition());

        ((CheckBox) activity.findViewById(R.id.CheckBoxSounds)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.CheckBoxVibrate)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.CheckBoxFPS)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.CheckBoxHowTo)).setChecked(false);
        difficulty.setSelection(4);
        // Idling lets any callback the Spinner posts for the new selection run before the stored
        // values are read.
        ShadowLooper.idleMainLooper();

        // each change is saved at once, under the keys the game reads
        assertEquals("false", FileManager.readSetting(context, "sound", "true"));
        assertEquals("false", FileManager.readSetting(context, "vibrate", "true"));
        assertEquals("true", FileManager.readSetting(context, "fps", "false"));
        assertEquals("false", FileManager.readSetting(context, "howto", "true"));
        assertEquals("4", FileManager.readSetting(context, "difficulty", "2"));

        // A second instance can only show what was stored, so its views prove that the values
        // survived.
        SettingsActivity again = start();
        assertFalse(checked(again, R.id.CheckBoxSounds));
        assertFalse(checked(again, R.id.CheckBoxVibrate));
        assertTrue(checked(again, R.id.CheckBoxFPS));
        assertFalse(checked(again, R.id.CheckBoxHowTo));
        assertEquals(4, ((Spinner) again.findViewById(R.id.Difficulty)).getSelectedItemPosition());
    }

    @Test
    public void difficultyAboveTheLastEntryShowsNormal() {
        FileManager.saveSetting(context, "difficulty", "9");
        SettingsActivity activity = start();
        // The stored 9 is past the last index, 4; the screen shows index 2 and writes "2" back,
        // and the read's default of 9 makes the check see the stored value rather than a fallback.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.Difficulty)).getSelectedItemPosition());
        assertEquals("2", FileManager.readSetting(context, "difficulty", "9"));
    }
}
