/*
 * Fixed stats for one soldier type, built by GameLevel.load only for soldiers the level allows,
 * with life already scaled by difficulty. There are no setters, so the values stay as passed. It
 * serves as both a TypeDefinition and a Mover, and getCategory always returns SOLDIER.
 */
package com.meltator.game.level;

import com.meltator.engine.map2d.Mover;
import com.meltator.game.model.TypeDefinition;
import com.meltator.game.model.UnitCategory;

public class SoldierDefinition implements TypeDefinition, Mover {
	
	private UnitName name;
	private Integer life;
	private Integer speed = 0;
	private Integer animationSpeed = 0;
	private Integer score = 0;
	private Integer damage = 0;
	private Integer attackSpeed = 0;
	private Integer attackRange = 0;
	/**
	 * In the hardcoded data, only bluearcher's value depends on difficulty.
	 */
	private Integer findEnemyRange = 0;
	private Integer aggression = 0;

	/**
	 * All ten values are stored as given, including null; callers pass them by position, so
	 * swapping two Integer arguments still compiles.
	 */
	public SoldierDefinition(UnitName name, Integer life, Integer speed, Integer animationSpeed, Integer score, Integer damage, 
							 Integer attackSpeed, Integer attackRange, Integer findEnemyRange, Integer aggression) {
		this.name = name;
		this.life = life;
		this.speed = speed;
		this.animationSpeed = animationSpeed;
		this.score = score;
		this.damage = damage;
		this.attackSpeed = attackSpeed;
		this.attackRange = attackRange;
		this.findEnemyRange = findEnemyRange;
		this.aggression = aggression;
	}
	
	@Override
	public UnitName getName() {
		return name;
	}
	
	@Override
	public Integer getLife() {
		return life;
	}
	
	public Integer getSpeed() {
		return speed;
	}
	
	public Integer getAnimationSpeed() {
		return animationSpeed;
	}
	
	public Integer getScore(){
		return score;
	}

	public Integer getDamage() {
		return damage;
	}

	public Integer getAttackSpeed() {
		return attackSpeed;
	}
	
	@Override
	public UnitCategory getCategory() {
		return UnitCategory.SOLDIER;
	}

	public Integer getAttackRange() {
		return attackRange;
	}

	public Integer getFindEnemyRange() {
		return findEnemyRange;
	}

	public Integer getAggression() {
		return aggression;
	}
}
