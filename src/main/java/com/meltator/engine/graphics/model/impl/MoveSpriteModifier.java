/*
 * Moves a sprite from a start point towards a target and, once it arrives, schedules a
 * MOVE_FINISHED event through the engine's timer manager with the given executable. The
 * constructor scales the from-to vector to the given speed. Each update multiplies that vector by
 * the elapsed tenths of a second divided by the game speed. The sprite moves only when a component
 * of that step exceeds 1, and the new position is clamped so it never passes the target.
 */
package com.meltator.engine.graphics.model.impl;

import android.os.SystemClock;

import com.meltator.engine.Engine;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.model.SpriteListener;
import com.meltator.engine.graphics.model.SpriteModifier;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.Events;
import com.meltator.game.Executable;

public class MoveSpriteModifier implements SpriteModifier {

	private Executable executable;
	private Sprite sprite;
	private Engine engine;
	
	private Vector2d directionVector;
	private long lastFrameTime;
	private Vector2d to;
	private Vector2d nextPosition = new Vector2d();
	
	/**
	 * When true, reaching the target on one moving axis is enough to finish.
	 */
	private boolean constantDirection = false;

	public MoveSpriteModifier(Executable executable, Sprite sprite, Vector2d _from, Vector2d _to, double speed, Engine engine) {
		this.engine = engine;
		this.executable = executable;
		this.sprite = sprite;
		this.to = _to;
		
		Vector2d directionVector = to.sub(_from);

		// den is the distance between the two points, so mul rescales the vector to length speed:
		// from (0,0) to (30,40) with speed 10 gives den 50 and mul 0.2.
		double den = Math.sqrt((Math.pow(directionVector.x, 2) + Math.pow(directionVector.y, 2)));
		double mul = speed / den;
		
		this.directionVector = directionVector.mul(mul);

		lastFrameTime = SystemClock.uptimeMillis();

		sprite.setMoveModifier(this);
	}
	
	public MoveSpriteModifier(Executable executable, Sprite sprite, Vector2d _from, Vector2d _to, int speed, boolean constantDirection, Engine engine) {
		this(executable, sprite, _from, _to, speed, engine);
		
		this.constantDirection = constantDirection;
	}

	public void update() {
		if (!sprite.getEngine().isPause()) {

			long time = SystemClock.uptimeMillis();
			
			int timeSpan = (int)(time - lastFrameTime);
			// Integer division counts whole tenths of a second, so less than 100 ms gives 0.
			timeSpan = timeSpan/100;
			
			Vector2d mul = directionVector.mul(timeSpan/sprite.getEngine().getGameSpeed());
			
			// lastFrameTime advances only when a step is taken, so short frames add up elapsed
			// time instead of losing it.
			if (Math.abs(mul.x) > 1 || Math.abs(mul.y) > 1) {
				lastFrameTime = time;
				
				sprite.getModel().getPosition().add(mul, nextPosition);
				
				// A zero x component takes the else branch, which only clamps from below.
				if (directionVector.x > 0) {
					if (nextPosition.x > to.x) {
						nextPosition.setX(to.x);
					}
				} else if (nextPosition.x < to.x) {
					nextPosition.setX(to.x);
				}
				
				if (directionVector.y > 0) {
					if (nextPosition.y > to.y) {
						nextPosition.setY(to.y);
					}
				} else if (nextPosition.y < to.y) {
					nextPosition.setY(to.y);
				}
				
				sprite.getModel().setPosition(nextPosition);
				
				// Otherwise both coordinates must equal the target before the move finishes.
				if (constantDirection) {
					if ((directionVector.x != 0 && to.x == nextPosition.x) || (directionVector.y != 0 && to.y == nextPosition.y)) {
						finishMovement();
					}
				} else if (to.x == nextPosition.x && to.y == nextPosition.y) {
					finishMovement();
				}
			}
		}
	}
	
	private void finishMovement() {
		// Delay 0, so the event is queued for the timer manager rather than run inline.
		engine.getTimerManager().addExecution(executable, 0, Events.MOVE_FINISHED);
	}
	
	/**
	 * Listeners are not kept; completion is signalled only through the timer manager.
	 */
	public void addSpriteListener(SpriteListener spriteListener) {}
}
