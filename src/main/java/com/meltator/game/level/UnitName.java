/*
 * Unit type ids whose ordinals serve as the byte codes in level streams, so inserting or
 * reordering constants changes how existing data decodes. The range checks depend on declaration
 * order: towers span bigtownhall to roundtowersmall, town halls span bigtownhall to townhall, and
 * soldiers span only blueknight to bluearcher.
 */
package com.meltator.game.level;

import com.meltator.game.model.UnitCategory;

public enum UnitName {

	// Soldiers ids
	empty,
	blueknight,
	swordstan,
	darkdwarf,
	blackknight,
	greenknight,
	bluearcher,
	unit4,
	unit5,
	unit6,
	unit7,
	unit8,
	unit9,
	unit10,
	unit11,
	unit12,
	unit13,
	unit15,
	unit16,
	unit17,
	unit18,
	unit19,
	unit20,
	unit21,
	unit22,
	unit23,
	unit24,
	unit25,
	unit26,
	unit27,
	unit28,
	unit29,
	unit30,
	unit31,
	unit32,
	unit33,

	// Towers ids
	// Town halls
	bigtownhall,
	smalltownhall,
	townhall,

	// Blue
	bluetower,
	bluetowerlite,
	bluetowersmall,

	// Canon
	canontower,
	canontowerlite,
	canontowersmall,

	// Old
	oldtower,
	oldtowersmall,

	// Round
	roundtower,
	roundtowerlite,
	roundtowersmall;


	public boolean isTownhall() {
		return ordinal() >= bigtownhall.ordinal() && ordinal() <= townhall.ordinal();
	}

	public boolean isTower() {
		return ordinal() >= bigtownhall.ordinal() && ordinal() <= roundtowersmall.ordinal();
	}

	public boolean isSoldier() {
		return ordinal() >= blueknight.ordinal() && ordinal() <= bluearcher.ordinal();
	}
	
	/**
	 * Returns null for empty and the unitN entries, which fall in neither range.
	 */
	public UnitCategory getCategory() {
		return isTower()?
				UnitCategory.TOWER:
					isSoldier()?
							UnitCategory.SOLDIER:null;
	}
}
