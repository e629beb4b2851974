/*
 * Moves a unit cell by cell along a path from the map's path finder, and keeps the map's
 * occupancy, the sprite animation and the move modifier in step. findPath sets path, currentStep
 * and nextPosition. moveToNextPosition then reserves nextPosition on the map and starts a sprite
 * move. When that move finishes, execute commits the position, advances currentStep and calls the
 * subclass hook unitMoved, which decides whether to take the next step. If the exact target has no
 * path, findPath falls back to reachable cells in the rings around it.
 */
package com.meltator.game.model.unit;

import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.model.impl.AnimateSpriteModifier;
import com.meltator.engine.graphics.model.impl.MoveSpriteModifier;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.map2d.Mover;
import com.meltator.engine.map2d.impl.AStarCachedPathFinder;
import com.meltator.engine.map2d.impl.Path;
import com.meltator.engine.util.Calculator;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.Events;
import com.meltator.game.Executable;
import com.meltator.game.GameStatics;
import com.meltator.game.level.SoldierDefinition;
import com.meltator.game.logic.GameScenario;
import com.meltator.game.model.GameMap;
import com.meltator.game.model.TypeDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public abstract class MovingUnit extends Unit implements Executable, Mover {
	/**
	 * Holds two rings of offsets: index 0 is the 8 cells at distance 1, and index 1 is the 16
	 * cells at distance 2. findPath uses them as fallback destinations around an unreachable
	 * target.
	 */
	private static ArrayList<ArrayList<Vector2d>> points = new ArrayList<ArrayList<Vector2d>>();
	protected AnimateSpriteModifier animateModifier;
	private int currentStep;
	private boolean moving = false;
	private String direction = "ee";
	private Vector2d directionVector = new Vector2d(0, 0);

	protected Path path = null;
	private Vector2d nextPosition = null;

	static {
		ArrayList<Vector2d> p1 = new ArrayList<Vector2d>();
		p1.add(new Vector2d(-1, 1));
		p1.add(new Vector2d(0, 1));
		p1.add(new Vector2d(1, 1));

		p1.add(new Vector2d(-1, 0));
		p1.add(new Vector2d(1, 0));

		p1.add(new Vector2d(-1, -1));
		p1.add(new Vector2d(0, -1));
		p1.add(new Vector2d(1, -1));

		ArrayList<Vector2d> p2 = new ArrayList<Vector2d>();
		p2.add(new Vector2d(-2, 2));
		p2.add(new Vector2d(-1, 2));
		p2.add(new Vector2d(0, 2));
		p2.add(new Vector2d(1, 2));
		p2.add(new Vector2d(2, 2));
		p2.add(new Vector2d(-2, 1));
		p2.add(new Vector2d(2, 1));
		p2.add(new Vector2d(-2, 0));
		p2.add(new Vector2d(2, 0));
		p2.add(new Vector2d(-2, -1));
		p2.add(new Vector2d(2, -1));
		p2.add(new Vector2d(-2, -2));
		p2.add(new Vector2d(-1, -2));
		p2.add(new Vector2d(0, -2));
		p2.add(new Vector2d(1, -2));
		p2.add(new Vector2d(2, -2));

		points.add(p1);
		points.add(p2);
	}

	public MovingUnit(Vector2d position, Sprite sprite, TypeDefinition definition, GameScenario gameScenario) {
		super(position, sprite, definition, gameScenario);
		this.gameScenario.getGameMap().setUnit(position, this);
	}

	public void execute(Object argument) {
		Integer id = (Integer) argument;
		if (id == Events.MOVE_FINISHED) {
			sprite.removeMoveModifier();
			moving = false;

			if (isAlive()) {
				// This runs only while alive. On death, setLife has already snapped the position
				// to nextPosition.
				setPosition(nextPosition);
				gameScenario.getUnitsManager().unitChangedPosition(this);
				currentStep++;
				unitMoved();
			}
		}
	}

	/**
	 * Stores the raw delta in directionVector and turns the sign of each axis into a compass
	 * suffix, with positive y as north. For example, a delta of (3, -2) has signs (1, -1), which
	 * gives "se". A zero delta matches no branch, so the previous direction is kept.
	 */
	public void setDirection(Vector2d toPos) {
		Vector2d v = toPos.sub(getPosition());
		int deltaX = v.x;
		int deltaY = v.y;

		directionVector = new Vector2d(deltaX, deltaY);

		if (deltaX > 0) {
			deltaX = 1;
		} else if (deltaX < 0) {
			deltaX = -1;
		} else {
			deltaX = 0;
		}

		if (deltaY > 0) {
			deltaY = 1;
		} else if (deltaY < 0) {
			deltaY = -1;
		} else {
			deltaY = 0;
		}

		if (deltaX > 0 && deltaY > 0) {
			direction = "ne";
		} else if (deltaX > 0 && deltaY == 0) {
			direction = "ee";
		} else if (deltaX > 0 && deltaY < 0) {
			direction = "se";
		} else if (deltaX == 0 && deltaY > 0) {
			direction = "nn";
		} else if (deltaX == 0 && deltaY < 0) {
			direction = "ss";
		} else if (deltaX < 0 && deltaY > 0) {
			direction = "nw";
		} else if (deltaX < 0 && deltaY == 0) {
			direction = "ww";
		} else if (deltaX < 0 && deltaY < 0) {
			direction = "sw";
		}
	}

	public void moveToNextPosition() {
		// currentStep starts at 1 from findPath, so step 0 of the path is taken as the starting
		// cell.
		nextPosition = path.getPos(currentStep);
		// The unit leaves its old cell and claims the destination before the sprite moves, so
		// other units already see that cell as occupied during the move.
		gameScenario.getGameMap().setUnit(getPosition(), null);
		gameScenario.getGameMap().setUnit(nextPosition, this);
		moving = true;

		setDirection(nextPosition);
		sprite.setAnimationName("walking" + getDirection());
		setAnimationDirection();
		int terrain = gameScenario.getGameMap().getTerrain(nextPosition);
		double currentMoveSpeed = ((SoldierDefinition) definition).getSpeed().intValue();
		if (terrain == GameMap.ROAD) {
			// On a road, the base speed grows by the ROAD_SPEED fraction. For example, speed 10
			// with a fraction of 0.5 gives 15.
			currentMoveSpeed += GameStatics.ROAD_SPEED * currentMoveSpeed;
		}

		if (animateModifier != null) {
			int animationSpeed = ((SoldierDefinition) definition).getAnimationSpeed();
			// The animation speed is lowered by the ROAD_SPEED share of itself here, whatever the
			// terrain of the next cell.
			animateModifier.setSpeed(((long) (animationSpeed - animationSpeed * GameStatics.ROAD_SPEED)));
		}

		new MoveSpriteModifier(this, sprite, sprite.getModel().getPosition(), SpriteModel.toSpriteModelPosition(nextPosition),
				currentMoveSpeed,
				gameScenario.getGameController().getEngine());
	}

	private void setAnimationDirection() {
		String animation = sprite.getAnimationName();
		// This relies on every animation name ending in a two-character direction, which it
		// replaces with the current one.
		animation = animation.substring(0, animation.length() - 2);
		animation = animation.concat(direction);
		sprite.setAnimationName(animation);
	}

	public boolean isMoving() {
		return moving;
	}

	/**
	 * First tries the exact target. If that fails, it tries free, in-map cells in ring 1 and then
	 * ring 2 around the target, nearest to this unit first, and takes the first one with a path.
	 * nextPosition is left null when nothing is reachable.
	 */
	protected boolean findPath(Vector2d finalPosition) {
		path = null;
		currentStep = 1;
		GameMap map = gameScenario.getGameMap();
		path = map.getPathFinder().findPath(getMover(), getPosition(), finalPosition);
		if (path == null) {
			Vector2d tryPos = new Vector2d();

			for (int far = 0; far < 2; far++) {
				final ArrayList<Vector2d> destinations = new ArrayList<Vector2d>();
				for (Vector2d point : points.get(far)) {
					// add writes into the reused tryPos, so a copy must be stored; otherwise every
					// list entry would alias one vector.
					finalPosition.add(point, tryPos);
					if (map.isInMap(tryPos) && !map.blocked(this, tryPos.x, tryPos.y)) {
						destinations.add(new Vector2d(tryPos));
					}
				}
				Collections.sort(destinations, new DestinationComparator());
				for (Vector2d pos : destinations) {
					path = map.getPathFinder().findPath(getMover(), getPosition(), pos);
					if (path != null) {
						nextPosition = path.getPos(currentStep);
						return true;
					}
				}
			}
			nextPosition = null;
			return false;
		} else {
			nextPosition = path.getPos(currentStep);
			return true;
		}
	}

	protected Vector2d getNextPosition() {
		return nextPosition;
	}

	protected abstract Mover getMover();

	protected abstract void unitMoved();

	public class DestinationComparator implements Comparator<Vector2d> {
		/**
		 * Distances are cut to int after subtracting, so cells whose distances differ by less than
		 * 1 compare as equal. For example, 1.4 against 1.0 gives 0.
		 */
		public int compare(Vector2d pos1, Vector2d pos2) {
			return (int) (Calculator.calculateDistance(getPosition(), pos1)
					- Calculator.calculateDistance(getPosition(), pos2));
		}
	}

	public void setLife(int live) {
		// A unit killed mid-move stops its sprite and takes the cell it had already reserved, so
		// the map and the position agree.
		if (live <= 0) {
			sprite.removeMoveModifier();
			if (moving)
				setPosition(nextPosition);
		}
		super.setLife(live);
	}

	protected String getDirection() {
		return direction;
	}

	protected Vector2d getDirectionVector() {
		return directionVector;
	}

	protected void invalidatePath() {
		if (path != null) {
			// The finder is assumed to be the cached A* kind. The cache entry for this path's
			// start and end is dropped so the next search recomputes it.
			AStarCachedPathFinder pathFinder = ((AStarCachedPathFinder) gameScenario.getGameMap().getPathFinder());
			pathFinder.invalidatePath(path.getPos(0), path.getPos(path.getLength() - 1));
			path = null;
			nextPosition = null;
		}
	}
}
