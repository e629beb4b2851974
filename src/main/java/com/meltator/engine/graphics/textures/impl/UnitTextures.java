/*
 * Stores each unit's animations by name, each entry holding an array of OpenGL texture ids, a
 * frame count and a size. addAnimation fills the map and the getters read single fields back out;
 * adding under an existing name replaces the old entry.
 */
package com.meltator.engine.graphics.textures.impl;

import com.meltator.engine.util.Vector2d;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UnitTextures {

	private Map<String, Animation> animations = new HashMap<String, Animation>();

	public void addAnimation(String name, int[] openglIds, int length, Vector2d size) {
		animations.put(name, new Animation(openglIds, length, size));
	}

	/**
	 * An unknown animation name makes the map lookup return null, so the field access throws
	 * NullPointerException, and nr must be a valid index into that id array.
	 */
	public int getOpenglId(String animation, int nr) {
		return animations.get(animation).openglIds[nr];
	}

	public int[] getOpenglIds(String animation) {
		return animations.get(animation).openglIds;
	}

	public Vector2d getSize(String animation) {
		return animations.get(animation).size;
	}

	public int getLength(String animation) {
		return animations.get(animation).length;
	}
	
	public Set<String> getAnimationNames(){
		return animations.keySet();
	}

	private class Animation {
		private int[] openglIds;
		private int length;
		private Vector2d size;

		Animation(int[] openglIds, int length, Vector2d size) {
			this.openglIds = openglIds;
			this.length = length;
			this.size = size;
		}
	}
}
