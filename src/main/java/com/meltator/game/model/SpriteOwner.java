/*
 * Base for game objects drawn by one sprite, given at construction; subclasses may replace it
 * through the protected field.
 */
package com.meltator.game.model;

import com.meltator.engine.graphics.impl.Sprite;

public abstract class SpriteOwner
{
	protected Sprite sprite=null;

	protected SpriteOwner(final Sprite sprite)
	{
		this.sprite = sprite;
	}

	public Sprite getSprite()
	{
		return sprite;
	}

}
