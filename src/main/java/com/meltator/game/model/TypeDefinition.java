/*
 * Describes a unit type: its name, category and starting life.
 */
package com.meltator.game.model;

import com.meltator.game.level.UnitName;

public interface TypeDefinition {
	public UnitName getName();

	public UnitCategory getCategory();

	public Integer getLife();
}
