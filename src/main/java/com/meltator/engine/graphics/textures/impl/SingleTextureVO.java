/*
 * Names one texture by unit folder, animation name and frame number; TextureManager finds a unit's
 * textures by the unit name alone.
 */
package com.meltator.engine.graphics.textures.impl;

public class SingleTextureVO {

	private String unitName;
	private String animationName;
	private int animationNumber;

	/**
	 * The frame number stays 0 with this constructor.
	 */
	public SingleTextureVO(String unitName, String animationName) {
		this.unitName = unitName;
		this.animationName = animationName;
	}

	/**
	 * Passing a null animationNumber throws NullPointerException when it is unboxed.
	 */
	public SingleTextureVO(String unitName, String animationName, Integer animationNumber) {
		this.unitName = unitName;
		this.animationName = animationName;
		this.animationNumber = animationNumber;
	}

	public String getUnitName() {
		return unitName;
	}
	
	public String getAnimationName() {
		return animationName;
	}
	
	public int getAnimationNumber() {
		return animationNumber;
	}
	
	@Override
	public String toString() {
		return "(" + unitName + ", " + animationName + ", " + animationNumber + ")";
	}
}
