/*
 * A clickable button drawn by a sprite on the engine's user layer. Making it visible adds the
 * sprite to that layer and hiding it removes the sprite. isClicked tests a point against the
 * button's size at the sprite's position, and on a hit it vibrates and plays the click sound.
 */
package com.meltator.engine.ui.impl;

import com.meltator.R;
import com.meltator.engine.Engine;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.util.Calculator;
import com.meltator.engine.util.Vector2d;

public class Button {

	private boolean visible;
	private Engine engine;
	private Vector2d size;
	private Sprite sprite;

	public Button( final SingleTextureVO textureVO, final Vector2d position, final Engine engine) {
		this(textureVO, position, null, engine);
	}
	
	public Button( final SingleTextureVO textureVO, final Vector2d position, final Vector2d size, final Engine engine) {
		this.engine = engine;
		this.size = size;
		this.sprite = new Sprite(textureVO,  new SpriteModel(position), this.engine);
		// When no size is given, the hit area falls back to the sprite model's own size.
		if(this.size == null){
			this.size = sprite.getModel().getSize();
		}
		// visible starts false, so this call takes the change branch and adds the sprite.
		setVisible(true);
	}

	public void setVisible(boolean visible) {
		// The layer is touched only when the state actually changes, so repeated calls do not add
		// the sprite twice.
		if (this.visible != visible) {
			this.visible = visible;
			if (visible) {
				engine.getLayersManager().getUserLayer().addSprite(sprite);
			} else {
				remove();
			}
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isClicked( final Vector2d point) {
		if (isVisible()) {
			Vector2d pos = sprite.getModel().getPosition();
			if (Calculator.contains(size, pos, point)) {
				engine.getEffectsManager().vibrate(10);
				engine.getEffectsManager().play(R.raw.click);
				return true;
			}
		}
		return false;
	}

	public void remove() {
		visible = false;
		engine.getLayersManager().getUserLayer().removeSprite(sprite);
	}

	public Sprite getSprite() {
		return sprite;
	}
}
