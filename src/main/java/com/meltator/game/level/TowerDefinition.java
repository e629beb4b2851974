/*
 * Stats for one tower type, created in GameLevel.load with life already adjusted for difficulty
 * and stored in the level's tower map. Unlike SoldierDefinition it has setters for most stats, so
 * a change made through the instance returned from that map is seen by every later reader.
 * getCategory always returns TOWER.
 */
package com.meltator.game.level;

import com.meltator.game.model.TypeDefinition;
import com.meltator.game.model.UnitCategory;

public class TowerDefinition implements TypeDefinition {

	private UnitName name;
	private Integer life;
	private Integer damage = 0;
	private Integer missileSpeed = 0;
	private Integer shootingFrequency = 0;
	private Integer range = 0;
	private MissileName missile;
	private Integer cost;
	private Boolean standalone;
	/**
	 * Holds another tower name or UnitName.empty; the hardcoded data links bluetowersmall to
	 * bluetowerlite to bluetower, and townhall to bigtownhall.
	 */
	private UnitName upgrade;

	/**
	 * Parameter order differs from field order: cost comes after range and before missile, and
	 * GameLevel passes every value by position.
	 */
	public TowerDefinition(UnitName name, Integer life, Integer damage, Integer missileSpeed, Integer shootingFrequency,
			Integer range, Integer cost, MissileName missile, Boolean standalone, UnitName upgrade) {
		this.name = name;
		this.life = life;
		this.damage = damage;
		this.missileSpeed = missileSpeed;
		this.shootingFrequency = shootingFrequency;
		this.range = range;
		this.missile = missile;
		this.cost = cost;
		this.standalone = standalone;
		this.upgrade = upgrade;
	}

	@Override
	public UnitName getName() {
		return name;
	}

	@Override
	public Integer getLife() {
		return life;
	}

	public void setLife(Integer life) {
		this.life = life;
	}

	public Integer getDamage() {
		return damage;
	}

	public void setDamage(Integer damage) {
		this.damage = damage;
	}

	public Integer getMissileSpeed() {
		return missileSpeed;
	}

	public void setMissileSpeed(Integer missileSpeed) {
		this.missileSpeed = missileSpeed;
	}

	public Integer getShootingFrequency() {
		return shootingFrequency;
	}

	public void setShootingFrequency(Integer shootingFrequency) {
		this.shootingFrequency = shootingFrequency;
	}

	public Integer getRange() {
		return range;
	}

	public void setRange(Integer range) {
		this.range = range;
	}

	public MissileName getMissile() {
		return missile;
	}

	public void setMissile(MissileName missile) {
		this.missile = missile;
	}

	public Integer getCost() {
		return cost;
	}

	public void setCost(Integer cost) {
		this.cost = cost;
	}

	public Boolean getStandalone() {
		return standalone;
	}

	public void setStandalone(Boolean standalone) {
		this.standalone = standalone;
	}

	public UnitName getUpgrade() {
		return upgrade;
	}
	
	@Override
	public UnitCategory getCategory() {
		return UnitCategory.TOWER;
	}
}
