/*
 * Callbacks for touch gestures; UIController calls them with points whose y is counted from the
 * bottom of the screen.
 */
package com.meltator.engine.ui;

import com.meltator.engine.util.Vector2d;

public interface OnUIEventListener {

	public abstract boolean onTouchUp(Vector2d start, Vector2d end);

	public abstract boolean onDoubleTap(Vector2d point);

	public abstract boolean onLongTouchDown(Vector2d point);

	public abstract boolean onTap(Vector2d point);

	public abstract boolean onLongTap(Vector2d point);

	public abstract boolean onTouchDown(Vector2d start);

	public abstract boolean onDrag(Vector2d current);
}
