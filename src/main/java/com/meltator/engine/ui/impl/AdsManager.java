/*
 * Creates an AdMob view from the engine's activity and forwards showAndHide calls to it.
 */
package com.meltator.engine.ui.impl;

import com.meltator.engine.Engine;
import com.meltator.engine.graphics.impl.AdMob;
import com.meltator.engine.graphics.impl.IAdsView;

public class AdsManager {
	private IAdsView ads = null;

	public AdsManager(Engine engine) {
		ads = new AdMob(engine.getActivity());
	}

	public void showAndHide() {
		ads.showAndHide();
	}
}
