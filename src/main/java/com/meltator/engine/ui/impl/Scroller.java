/*
 * Draws a scrollbar for the map view along one axis. The bar's length is the view's share of the
 * map's pixel extent, and its position follows the current map offset. The constructor only fixes
 * the bar's thickness, so sizeChanged must run before the bar has a length.
 */
package com.meltator.engine.ui.impl;

import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.TextureStatics;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.ui.ScrollerDirection;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.logic.GameScenario;

public class Scroller {
	private final SpriteModel model = new SpriteModel( new Vector2d(), new Vector2d());
	private GameScenario gameScenario;
	private ScrollerDirection direction;
	private Sprite sprite;

	public Scroller( final Vector2d position,  final ScrollerDirection direction,  final GameScenario gameScenario) {
		this.gameScenario = gameScenario;
		this.direction = direction;
		if (this.direction == ScrollerDirection.HORIZONTAL) {
			// The thickness is a quarter of a tile on the cross axis; the length along the scroll
			// axis is left to sizeChanged.
			model.getSize().setY(TextureStatics.TILE_SIZE.intValue() / 4);
		} else {
			model.getSize().setX(TextureStatics.TILE_SIZE.intValue() / 4);
		}
		sprite = new Sprite(new SingleTextureVO("other/ui", "scroll"), model, this.gameScenario.getGameController().getEngine());
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void sizeChanged(int width, int height,  final Vector2d offset) {
		if (direction == ScrollerDirection.HORIZONTAL) {
			// The length is the view size squared over the map's pixel size, which is the view
			// scaled by the visible fraction. For example, a view 800 wide over a map 1600 wide
			// gives 800*800/1600 = 400.
			int barWidth = (width * width) / (gameScenario.getGameMap().getWidthInTiles() * TextureStatics.TILE_SIZE.intValue());
			model.getSize().setX(barWidth);
		} else {
			int barHeight = (height * height) / (gameScenario.getGameMap().getHeightInTiles() * TextureStatics.TILE_SIZE.intValue());
			model.getSize().setY(barHeight);
		}
		move(offset);
	}

	public void setOffset( final Vector2d offset) {
		move(offset);
	}

	private void move( final Vector2d offset) {
		if (direction == ScrollerDirection.HORIZONTAL) {
			// The view-scaled offset plus half the bar length. For example, OFFSET.x = -400 with a
			// view of 800 and a map of 1600 gives x = 400*800/1600 + 400/2 = 200 + 200 = 400.
			int x = ((-UserInterface.OFFSET.x * gameScenario.getGameController().getEngine().getView().getWidth()) / (gameScenario.getGameMap().getWidthInTiles() * TextureStatics.TILE_SIZE.intValue())) + (model.getSize().x / 2);
			model.getPosition().setX(x);
		} else {
			int y = ((-UserInterface.OFFSET.y * gameScenario.getGameController().getEngine().getView().getHeight()) / (gameScenario.getGameMap().getHeightInTiles() * TextureStatics.TILE_SIZE.intValue())) + (model.getSize().y / 2);
			model.getPosition().setY(y);
		}
	}
}
