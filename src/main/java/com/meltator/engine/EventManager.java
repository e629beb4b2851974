/*
 * Keeps one marker sprite per unit on the notification map layer: red for units reported through
 * position changes, white for buildings. Each marker's position is derived from the unit's
 * position and the last screen resolution. When the resolution changes, the position of every
 * marker is recomputed.
 */
package com.meltator.engine;

import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.model.unit.Unit;

import java.util.HashMap;

public class EventManager {
	
	private Engine engine;
	
	private HashMap<Unit,Sprite> pointers;
	private Vector2d resolution;

	public EventManager( Engine engine ){
		this.engine = engine;
		pointers = new HashMap<Unit,Sprite>();
	}
	
	public void releaseResources() {
		pointers.clear();
		pointers = null;
		engine = null;
	}
	
	public void notifyScreenChangedPosition(Vector2d resolution) {
		this.resolution = resolution;
		// Moves every existing marker to match the new resolution.
		for( Unit u : pointers.keySet() ){
			pointers.get(u).getModel().setPosition(
				calculatePosition(u.getPosition())
			);
		}
	}
	
	public void notifyUnitRemoved( Unit unit ) {
		if( pointers.containsKey(unit) ){
			Sprite s = pointers.get(unit);
			engine.getLayersManager().getNotificationMapLayer().removeSprite(s);
			pointers.remove(unit);
		}
	}
	
	public void notifyBuildingCreated( Unit unit ){
		addToDrawList(unit, false);
	}
	
	public void notifyUnitChangedPosition( Unit unit ){
		addToDrawList(unit, true);
	}

	private void addToDrawList(Unit unit, boolean isEnemy) {
		Sprite s;
		// A unit that already has a marker keeps its first sprite and colour; only its position is
		// updated.
		if( pointers.containsKey(unit) ){
			s = pointers.get(unit);
		}else{
			SingleTextureVO st;
			if(isEnemy){
				st = new SingleTextureVO("other/ui", "pointer_red");
			}else{
				st = new SingleTextureVO("other/ui", "pointer_white");
			}
			s = new Sprite(st,new SpriteModel(new Vector2d()),engine);
			engine.getLayersManager().getNotificationMapLayer().addSprite(s);
			pointers.put(unit,s);
		}
		// notifyScreenChangedPosition must have run before this point, because calculatePosition
		// reads the stored resolution.
		s.getModel().setPosition(
			calculatePosition(unit.getPosition())
		);
	}
	
	public void notifyUnitRemove( Unit unit ) {
		// Unlike notifyUnitRemoved, no check is made first that the unit has a marker.
		engine.getLayersManager().getNotificationMapLayer().removeSprite(pointers.get(unit));
		pointers.remove(unit);
	}


	// Scales the unit position down onto the notification map near the bottom of the screen
	private Vector2d calculatePosition(Vector2d unitPosition) {
		// Each unit coordinate is multiplied by 4 and then offset, so unit (10, 5) on a screen 480
		// pixels high lands at (60, 360).
		int x = unitPosition.x * 4 + 20;
		int y = resolution.y - 60 - 80 
			+ unitPosition.y * 4;
		
		return new Vector2d(x, y);
	}
}
