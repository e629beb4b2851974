/*
 * Distinct Integer codes 0 to 9 naming game events such as movement, attacks, waves and sprite
 * removal, so handlers can tell events apart by value.
 */
package com.meltator.game;

public interface Events {
	public static final Integer MOVE_FINISHED = 0;
	public static final Integer REMOVE_SPRITE = 1;
	public static final Integer ATTACK = 2;
	public static final Integer NEXT_WAVE = 3;
	public static final Integer MOVE_WAIT = 4;
	public static final Integer TOWER_SHOT = 5;
	public static final Integer CONTINUE = 6;
	public static final Integer START_LEVEL = 7;
    public static final Integer REMOVE_MEDAL_SPRITE = 8;
    public static final Integer TUTORIAL = 9;
}
