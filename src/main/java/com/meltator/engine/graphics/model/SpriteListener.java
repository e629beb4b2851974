/*
 * Callback that a sprite modifier calls, passing itself, after it changes a sprite.
 */
package com.meltator.engine.graphics.model;

public interface SpriteListener {

	public void onSpriteChanged(SpriteModifier spriteModifier);
	
}
