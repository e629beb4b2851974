/*
 * Unit is the base for sprite-owning units that have a logical map position, life measured against
 * their definition and a set of death listeners. The constructors chain together: the sprite is
 * built from a texture, placed, added to the units layer with a life bar attached, and then
 * shifted by an offset. setLife drives both the life bar frame and the death notifications.
 */
package com.meltator.game.model.unit;

import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.impl.SpriteFactory;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.util.Calculator;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.GameStatics;
import com.meltator.game.logic.GameScenario;
import com.meltator.game.logic.UnitListener;
import com.meltator.game.model.SpriteOwner;
import com.meltator.game.model.TypeDefinition;

import java.util.Set;
import java.util.TreeSet;

public abstract class Unit extends SpriteOwner {
	protected GameScenario gameScenario = null;	
	protected TypeDefinition definition = null;
	private Vector2d position = null;
	private int life;
	/* each unit can have multiple listeners */
	private Set<UnitListener> unitListeners = new TreeSet<UnitListener>();
	
	public Unit(Vector2d position, Sprite sprite, TypeDefinition definition, GameScenario gameScenario) {
		super(sprite);
		this.gameScenario = gameScenario;
		this.definition = definition;
		setPosition(position);
		gameScenario.getGameController().getEngine().getLayersManager().getUnitsLayer().addSprite(getSprite());
		/* attach life bar */
		getSprite().attachSprite(GameStatics.LIFEBAR , SpriteFactory.createLifeBarSprite(GameStatics.LIFEBAR_LEVELS - 1 , gameScenario.getGameController().getEngine()));
	}
	
	public Unit(Vector2d position, Vector2d offset, Sprite sprite, TypeDefinition definition, GameScenario gameScenario) {
		this(position, sprite, definition, gameScenario);
		// The offset is added after the base constructor has placed the sprite, so it is drawn
		// shifted from the unit's logical position.
		this.sprite.getModel().setPosition(this.sprite.getModel().getPosition().add(offset));
	}
	
	public Unit(Vector2d position, Vector2d offset, SingleTextureVO textureName, TypeDefinition definition, GameScenario gameScenario) {
		this(position, offset, SpriteFactory.createUnitSprite(position, textureName, gameScenario.getGameController().getEngine()), definition, gameScenario);
	}
	
	public TypeDefinition getDefinition() {
		return definition;
	}

	protected void setPosition(Vector2d position) {
		/* set new sprite model position */
		this.sprite.getModel().setPosition(SpriteModel.toSpriteModelPosition(position));
		
		// The layer is flagged for re-sorting only when y changes, and not on the first placement,
		// when there is no previous position.
		if(this.position != null && this.position.y != position.y) {
			gameScenario.getGameController().getEngine().getLayersManager().getUnitsLayer().setNeedSorting();
		}		

		this.position = position;	

	}
	
	public Vector2d getPosition() {
		return position;
	}
		
	public boolean isAlive() {
		return life > 0;
	}
	
	public void setLife(int life) {	
		this.life = life;
		// Life at or below zero counts as death and notifies the listeners instead of updating the
		// bar.
		if(!isAlive()) {
			/* unit is destroyed, notify listeners */			
			notifyOnUnitDeath();
		} else {
			// Multiplication comes before integer division: with 4 levels, 50 of 100 selects frame
			// 2, and full life selects frame LIFEBAR_LEVELS, one above the constructor's starting
			// frame.
			Integer lifeIndicatorNumber = GameStatics.LIFEBAR_LEVELS * life/definition.getLife();
			Sprite lifeBar = getSprite().getAttachedSprite(GameStatics.LIFEBAR);
			lifeBar.setAnimationNumber(lifeIndicatorNumber);
		}
	}
	
	private void notifyOnUnitDeath() {			
		for(UnitListener unitListener: unitListeners) {
			unitListener.onUnitDeath(this);
		}		
	}
	
	public int getLife() {
		return life;
	}		

	public void addUnitListener(UnitListener unitListener) {
		unitListeners.add(unitListener);
	}

	public double getDistanceToUnit(Unit unit) {
		// Measured between logical positions, not the offset sprite positions.
		return Calculator.calculateDistance(getPosition(), unit.getPosition());
	}
	
}
