/*
 * Carries a map's size, its packed tile bytes and its ground type, and hands them out through the
 * BackgroundInfo getters. GameMap reads the tile bytes as five-byte records; the array is returned
 * as stored, not copied.
 */
package com.meltator.game.model;

import com.meltator.engine.graphics.textures.impl.BackgroundInfo;
import com.meltator.engine.util.Vector2d;

public class MapInfo implements BackgroundInfo
{
	private Vector2d size;

	private byte[] tiles;

	private int groundType;

	public MapInfo(final Vector2d size, final byte[] tiles, final int groundType)
	{
		this.size = size;
		this.tiles = tiles;
		this.groundType = groundType;
	}

	@Override
	public byte[] getTiles()
	{
		return tiles;
	}

	@Override
	public Vector2d getSize()
	{
		return size;
	}

	@Override
	public int getGroundType()
	{
		return groundType;
	}
}
