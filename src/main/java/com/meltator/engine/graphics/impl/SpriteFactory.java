/*
 * Static helpers that build sprites with preset texture folders and names. Missile and tree
 * positions pass through SpriteModel.toSpriteModelPosition; soldier, unit and number positions are
 * used as given; the life bar gets a fixed model offset.
 */
package com.meltator.engine.graphics.impl;

import com.meltator.engine.Engine;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.TextureStatics;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.util.Vector2d;

public class SpriteFactory {

	/**
	 * Creates sprite with missile image.
	 * 
	 * @param position Missile position
	 * @param missileName File name of missile
	 */
	public static Sprite createMissileSprite(Vector2d position, String missileName, Engine engine) {
		return new Sprite(new SingleTextureVO("other/common", missileName),
            					new SpriteModel(SpriteModel.toSpriteModelPosition(position)), engine);
	}
	
	public static Sprite createTreeSprite(Vector2d position, int subtype, Engine engine) {
		return new Sprite(new SingleTextureVO("other/tree", "tree", subtype),
				new SpriteModel(SpriteModel.toSpriteModelPosition(position)),
				engine);
	}
	
	public static Sprite createSoldierSprite(Vector2d position, String soldierType, Engine engine) {
		// The folder is the soldier type appended to soldiers/, so each type needs its own texture
		// folder containing the stoppedee animation.
		return new Sprite(new SingleTextureVO("soldiers/" + soldierType, "stoppedee"),
	    		  				new SpriteModel(position), engine);
	}
	
	public static Sprite createUnitSprite(Vector2d position, SingleTextureVO unitTexture, Engine engine) {
		return new Sprite(unitTexture, new SpriteModel(position), engine);
	}
	
	public static Sprite createLifeBarSprite(Integer lifeIndicatorNumber, Engine engine) {
		return new Sprite(new SingleTextureVO("other/common", "life", lifeIndicatorNumber),
	    		   			        new SpriteModel(new Vector2d(0, TextureStatics.TILE_SIZE/2)), engine);
	}
	
	public static Sprite createNumberSprite(Vector2d position, String style, int number, Engine engine) {
		return new Sprite(new SingleTextureVO("other/numbers", style, number),
				new SpriteModel(position), engine);
	}
}
