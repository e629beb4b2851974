/*
 * Steps a sprite through its animation frames on a timer. On each update, unless the engine is
 * paused or the animation has stopped, it waits until speed times the game speed in milliseconds
 * has passed since the last frame. It then advances the frame, wraps it to 0 when looping or holds
 * the last frame when not, pushes the number to the sprite and notifies listeners. The constructor
 * attaches the modifier to the sprite.
 */
package com.meltator.engine.graphics.model.impl;

import android.os.SystemClock;

import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.model.SpriteListener;
import com.meltator.engine.graphics.model.SpriteModifier;

import java.util.ArrayList;
import java.util.List;

public class AnimateSpriteModifier implements SpriteModifier{

	private Sprite sprite;
	
	private long speed;
	
	private long lastFrameTime;
	
	private int num;
	
	private boolean stop = false;
	private boolean loop = true;
	
	/**
	 * Listeners are called in the order they were added, once per frame change.
	 */
	private List<SpriteListener> listeners = new ArrayList<SpriteListener>();
	
	public AnimateSpriteModifier(Sprite sprite, int speed) {
		this.sprite = sprite;
		this.speed = speed;
		
		sprite.setAnimateModifier(this);
	}
	
	public void update() {
		if (!sprite.getEngine().isPause()) {
			long time = SystemClock.uptimeMillis();
			if (!stop && (time - lastFrameTime) >= speed * sprite.getEngine().getGameSpeed()) {
				lastFrameTime = time;
				
				num++;
				
				if (num >= sprite.getAnimationLength()) {
					if (!loop) {
						// Without looping the last frame is kept: a 4-frame animation ends with
						// num 3 and stop set, so later updates do nothing until setSpeed or
						// setLoop resets.
						num--;
						stop = true;
					} else {
						num = 0;
					}
				}
				
				sprite.setAnimationNumber(num);
				
				notifyListeners();
			}
		}
	}
	
	public void setSpeed(long speed) {
		// Changing speed or looping restarts from frame 0, clears stop and starts timing from now.
		reset();
		this.speed = speed;
	}
	
	public void setLoop(boolean loop) {
		reset();
		this.loop = loop;
	}
	
	public long getSpeed() {
		return speed;
	}
	
	private void reset() {
		stop = false;
		num = 0;
		lastFrameTime = SystemClock.uptimeMillis();
		sprite.setAnimationNumber(0);
	}

	public int getNum() {
		return num;
	}

	public int getAnimationLenght() {
		return sprite.getAnimationLength();
	}

	public void addSpriteListener(SpriteListener spriteListener) {
		listeners.add(spriteListener);
	}

	private void notifyListeners() {
		for (SpriteListener l : listeners) {
			l.onSpriteChanged(this);
		}
	}
}
