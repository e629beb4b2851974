/*
 * Draws a decimal number with one sprite per digit. The first digit is this sprite's own texture,
 * and each later digit is an attached child spaced half this sprite's width from the previous one.
 * setNumber rebuilds all the digits, so calling it again changes the value shown.
 */
package com.meltator.engine.graphics.impl;

import com.meltator.engine.Engine;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.util.NumberConverter;
import com.meltator.engine.util.Vector2d;

public class NumberSprite extends Sprite {

	private int number;
	private String style = "graybig";
	
	public NumberSprite(Vector2d pos, int number, Engine engine) {
		super(engine);
		setModel(new SpriteModel(pos));
		setNumber(number);
	}
	
	public NumberSprite(Vector2d pos, int number, String style, Engine engine) {
		super(engine);
		setModel(new SpriteModel(pos));
		this.style = style;
		setNumber(number);
	}
	
	public void setNumber(int number) {
		this.number = number;
		String stringNumber = String.valueOf(number);
		setTextureName(new SingleTextureVO("other/numbers",
				style,
				NumberConverter.convertToInteger(stringNumber.charAt(0))));
		attachedSprites.clear();
		// For example, 305 with width 20 puts 3 on this sprite, 0 at x 10 and 5 at x 20, relative
		// to this sprite.
		for (int i = 1; i < stringNumber.length(); i++) {
			attachSprite(i, SpriteFactory.createNumberSprite(new Vector2d(getSize().x * i / 2, 0), 
					style, 
					NumberConverter.convertToInteger(stringNumber.charAt(i)), 
					engine));
		}
	}
	
	public int getNumber() {
		return number;
	}
}
