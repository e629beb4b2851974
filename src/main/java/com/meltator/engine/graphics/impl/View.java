package com.meltator.engine.graphics.impl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.meltator.engine.ui.impl.UserInterface;
import com.meltator.engine.util.Vector2d;

/**
 * The game's GL surface; hands its size changes to the user interface once one is set.
 */
public class View extends GLSurfaceView {

	/**
	 * Null until setUserInterface is called.
	 */
	private UserInterface userInterface;

	public View(Context context) {
		super(context);
	}

	public Vector2d getSize() {
		return new Vector2d(getWidth(), getHeight());
	}

	public Vector2d getCenter() {
		// Integer halves, e.g. a 321 x 414 view gives (160, 207).
		return getSize().div(2);
	}

	public void setUserInterface(UserInterface userInterface) {
		this.userInterface = userInterface;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Size changes before an interface is set are dropped, not replayed when it is set.
		if (userInterface != null) {
			userInterface.sizeChanged(w, h);
		}
	}
}
