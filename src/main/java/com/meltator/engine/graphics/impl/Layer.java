/*
 * Keeps a list of sprites and draws them in list order, and records itself as the owner of each
 * sprite it adds. Sorting by depth is deferred: setNeedSorting only sets a flag, and the next draw
 * sorts once so sprites with larger y are drawn first, behind the others.
 */
package com.meltator.engine.graphics.impl;

import com.meltator.engine.Engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Layer {
	
	private List<Sprite> sprites = new ArrayList<Sprite>();
	private boolean isScrollable = false;
	private boolean needSorting = false;
	private Engine engine;
	
	public Layer(boolean isScrollable, Engine engine) {
		this.engine = engine;
		this.isScrollable = isScrollable;
	}
	
	public void draw(GL10 gl) {
		
		if (needSorting) {
			Collections.sort(sprites, new Sprite.SpriteDepthComparator());
			needSorting = false;
		}
		
		for (Sprite s: sprites) {
			 s.draw(gl);
	    }
	}
	
	public void addSprite(Sprite sprite) {
		if(sprite != null) {
			sprites.add(sprite);
			// Sprite reads this back-reference to decide on scrolling and culling.
			sprite.setLayer(this);
		}
	}
	
	public void removeSprite(Sprite sprite) {
		sprites.remove(sprite);
	}
	
	public void setNeedSorting() {
		this.needSorting = true;
	}

	public void clear() {
		sprites.clear();
	}
	
	public boolean isScrollable() {
		return isScrollable;
	}
	
	public Engine getEngine() {
		return engine;
	}
	
}
