/*
 * Tower is a stationary unit that registers itself on the game map, gathers units that move into
 * its range and fires missiles at the target its attack strategy picks. Shots come from two paths:
 * observedUnitMoved fires when a new unit enters range, and the TOWER_SHOT event in execute prunes
 * the range list, fires and then reschedules itself. Both paths go through tryShot, which
 * throttles fire using lastShotTime.
 */
package com.meltator.game.model.unit;

import android.os.SystemClock;

import com.meltator.R;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.model.impl.AnimateSpriteModifier;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.TextureStatics;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.util.Calculator;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.Events;
import com.meltator.game.Executable;
import com.meltator.game.GameStatics;
import com.meltator.game.level.MissileName;
import com.meltator.game.level.TowerDefinition;
import com.meltator.game.level.UnitName;
import com.meltator.game.logic.GameScenario;
import com.meltator.game.logic.ai.AttackType;
import com.meltator.game.logic.ai.LessAliveAttack;
import com.meltator.game.logic.ai.TownHallAttack;
import com.meltator.game.model.TypeDefinition;
import com.meltator.game.model.UnitCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tower extends Unit implements Executable { 

	/**
	 * Holds each unit at most once; units are dropped only by the TOWER_SHOT handler, once dead or
	 * out of range.
	 */
	private List<Unit> unitsInRange = new ArrayList<Unit>(); /* units that are in range */
	private long lastShotTime;
	private AttackType attackType = new LessAliveAttack();
	/**
	 * Build cost plus every upgrade cost, deducted from the score when a non-tower definition is
	 * destroyed.
	 */
	private int totalCost = 0;    
	private GameScenario gameScenario;
	/**
	 * Counts kills from increaseKilled; from BONUS_TOWER_KILLED on, every shot gets one extra
	 * damage point.
	 */
	private int killed = 0;
	 
	public Tower(Vector2d position, TowerDefinition towerDefinition, GameScenario gameScenario) {
		super(position, new Vector2d(0, 
				TextureStatics.TILE_SIZE/2), 
				new SingleTextureVO("buildings/" + towerDefinition.getName().toString(), "normal"), towerDefinition, gameScenario);
		setLife(towerDefinition.getLife());
		this.gameScenario = gameScenario;
		
		this.gameScenario.getGameMap().setUnit(position, this);
		
		if(towerDefinition.getName().isTownhall()) {
			attackType = new TownHallAttack();
		}
		
		totalCost = towerDefinition.getCost();

	}
	

	/* Whenever observed unit moves calculate distance between tower and unit and 
	 * if it is less than range add it to the list of units in range;
	 */
	public void observedUnitMoved(Unit observedUnit) {
		// The range check is inclusive, matching the pruning that removes only units strictly
		// farther away; a unit already in the list triggers no shot here.
		if(!unitsInRange.contains(observedUnit) && 
			getDistanceToUnit(observedUnit) <= getDefinition().getRange()) {
			/* adds unit to range list */
			unitsInRange.add(observedUnit);
			/* let the attack strategy pick a target from the units in range */
			Unit target = attackType.chooseUnit(this, unitsInRange);
			/* tower has new target; make shot */
			tryShot(target);
		}
	}

	@Override
	public void setLife(int life) {
		super.setLife(life);
		if(life > 0) {
			// Flames show at a quarter of full life or less, using integer division: with full
			// life 100, life 25 attaches flames and 26 detaches them.
			if(life <= getDefinition().getLife()/4) {
				Sprite flames = new Sprite(new SingleTextureVO("other/common", "flame"), 
						new SpriteModel(new Vector2d(0, -TextureStatics.TILE_SIZE/2)), 
						gameScenario.getGameController().getEngine());			
				flames.setAnimateModifier(new AnimateSpriteModifier(flames, GameStatics.FLAMES_ANIMATION_SPEED));
				getSprite().attachSprite(GameStatics.FLAMES, flames);
			} else {
				getSprite().dettachSprite(GameStatics.FLAMES);
			}
		}
		// Any life at or below zero except exactly -1 runs the destruction effects, and the score
		// drops only for definitions whose name is not a tower.
		if(!isAlive() && life != -1) {
			if(!getDefinition().getName().isTower()) {
				gameScenario.getGameStats().decreaseScore(totalCost);
			}
			gameScenario.getGameController().getEngine().getEffectsManager().play(R.raw.destroy);
			gameScenario.getGameController().getEngine().getEffectsManager().vibrate(1000);
			
			// The flames move to the graves layer so they stay visible, and REMOVE_SPRITE after
			// FLAMES_TIME takes them off again in execute.
			Sprite flames = sprite.getAttachedSprite(GameStatics.FLAMES);
			/* keep flames visible for some time */						
			gameScenario.getGameController().getEngine().getLayersManager().
				getGravesLayer().addSprite(flames);	
			
			gameScenario.getGameController().getEngine().getTimerManager().
				addExecution(this, GameStatics.FLAMES_TIME, Events.REMOVE_SPRITE);
		}
	}
	
	private void tryShot(Unit unit) {	
		/* dont try if tower is destroyed or there is no unit */
		if(!isAlive() || unit == null) {
			return;
		}	
		
		// A shot is skipped unless calculateShootingTime milliseconds have passed since
		// lastShotTime.
		long tempShotTime = SystemClock.uptimeMillis();	
		/* exit immediately if not yet the time */
		if ((tempShotTime - lastShotTime) < calculateShootingTime()) {
			return;
		}
		
		/* tower can shot only ground units */
		if(unit.getDefinition().getCategory() == UnitCategory.SOLDIER && unit.isAlive()) {
			MovingUnit soldier = (MovingUnit)unit;
		
			Vector2d target = null;
			// A moving soldier is aimed at its next position; otherwise the missile goes to its
			// current position.
			if(soldier.isMoving()) {
				target = soldier.getNextPosition();
			}
			/* fall back to the current position if there is no next position */
			if(target == null) {
				target = unit.getPosition();
			}

			int sound;
			if(getDefinition().getMissile().equals(MissileName.arrow1)) {
				sound = R.raw.bow;
			} else if(Calculator.getRandom().nextBoolean()) {
				sound = R.raw.shot1;
			} else {
				sound =  R.raw.shot2;
			}
		
			gameScenario.getGameController().getEngine().getEffectsManager().play(sound);

			
			/* towers gain additional damage points from the survive bonus and for killing 10 enemies */
			int damage = getDefinition().getDamage();
			// Each bonus adds one point: base 5 with both bonuses gives 7.
			if(gameScenario.getGameStats().isTowersSurviveBonus()) {
				damage ++;
			} 
			if(killed >= GameStatics.BONUS_TOWER_KILLED) {
				damage ++;
			}

			new Missile(getDefinition().getMissile(), 
					getPosition(), 
					target,
					getDefinition().getMissileSpeed(), 
					damage, 
					gameScenario);
			
			// Stored only after a missile is created, so rejected targets do not restart the
			// cooldown.
			lastShotTime = tempShotTime;
		}
	}
	
	private int calculateShootingTime() {
		// Frequency times SHOOTING_FREQUENCY_RATIO times engine game speed, truncated to int.
		return (int)(getDefinition().getShootingFrequency()*GameStatics.SHOOTING_FREQUENCY_RATIO*gameScenario.getGameController().getEngine().getGameSpeed());
	}
	
	@Override
	public void execute(Object key) {
		Integer keyInteger = (Integer)key;
		if(keyInteger == Events.REMOVE_SPRITE) {
			gameScenario.getGameController().getEngine().getLayersManager().getGravesLayer().
				removeSprite(sprite.getAttachedSprite(GameStatics.FLAMES));			
		} else if(keyInteger == Events.REMOVE_MEDAL_SPRITE) {
			sprite.dettachSprite(GameStatics.MEDAL);		
		} else if(keyInteger == Events.TOWER_SHOT) {
			// Iterator.remove lets entries be dropped mid-loop without a
			// ConcurrentModificationException.
			for(Iterator<Unit> i = unitsInRange.iterator(); i.hasNext();) {
				Unit unit = i.next();
				
				if(!unit.isAlive() || getDefinition().getRange() < getDistanceToUnit(unit)) {
					i.remove();
				}	
			}

			if(!unitsInRange.isEmpty()) {
				tryShot(attackType.chooseUnit(this, unitsInRange));
			}
			
			// Each TOWER_SHOT schedules the next one, so the loop ends once the tower is
			// destroyed.
			if(isAlive()) {
				/* repeat shot if tower is still alive */
				gameScenario.getGameController().getEngine().getTimerManager().
					addExecution(this, getDefinition().getShootingFrequency()*GameStatics.SHOOTING_FREQUENCY_RATIO, Events.TOWER_SHOT);
			}						
		}
	}
	
	public void upgrade() {
		UnitName upgrade = getDefinition().getUpgrade();		
		// A null definition for the upgrade name leaves the tower unchanged.
		TowerDefinition upgradeDefinition = (TowerDefinition)gameScenario.getUnitsManager().getUnitType(upgrade);
		
		if(upgradeDefinition != null) {
			TypeDefinition oldDefinition = definition;
			definition = upgradeDefinition;
			if(!(attackType instanceof TownHallAttack)) {
				attackType = new TownHallAttack();
			}
			totalCost += upgradeDefinition.getCost();
			/* keep the damage already taken by the tower */
			setLife(upgradeDefinition.getLife() - (oldDefinition.getLife() - getLife()));
			getSprite().setTextureName(new SingleTextureVO("buildings/" + getDefinition().getName().toString(), "normal"));
		}
		

	}
	
	@Override
	public TowerDefinition getDefinition() {
		return (TowerDefinition)definition;
	}

	
	public int getTotalCost() {
		return totalCost;
	}
	
	public void increaseKilled() {
		killed++;	
		/* add a medal to a tower */
		if(killed == GameStatics.BONUS_TOWER_KILLED) {
			
			gameScenario.getGameController().getEngine().getNotificationsManager().showNotification(GameStatics.BONUS_TOWER_KILLED_MSG, GameStatics.NOTIFICATION_TIME);
						
			Sprite medal = new Sprite(new SingleTextureVO("other/ui", "medal"), 
					new SpriteModel(new Vector2d(0, 
							-TextureStatics.TILE_SIZE/2)), 
							gameScenario.getGameController().getEngine());
			
			getSprite().attachSprite(GameStatics.MEDAL, medal);	

			gameScenario.getGameController().getEngine().getTimerManager().addExecution(this, GameStatics.SHOWING_MEDAL_TIME, Events.REMOVE_MEDAL_SPRITE);
			
		}
	}
	
}
