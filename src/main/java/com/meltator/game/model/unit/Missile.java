/*
 * Flies a missile sprite from one map cell to another and applies its damage when the flight ends.
 * The constructor adds the sprite to the missiles layer and starts a move modifier with this
 * object as the callback. When the modifier reports MOVE_FINISHED, execute removes the sprite and
 * damages whatever unit stands on the target cell at that moment. A tower standing on the source
 * cell is credited with a kill if that damage proves fatal.
 */
package com.meltator.game.model.unit;

import com.meltator.engine.graphics.impl.SpriteFactory;
import com.meltator.engine.graphics.model.impl.MoveSpriteModifier;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.util.Calculator;
import com.meltator.engine.util.Vector2d;
import com.meltator.engine.util.VectorDouble2d;
import com.meltator.game.Events;
import com.meltator.game.Executable;
import com.meltator.game.level.MissileName;
import com.meltator.game.logic.GameScenario;
import com.meltator.game.model.SpriteOwner;
import com.meltator.game.model.UnitCategory;

public class Missile extends SpriteOwner implements Executable {
	private GameScenario gameScenario;
	private int damage;
	private Vector2d from;
	private Vector2d to;

	public Missile(MissileName missileName, Vector2d from, Vector2d to, int speed, int damage, GameScenario gameScenario) {
		super(SpriteFactory.createMissileSprite(from, missileName.toString(), gameScenario.getGameController().getEngine()));
		this.gameScenario = gameScenario;
		this.from = from;
		this.to = to;
		this.damage = damage;
		gameScenario.getGameController().getEngine().getLayersManager().getMissilesLayer().addSprite(sprite);
		if (missileName.equals(MissileName.arrow1)) {
			// For arrows, the flight vector is measured against (0, 1), and each 22.5-wide slice
			// of that angle picks one animation frame set. For example, an angle of 50 gives
			// (int)(50 / 22.5) = 2.
			Vector2d v = SpriteModel.toSpriteModelPosition(to).sub(sprite.getModel().getPosition());
			VectorDouble2d vector = new VectorDouble2d(v);
			vector.normalize();
			double angle = Calculator.calcAngel(new VectorDouble2d(0.0, 1.0), vector);
			int direction = (int) (angle / 22.5);
			getSprite().setAnimationNumber(direction);
		}
		
		// The final true argument and the engine are passed straight to the modifier; this Missile
		// receives the MOVE_FINISHED callback through execute.
		new MoveSpriteModifier(this, sprite, sprite.getModel().getPosition(), SpriteModel.toSpriteModelPosition(to), speed,
				true, gameScenario.getGameController().getEngine());
	}

	@Override
	public void execute(Object argument) {
		Integer id = (Integer) argument;
		if (id == Events.MOVE_FINISHED) {
			gameScenario.getGameController().getEngine().getLayersManager().getMissilesLayer().removeSprite(sprite);
			// The unit is looked up by cell on arrival, so it is whoever occupies the target cell
			// now, which may not be the unit aimed at.
			Unit unit = gameScenario.getGameMap().getUnit(to);
			if (unit != null && unit.isAlive()) {
				unit.setLife(unit.getLife() - damage);
				if (!unit.isAlive()) {
					Unit u = gameScenario.getGameMap().getUnit(from);
					if (u != null && u.getDefinition().getCategory() == UnitCategory.TOWER) {
						Tower tower = (Tower) u;
						tower.increaseKilled();
					}
				}
			}
		}
	}
}
