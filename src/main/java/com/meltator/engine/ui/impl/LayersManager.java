/*
 * Owns the seven drawing layers of a scene and draws or clears all of them in one fixed order,
 * from the board layer to the user layer. Other code reaches a single layer through its getter to
 * add or remove sprites.
 */
package com.meltator.engine.ui.impl;

import com.meltator.engine.Engine;
import com.meltator.engine.graphics.impl.Layer;

import javax.microedition.khronos.opengles.GL10;

public class LayersManager {

	private Engine engine;
	
	private final Layer boardLayer;
	private final Layer gravesLayer;
	private final Layer unitsLayer;
	private final Layer missilesLayer;
	private final Layer notificationMapLayer;
	private final Layer infoLayer;
	private final Layer userLayer;
	
	public LayersManager(final Engine engine){
		this.engine = engine;
		boardLayer = new Layer(true, this.engine);
		gravesLayer = new Layer(true, this.engine);
		unitsLayer = new Layer(true, this.engine);
		missilesLayer = new Layer(true, this.engine);
		notificationMapLayer = new Layer(false, this.engine);
		infoLayer = new Layer(true, this.engine);
		userLayer = new Layer(false, this.engine);
	}

	public void draw(GL10 gl) {
		// Order matters: each layer is drawn after the ones listed before it, so the user layer is
		// always drawn last.
		getBoardLayer().draw(gl);
		gravesLayer.draw(gl);
		unitsLayer.draw(gl);
		missilesLayer.draw(gl);
		notificationMapLayer.draw(gl);
		infoLayer.draw(gl);
		userLayer.draw(gl);
	}
	
	public void releaseResources() {
		// Clears every layer, in the same order that draw uses.
		getBoardLayer().clear();
		gravesLayer.clear();
		unitsLayer.clear();
		missilesLayer.clear();
		notificationMapLayer.clear();
		infoLayer.clear();
		userLayer.clear();
	}

	public Layer getGravesLayer() {
		return gravesLayer;
	}

	public Layer getUnitsLayer() {
		return unitsLayer;
	}

	public Layer getBoardLayer() {
		return boardLayer;
	}

	public Layer getMissilesLayer() {
		return missilesLayer;
	}

	public Layer getNotificationMapLayer() {
		return notificationMapLayer;
	}

	public Layer getInfoLayer() {
		return infoLayer;
	}

	public Layer getUserLayer() {
		return userLayer;
	}
}
