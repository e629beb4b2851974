/*
 * Contract for an ad banner whose visibility the caller can change.
 */
package com.meltator.engine.graphics.impl;

public interface IAdsView {
	
	public void showAndHide();
	
	public void setVisibility(int visibility);

}
