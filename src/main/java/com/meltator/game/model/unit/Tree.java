/*
 * Tree wraps a factory-built sprite for the given subtype and adds it to the units layer; it has
 * no position, life or listeners of its own.
 */
package com.meltator.game.model.unit;

import com.meltator.engine.graphics.impl.SpriteFactory;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.logic.GameScenario;
import com.meltator.game.model.SpriteOwner;

public class Tree extends SpriteOwner {
	
	public Tree(Vector2d coordinates, int subtype, GameScenario gameScenario) {
		super(SpriteFactory.createTreeSprite(coordinates, subtype, gameScenario.getGameController().getEngine()));
		gameScenario.getGameController().getEngine().getLayersManager().getUnitsLayer().addSprite(sprite);
	}

}
