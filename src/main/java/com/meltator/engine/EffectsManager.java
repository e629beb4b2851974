/*
 * Loads a fixed set of raw sound resources into a SoundPool and plays them, or vibrates the
 * device, when asked. Sounds and vibration both start disabled and only work once setSounds or
 * setVibrate turns them on. releaseResources frees the pool.
 */
package com.meltator.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.meltator.R;

import java.util.HashMap;

public class EffectsManager {
	
	/** Map with handlers for sounds */
	private final HashMap<Integer, Integer> soundPoolMap;
	
	/** Handler for sounds  */
	private SoundPool soundPool;
	
	/** Context to create sounds */
	private Context context;
	
	// Available sounds ********************************************************/
	public static final int DESTROY_SOUND = R.raw.destroy;
	public static final int SELL_SOUND = R.raw.sell;
	public static final int CLICK_SOUND = R.raw.click;
	public static final int BOW_SOUND = R.raw.bow;
	public static final int DEATH_SOUND = R.raw.dead;
	public static final int SWORD1_SOUND = R.raw.sword1;
	public static final int SWORD2_SOUND = R.raw.sword2;
	public static final int SHOT1_SOUND = R.raw.shot1;
	public static final int SHOT2_SOUND = R.raw.shot2;
	
	/**
	 * Audio manager
	 */
	private AudioManager audioManager;
	
	private boolean sounds = false;
	
	private boolean vibrate = false;

	private Vibrator vibrator = null;

	public EffectsManager(Context c) {
		context = c;
		soundPoolMap = new HashMap<Integer, Integer>();
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// At most four sounds play at the same time, all on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		addSound(EffectsManager.DEATH_SOUND);
		addSound(EffectsManager.SWORD1_SOUND);
		addSound(EffectsManager.SWORD2_SOUND);
		addSound(EffectsManager.DESTROY_SOUND);
		addSound(EffectsManager.SHOT1_SOUND);
		addSound(EffectsManager.SHOT2_SOUND);
		addSound(EffectsManager.CLICK_SOUND);
		addSound(EffectsManager.SELL_SOUND);
		addSound(EffectsManager.BOW_SOUND);
	}

	public void addSound(int soundID) {
		// Maps each raw resource id to the id SoundPool assigns, so play can be called with the
		// resource constants above.
		soundPoolMap.put(soundID, soundPool.load(context, soundID, 1));
	}

	public void play(int id) {
		if(sounds) {
			float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Volume is the music stream's current level as a fraction of its maximum; level 5 of
			// 15 gives about 0.33 on both channels.
			streamVolume = streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Plays at priority 1, with no loop and at the normal rate.
			soundPool.play(soundPoolMap.get(id), streamVolume, streamVolume, 1, 0, 1f);
		}
	}
	
	public void vibrate(int time) {
		if(vibrate) {
			// time is the length of the vibration in milliseconds.
			vibrator.vibrate(time);
		}
	}
	
	public void setSounds(boolean sounds) {
		this.sounds = sounds;
	}
	
	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void releaseResources() {
		vibrator = null;
		soundPool.release();
		soundPool = null;
	}	
}
