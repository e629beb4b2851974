/*
 * Missile kinds that the hardcoded tower stats assign to each tower.
 */
package com.meltator.game.level;

public enum MissileName {

	missile,
	missile2,
	missile3,
	arrow1,
}
