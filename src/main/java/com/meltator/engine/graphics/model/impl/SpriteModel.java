package com.meltator.engine.graphics.model.impl;

import com.meltator.engine.graphics.textures.TextureStatics;
import com.meltator.engine.util.Vector2d;

/**
 * Position and size of a sprite in pixels; the size stays null until a texture or a caller gives
 * one.
 */
public class SpriteModel {

	private Vector2d position;
	private Vector2d size;

	public SpriteModel() {
		// Starts at (0, 0) with a null size.
		this(new Vector2d());
	}

	public SpriteModel(Vector2d position) {
		this(position, null);
	}

	/**
	 * Keeps the given vectors rather than copies, so changing one later moves or resizes this
	 * sprite.
	 */
	public SpriteModel(Vector2d position, Vector2d size) {
		this.position = position;
		this.size = size;
	}

	/**
	 * Centre of a map tile in pixels, e.g. tile (3, 2) with 64 pixel tiles is (224, 160).
	 */
	public static Vector2d toSpriteModelPosition(Vector2d tile) {
		return tile.mul(TextureStatics.TILE_SIZE.intValue()).add(TextureStatics.TILE_SIZE.intValue() / 2);
	}

	public Vector2d getPosition() {
		return position;
	}

	/**
	 * Stores the reference, as the constructor does.
	 */
	public void setPosition(Vector2d position) {
		this.position = position;
	}

	public Vector2d getSize() {
		return size;
	}

	public void setSize(Vector2d size) {
		this.size = size;
	}
}
