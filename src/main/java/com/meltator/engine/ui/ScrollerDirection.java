/*
 * Axis along which a Scroller bar is sized and moved.
 */
package com.meltator.engine.ui;

public enum ScrollerDirection {
	HORIZONTAL,
	VERTICAL
}
