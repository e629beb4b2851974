/*
 * The two unit kinds; UnitsManager keeps one unit list per value.
 */
package com.meltator.game.model;

public enum UnitCategory {
	SOLDIER, TOWER;
}
