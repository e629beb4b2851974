/*
 * Builds one sprite covering the map, sized as the map size times half a tile, with the
 * "background" texture, and adds it to the board layer. The constructor does all the work; the
 * object keeps no reference to the sprite.
 */
package com.meltator.game.model;

import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.TextureStatics;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.logic.GameScenario;

public class Background {

	public Background(Vector2d mapSize, GameScenario gameScenario) {
		SpriteModel background = new SpriteModel(mapSize.mul(TextureStatics.TILE_SIZE / 2));
		Sprite backgroundSprite = new Sprite(new SingleTextureVO("background", "background"), background,
				gameScenario.getGameController().getEngine());
		gameScenario.getGameController().getEngine().getLayersManager().getBoardLayer().addSprite(backgroundSprite);
	}

}
