/*
 * Describes a map background: ground image number, size in tiles, and packed tile records of five
 * bytes each.
 */
package com.meltator.engine.graphics.textures.impl;

import com.meltator.engine.util.Vector2d;

public interface BackgroundInfo {

	public int getGroundType();

	public Vector2d getSize();

	public byte[] getTiles();

}
