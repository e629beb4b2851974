/*
 * Per-frame sprite behaviour: update advances it, and registered listeners hear of changes.
 */
package com.meltator.engine.graphics.model;

public interface SpriteModifier {

	public void update();
	
	public void addSpriteListener(SpriteListener spriteListener);
	
}
