/*
 * Builds the in-game heads-up display, including the scrollers, gold counter, pause and speed
 * buttons, next-wave clock and map board, and turns touch input into GameScenario actions.
 * Scrolling runs in three steps: onTouchDown records the start point, onDrag computes a clamped
 * newOffset from that point plus the committed oldOffset, and onTouchUp commits it through
 * saveOffset. onTap works down a priority chain: pause overlay, end-game panel, pause, speed, next
 * wave, tower popup, build buttons, and finally the tapped map tile. The tile selection, build
 * buttons, tower popup and currentTower survive between taps and are torn down at the start of the
 * next ordinary tap. sizeChanged lays everything out again from the view size and must run after
 * every HUD sprite exists.
 */
package com.meltator.engine.ui.impl;

import com.meltator.engine.graphics.impl.LevelSprite;
import com.meltator.engine.graphics.impl.NumberSprite;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.impl.View;
import com.meltator.engine.graphics.model.SpriteListener;
import com.meltator.engine.graphics.model.SpriteModifier;
import com.meltator.engine.graphics.model.impl.AnimateSpriteModifier;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.TextureStatics;
import com.meltator.engine.graphics.textures.impl.SingleTextureVO;
import com.meltator.engine.ui.OnUIEventListener;
import com.meltator.engine.ui.ScrollerDirection;
import com.meltator.engine.util.Calculator;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.GameStatics;
import com.meltator.game.GameStats;
import com.meltator.game.level.TowerDefinition;
import com.meltator.game.level.UnitName;
import com.meltator.game.logic.GameScenario;
import com.meltator.game.model.UnitCategory;
import com.meltator.game.model.unit.Tower;
import com.meltator.game.model.unit.Unit;

import java.util.HashMap;
import java.util.Iterator;

/**
 * User Interface is class which handles ui events and updates ui objects like
 * labels, buttons, scrollbars etc.
 */
public class UserInterface implements OnUIEventListener, SpriteListener {

	/**
	 * In this class it is only read, in sizeChanged, where it is passed to setOffset as a drag
	 * amount and added to the committed offset.
	 */
	public static Vector2d OFFSET = new Vector2d();

	/**
	 * Selector drawn on the units layer over the tapped tile; it is paired with selectedPos, and
	 * both are cleared on the next ordinary tap.
	 */
	private Sprite fieldSelection;
	/**
	 * Range circle of the tapped tower, carrying level bars and the sell, upgrade and repair
	 * sprites as children; any later tap that reaches the popup branch removes it.
	 */
	private Sprite infoSprite;
	/**
	 * Stats panel built by showMessage; during end game onTap hit-tests its CONTINUE child.
	 */
	private Sprite messageSprite;

	/**
	 * Clock button for sending a wave early; it and nextWaveAnimate are null together while the
	 * button is hidden.
	 */
	private Button nextWave;
	/**
	 * Its frame number and animation length are passed to both sendWave and
	 * calculateGoldForNextWave, so the reward follows how far the clock has run.
	 */
	private AnimateSpriteModifier nextWaveAnimate;

	/**
	 * Exists only while paused: showPause creates it and the pause branch of onTap removes it.
	 */
	private Button playButton;
	/**
	 * Tile coordinates (map pixels divided by tile size) of the current selection, or null.
	 */
	private Vector2d selectedPos;
	/**
	 * Full-screen dimming sprite shared by the pause overlay and the message panel; whichever of
	 * showPause and showMessage runs last owns it.
	 */
	private Sprite shadow;
	/**
	 * Offset committed by the last touch-up; getOffset returns this one, so tap-to-tile conversion
	 * ignores a drag still in progress.
	 */
	private Vector2d oldOffset = new Vector2d();
	private Vector2d newOffset = new Vector2d();
	/**
	 * Touch-down point that every onDrag measures from.
	 */
	private Vector2d scrollingPoint = new Vector2d();
	/**
	 * Build buttons shown for selectedPos, mapped to the tower each one builds.
	 */
	private HashMap<Button, UnitName> buttons = new HashMap<Button, UnitName>();
	/**
	 * Pixel distances kept from the right and bottom edges of the view.
	 */
	private int MARGIN = 50;
	private int YMARGIN = 34;
	/**
	 * Tower the popup actions apply to; it is set just before createTowerInfoSprite runs.
	 */
	private Tower currentTower = null;

	private GameScenario scenario;

	private Scroller horizontalScroller;
	private Scroller verticalScroller;
	private NumberSprite goldCounter;

	private Sprite goldIcon;

	private Button pauseButton;

	private Button speedUpButton;

	private Sprite mapBoard;

	/**
	 * Constructor
	 * 
	 * @param scenario
	 *            game scenario which works on user interface
	 */
	public UserInterface(GameScenario scenario) {
		// Order matters: every field that sizeChanged dereferences without a null check
		// (scrollers, gold counter, icon, pause and speed buttons) is created before the
		// sizeChanged call at the end.
		this.scenario = scenario;
		View view = scenario.getGameController().getEngine().getView();
		horizontalScroller = new Scroller(new Vector2d(0, 0),
				ScrollerDirection.HORIZONTAL, scenario);
		scenario.getGameController().getEngine().getLayersManager().getUserLayer()
				.addSprite(horizontalScroller.getSprite());
		verticalScroller = new Scroller(new Vector2d(0, 0),
				ScrollerDirection.VERTICAL, scenario);
		scenario.getGameController().getEngine().getLayersManager().getUserLayer()
				.addSprite(verticalScroller.getSprite());
		// The counter sits 4 px right of MARGIN and YMARGIN above the bottom edge, with the
		// smaller digit set on small screens.
		goldCounter = new NumberSprite(new Vector2d(MARGIN + 4, view.getSize().y
				- YMARGIN), 0, isSmallScreen() ? "graysmall" : "graybig",
				scenario.getGameController().getEngine());
		scenario.getGameController().getEngine().getLayersManager().getUserLayer()
				.addSprite(goldCounter);

		goldIcon = new Sprite(new SingleTextureVO("other/ui", "gold"),
				new SpriteModel(new Vector2d(25, view.getSize().y - YMARGIN)),
				scenario.getGameController().getEngine());
		scenario.getGameController().getEngine().getLayersManager().getUserLayer()
				.addSprite(goldIcon);

		createNextWaveButton();

		// Starts YMARGIN and MARGIN in from the bottom-right corner, then moves left by one tile
		// plus 18. With an 800x480 view and a 32 px tile this gives x = 750 - 32 - 18 = 700 and y
		// = 446.
		Vector2d pausePlayButtonPosition = scenario.getGameController()
				.getEngine().getView().getSize()
				.sub(new Vector2d(MARGIN, YMARGIN));
		pausePlayButtonPosition
				.setX(pausePlayButtonPosition.x - TextureStatics.TILE_SIZE.intValue() - 18);
		pauseButton = new Button(new SingleTextureVO("other/ui", "pause"),
				pausePlayButtonPosition, scenario.getGameController()
						.getEngine());

		// The icon reflects the current speed: "speedup" at exactly 1.0 and "play" otherwise. The
		// button sits 54 px left of pause.
		speedUpButton = new Button(new SingleTextureVO("other/ui", scenario.getGameController().getEngine().getGameSpeed() == 1.0 ? "speedup" : "play"),
				pausePlayButtonPosition.sub(new Vector2d(54, 0)), scenario.getGameController().getEngine());

		mapBoard = new Sprite(new SingleTextureVO("other/ui", "map_board"), new SpriteModel(
				new Vector2d(50, scenario.getGameController().getEngine().getView().getSize().y - 110)), scenario.getGameController().getEngine());
		// The board texture is forced to 80x80 regardless of its source size.
		mapBoard.getModel().setSize(new Vector2d(80));

		scenario.getGameController().getEngine().getLayersManager().getNotificationMapLayer()
				.addSprite(mapBoard);

		// Registering as the view's interface and the controller's listener routes size changes
		// and touches here.
		view.setUserInterface(this);
		scenario.getGameController().getEngine().getUiController()
				.setEventListener(this);
		this.sizeChanged(view.getWidth(), view.getHeight());
	}

	private boolean isHorizontalScreen() {
		Vector2d size = scenario.getGameController().getEngine().getView().getSize();
		return size.x > size.y;
	}

	/**
	 * Landscape views count as small up to a width of 480, and portrait views (including square
	 * ones) up to 320. An 800x480 landscape view is therefore large, and a 320x480 portrait view
	 * is small.
	 */
	private boolean isSmallScreen() {
		boolean result = true;
		Vector2d size = scenario.getGameController().getEngine().getView().getSize();
		if (isHorizontalScreen()) {
			if (size.x > 480) {
				result = false;
			}
		} else {
			if (size.x > 320) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * The clock goes MARGIN in from the bottom-right corner, sized 108 or 128. Its animator starts
	 * at frame 0, does not loop, and reports frame changes to onSpriteChanged.
	 */
	private void createNextWaveButton() {
		nextWave = new Button(
				new SingleTextureVO("other/ui", "clock"),
				scenario.getGameController().getEngine().getView().getSize()
						.sub(MARGIN), scenario.getGameController()
						.getEngine());
		nextWave.getSprite().getModel().setSize(isSmallScreen() ? new Vector2d(108, 108) : new Vector2d(128, 128));
		nextWaveAnimate = new AnimateSpriteModifier(nextWave.getSprite(), 0);
		nextWaveAnimate.setLoop(false);
		nextWaveAnimate.addSpriteListener(this);
	}

	@Override
	public boolean onDoubleTap(Vector2d point) {
		return false;
	}

	@Override
	public boolean onLongTap(Vector2d point) {
		return false;
	}

	/**
	 * Returns true when the tap was consumed. Only the first matching branch runs, except that a
	 * tap which only closes the tower popup goes on to tile handling.
	 */
	@Override
	public boolean onTap(Vector2d point) {
		boolean result = false;
		// While paused, every tap except one on the play button is ignored and returns false.
		if (scenario.getGameController().getEngine().isPause()) {
			if (playButton != null && playButton.isClicked(point)) {
				playButton.remove();
				playButton = null;
				scenario.getGameController().getEngine().getLayersManager().getUserLayer()
						.removeSprite(shadow);
				shadow = null;
				scenario.getGameController().getEngine().setPause(false);
				result = true;
			}
		} else if (scenario.isEndGame()) {
			Sprite continueSprite = messageSprite
					.getAttachedSprite(GameStatics.CONTINUE);
			if (Calculator.contains(continueSprite.getSize(),
					continueSprite.getPosition(), point)) {
				scenario.clickedOnEndGame();
			}
			result = true;
		} else if (pauseButton != null && pauseButton.isClicked(point)) {
			scenario.getGameController().getEngine().setPause(true);
			showPause();
			result = true;
		} else if (speedUpButton != null && speedUpButton.isClicked(point)) {
			// Toggles between 1.0 and 0.5. Leaving 1.0 switches the icon to "play", and returning
			// switches it back to "speedup".
			double gameSpeed;
			if (scenario.getGameController().getEngine().getGameSpeed() == 1.0) {
				speedUpButton.getSprite().setTextureName(new SingleTextureVO("other/ui", "play"));
				gameSpeed = 0.5;
			} else {
				speedUpButton.getSprite().setTextureName(new SingleTextureVO("other/ui", "speedup"));
				gameSpeed = 1.0;
			}
			scenario.getGameController().getEngine().setGameSpeed(gameSpeed);
			result = true;
		} else if (nextWave != null && nextWave.isClicked(point)) {
			scenario.sendWave(nextWaveAnimate.getNum(),
					nextWaveAnimate.getAnimationLenght());
			result = true;
		} else {
			// An open popup is always closed here. If the tap hit one of its action sprites, that
			// action runs on currentTower, the device vibrates for 10 and the tap ends; otherwise
			// handling continues with the same point.
			if (infoSprite != null) {
				boolean clicked = false;
				Sprite sprite = infoSprite
						.getAttachedSprite(TextureStatics.SpriteIds.UPGRADE);
				if (sprite != null
						&& Calculator.contains(sprite.getSize(),
								sprite.getPosition(), point)) {
					clicked = true;
					scenario.upgradeTower(currentTower);
				}
				sprite = infoSprite.getAttachedSprite(TextureStatics.SpriteIds.SELL);
				if (sprite != null
						&& Calculator.contains(sprite.getSize(),
								sprite.getPosition(), point)) {
					clicked = true;
					scenario.sell(currentTower);
				}
				sprite = infoSprite
						.getAttachedSprite(TextureStatics.SpriteIds.REPAIR);
				if (sprite != null
						&& Calculator.contains(sprite.getSize(),
								sprite.getPosition(), point)) {
					clicked = true;
					scenario.repair(currentTower);
				}
				scenario.getGameController().getEngine().getLayersManager().getInfoLayer()
						.removeSprite(infoSprite);
				infoSprite = null;
				if (clicked) {
					scenario.getGameController().getEngine().getEffectsManager().vibrate(10);
					return true;
				}
			}
			// Each build button is removed whether or not it was hit. A tower is built only if the
			// selected tile is still empty, which guards against the map changing since the
			// buttons appeared.
			boolean clickedBuildTower = false;
			if (selectedPos != null) {
				Iterator<Button> it = buttons.keySet().iterator();
				while (it.hasNext()) {
					Button button = it.next();
					if (scenario.getGameMap().isEmpty(selectedPos) && button.isClicked(point)) {
						UnitName unitName = buttons.get(button);
						scenario.buildTower(unitName, selectedPos);
						clickedBuildTower = true;
					}
					button.remove();
				}
				buttons.clear();
			}
			// The previous selection is dropped before the new tap is interpreted, so each tap
			// shows at most one selector.
			scenario.getGameController().getEngine().getLayersManager().getUnitsLayer()
					.removeSprite(fieldSelection);
			selectedPos = null;
			fieldSelection = null;
			if (clickedBuildTower) {
				result = true;
			} else {
				// Converts a screen point to a tile by subtracting the committed offset, which is
				// zero or negative, and dividing by the tile size. With a 32 px tile and offset
				// (-64, 0), a tap at (100, 50) becomes map point (164, 50) and tile (5, 1).
				point = point.sub(getOffset());
				Vector2d unitPos = point.div(TextureStatics.TILE_SIZE.intValue());
				Unit unit = scenario.getGameMap().getUnit(unitPos);
				// A tower opens its popup, a soldier is handed to the scenario, and the tap still
				// reports false.
				if (unit != null) {
					// clicked on unit on map
					if (unit.getDefinition().getCategory() == UnitCategory.TOWER) {
						currentTower = (Tower) unit;
						createTowerInfoSprite(currentTower);
					} else if (unit.getDefinition().getCategory() == UnitCategory.SOLDIER) {
						scenario.soldierClicked(unit);
					}
					result = false;
				} else {
					if (selectedPos != null) {
						scenario.getGameController().getEngine().getLayersManager()
								.getUnitsLayer().removeSprite(fieldSelection);
					}
					// Build buttons stack from y = 120 in steps of 66 on small screens or 84
					// otherwise. Below 480 px of height only two fit at the right edge and later
					// ones restart in a left column; between 480 and 599 three fit; from 600 all
					// go on the right.
					int bottom = 120;
					int towerNr = 0;

					int screenHeight = scenario.getGameController().getEngine()
							.getView().getHeight();
					int xPos;
					int yPos;
					String fieldIcon;
					if (scenario.canBuildHere(unitPos)) {
						for (UnitName availTower : scenario.getAvailableTowers(unitPos)) {
							// For example, with height 400 on a small screen the third tower
							// (towerNr 2) goes to x = 34, y = 120 + 66 * 0 = 120.
							if (towerNr > 1 && screenHeight < 480) {
								xPos = isSmallScreen() ? 34 : 46;
								yPos = bottom + (isSmallScreen() ? 66 : 84)
										* (towerNr - 2);
							} else if (towerNr > 2 && screenHeight >= 480
									&& screenHeight < 600) {
								xPos = isSmallScreen() ? 34 : 46;
								yPos = bottom + (isSmallScreen() ? 66 : 84)
										* (towerNr - 3);
							} else {
								// For example, on a large 800 px wide view the second tower
								// (towerNr 1) goes to x = 750, y = 120 + 84 = 204.
								xPos = scenario.getGameController().getEngine()
										.getView().getSize().x
										- MARGIN
										+ (isSmallScreen() ? 16 : 0);
								yPos = bottom + (isSmallScreen() ? 66 : 84)
										* towerNr;
							}
							towerNr++;
							Button button = new Button(
									new SingleTextureVO("other/ui",
											"tower_button"), new Vector2d(
											xPos, yPos),
									isSmallScreen() ? new Vector2d(50, 50)
											: new Vector2d(70, 70), scenario
											.getGameController().getEngine());
							// On small screens the button texture is then drawn at 100x100.
							if (isSmallScreen()) {
								button.getSprite().getModel()
										.setSize(new Vector2d(100, 100));
							}
							// Child 0 previews the tower's "normal" texture from its buildings
							// folder, and child 1 shows its cost. The cast assumes every available
							// tower name resolves to a TowerDefinition.
							button.getSprite().attachSprite(
									0,
									new Sprite(
											new SingleTextureVO("buildings/"+availTower.toString(), "normal"),
											new SpriteModel(
													new Vector2d(0, 6),
													(isSmallScreen() ? new Vector2d(
															30, 60)
															: new Vector2d(40,
																	80))),
											scenario.getGameController().getEngine()));
							int cost = ((TowerDefinition) scenario
									.getUnitsManager().getUnitType(availTower))
									.getCost();
							button.getSprite().attachSprite(
									1,
									new NumberSprite(
											isSmallScreen() ? new Vector2d(4,
													-16) : new Vector2d(15,-24),
										cost,
										"graysmall",
										scenario.getGameController()
												.getEngine()));
							buttons.put(button, availTower);
						}
						// If building is allowed but no tower is offered, the no-money selector is
						// shown. In all three cases the tile is still recorded as selected and the
						// tap returns true.
						if (towerNr > 0) {
							fieldIcon = "white_selector";
						} else {
							fieldIcon = "no_money_selector";
						}
					} else {
						fieldIcon = "prohibited_selector";
					}
					// Centres the selector on the tile: tile index times tile size, plus half a
					// tile.
					fieldSelection = new Sprite(new SingleTextureVO("other/ui",
							fieldIcon), new SpriteModel(unitPos.mul(
							TextureStatics.TILE_SIZE.intValue()).add(
							TextureStatics.TILE_SIZE.intValue() / 2)), scenario.getGameController().getEngine());
					scenario.getGameController().getEngine().getLayersManager().getUnitsLayer()
							.addSprite(fieldSelection);
					selectedPos = unitPos;
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public boolean onTouchUp(Vector2d start, Vector2d end) {

		// Commits the clamped drag offset so later taps and drags start from it.
		saveOffset();
		return true;
	}

	/**
	 * Update offset of the map
	 * 
	 * @param current
	 *            current drag position
	 */
	@Override
	public boolean onDrag(Vector2d current) {
		// Because setOffset adds oldOffset, each drag event is measured from the same touch-down
		// base, so successive events do not accumulate.
		Vector2d dragOffset = current.sub(scrollingPoint);
		setOffset(dragOffset);
		return true;
	}

	/**
	 * Sets current view offset.
	 * 
	 * @param offset
	 *            offset
	 */
	public void setOffset(Vector2d offset) {
		// Clamps both axes to at most zero, so the map never shifts right or down past its origin.
		newOffset = offset.add(oldOffset);
		int width = scenario.getGameMap().getWidthInTiles();
		int height = scenario.getGameMap().getHeightInTiles();
		View view = scenario.getGameController().getEngine().getView();
		if (getNewOffset().x > 0) {
			getNewOffset().setX(0);
		}
		if (getNewOffset().y > 0) {
			getNewOffset().setY(0);
		}
		// Lower bound on x: the offset may go no further negative than the map extent minus the
		// view width. For example, with a 32 pixel tile, 20 tiles and an 800 pixel view, the limit
		// is -(640 - 800) = 160. That is above zero, so the limit is taken as zero and the map
		// stays pinned at the left.
		if (getNewOffset().x < -(TextureStatics.TILE_SIZE.intValue() * width - view
				.getWidth())) {
			getNewOffset().setX(Math.min(0,
					-(TextureStatics.TILE_SIZE.intValue() * width - view.getWidth())));
		}
		// Same bound as for x, using map height against view height.
		if (getNewOffset().y < -(TextureStatics.TILE_SIZE.intValue() * height - view
				.getHeight())) {
			getNewOffset().setY(Math.min(0,
					-(TextureStatics.TILE_SIZE.intValue() * height - view.getHeight())));
		}
		horizontalScroller.setOffset(offset);
		verticalScroller.setOffset(offset);
	}

	/**
	 * Returns current view offset.
	 * 
	 * @return offset
	 */
	public Vector2d getOffset() {
		return oldOffset;
	}

	/**
	 * Saves last view offset.
	 */
	public void saveOffset() {
		// Shares the newOffset reference with oldOffset rather than copying its coordinates.
		oldOffset = getNewOffset();
	}

	/**
	 * Returns new offset after dragging
	 * 
	 * @return offset
	 */
	public Vector2d getNewOffset() {
		return newOffset;
	}

	@Override
	public boolean onTouchDown(Vector2d start) {
		scrollingPoint = start;
		return true;
	}

	/**
	 * Sets how much gold user has
	 * 
	 * @param gold
	 *            amount of gold
	 */
	public void setGold(int gold) {
		goldCounter.setNumber(gold);
	}

	/**
	 * Shows pause menu
	 */
	public void showPause() {
		// The shadow covers the whole view and the play button sits at its centre. The pause
		// branch of onTap removes both.
		Vector2d pos = scenario.getGameController().getEngine().getView().getCenter();
		shadow = new Sprite(new SingleTextureVO("other/ui", "shadow"),
				new SpriteModel(pos, scenario.getGameController().getEngine().getView()
						.getSize()), scenario.getGameController().getEngine());
		scenario.getGameController().getEngine().getLayersManager().getUserLayer()
				.addSprite(shadow);
		playButton = new Button(new SingleTextureVO("other/ui", "playbig"),
				pos, scenario.getGameController().getEngine());
	}

	/**
	 * Shows message
	 * 
	 * @param msg
	 *            message
	 * @param gameStats
	 *            game statistics
	 */
	public void showMessage(String msg, GameStats gameStats) {
		// The shadow is always added. The stats panel, titled by the texture named in msg, is
		// built only when gameStats is non-null, and its children are positioned relative to the
		// panel.
		Vector2d pos = scenario.getGameController().getEngine().getView().getCenter();
		shadow = new Sprite(new SingleTextureVO("other/ui", "shadow"),
				new SpriteModel(pos, scenario.getGameController().getEngine().getView()
						.getSize()), scenario.getGameController().getEngine());
		scenario.getGameController().getEngine().getLayersManager().getUserLayer()
				.addSprite(shadow);
		if (gameStats != null) {			
			messageSprite = new Sprite(new SingleTextureVO("other/ui",
					"stats"), new SpriteModel(pos.add(new Vector2d(-10, 50))),
					scenario.getGameController().getEngine());
			Sprite titleSprite = new Sprite(new SingleTextureVO("other/ui", msg), new SpriteModel(
					new Vector2d(15, 100)),scenario.getGameController().getEngine());
			messageSprite.attachSprite(0, titleSprite);
			scenario.getGameController().getEngine().getLayersManager().getUserLayer()
					.addSprite(messageSprite);
			messageSprite.attachSprite(1,
					new NumberSprite(new Vector2d(-40, 38), gameStats.getScore(), "graysmall", scenario.getGameController().getEngine()));
			messageSprite.attachSprite(2,
					new NumberSprite(new Vector2d(-40, -55), gameStats.getKilled(), "graysmall", scenario.getGameController().getEngine()));
			messageSprite.attachSprite(3,
					new NumberSprite(new Vector2d(-40, -104), gameStats.getLost(), "graysmall", scenario.getGameController().getEngine()));
			messageSprite.attachSprite(4,
					new NumberSprite(new Vector2d(108, 38), gameStats.getBuild(), "graysmall", scenario.getGameController().getEngine()));
			messageSprite.attachSprite(5,
					new NumberSprite(new Vector2d(108, -6), gameStats.getRepaired(), "graysmall", scenario.getGameController().getEngine()));
			messageSprite.attachSprite(6,
					new NumberSprite(new Vector2d(108, -55), gameStats.getUpgraded(), "graysmall", scenario.getGameController().getEngine()));
			messageSprite.attachSprite(7,
					new NumberSprite(new Vector2d(108, -104), gameStats.getSold(), "graysmall", scenario.getGameController().getEngine()));
			// The stored time is a duration in milliseconds, shown as whole minutes and seconds.
			int minutes = (int) (gameStats.getTime() / 60000);
			int seconds = (int) (gameStats.getTime() / 1000 % 60);
			if(minutes > 9) {
				messageSprite.attachSprite(8,
						new NumberSprite(new Vector2d(-40, -6), minutes, "graysmall", scenario.getGameController().getEngine()));
				
			} else {
				messageSprite.attachSprite(8,
						new NumberSprite(new Vector2d(-40, -6), 0, "graysmall", scenario.getGameController().getEngine()));
				messageSprite.attachSprite(9,
						new NumberSprite(new Vector2d(-20, -6), minutes, "graysmall", scenario.getGameController().getEngine()));
			}
			if(seconds > 9) {
				messageSprite.attachSprite(10,
						new NumberSprite(new Vector2d(10, -6), seconds, "graysmall", scenario.getGameController().getEngine()));				
			} else {
				messageSprite.attachSprite(10,
						new NumberSprite(new Vector2d(10, -6), 0, "graysmall", scenario.getGameController().getEngine()));				
				messageSprite.attachSprite(11,
						new NumberSprite(new Vector2d(30, -6), seconds, "graysmall", scenario.getGameController().getEngine()));				
			}
			// onTap hit-tests this child to end the game.
			messageSprite.attachSprite(GameStatics.CONTINUE,
					new Sprite(new SingleTextureVO("other/ui", "continue"), new SpriteModel(
							new Vector2d(10, -160)),scenario.getGameController().getEngine()));						
		}
	}

	/**
	 * Removes message from ui
	 */
	public void removeMessage() {
		// Only detaches the sprites from the layer; shadow and messageSprite keep their
		// references, so sizeChanged still repositions them.
		scenario.getGameController().getEngine().getLayersManager().getUserLayer()
				.removeSprite(shadow);
		scenario.getGameController().getEngine().getLayersManager().getUserLayer()
				.removeSprite(messageSprite);
	}

	@Override
	public boolean onLongTouchDown(Vector2d point) {
		return false;
	}

	/**
	 * Maps shooting frequency 7, 10, 15 and 20 to levels 4, 3, 2 and 1, with any other value
	 * giving 0, then adds one when missile speed exceeds 18. Frequency 10 with missile speed 20
	 * gives 4.
	 */
	private int calculateTowerSpeed(int frequency, int missileSpeed) {
		int speed = 0;
		switch (frequency) {
		case 7:
			speed = 4;
			break;
		case 10:
			speed = 3;
			break;
		case 15:
			speed = 2;
			break;
		case 20:
			speed = 1;
			break;
		}
		if (missileSpeed > 18) {
			speed++;
		}
		return speed;
	}

	private void createTowerInfoSprite(Tower tower) {
		Vector2d point = tower.getPosition().mul(TextureStatics.TILE_SIZE.intValue());
		int screenWidth = scenario.getGameController().getEngine().getView()
				.getSize().x;
		// The action row defaults to x = -58, moves to -100 within 120 px of the right edge and to
		// 0 left of x = 40, and sits above or below depending on whether the tower is within 100
		// px of y = 0.
		int upgradeSpritePos = -58;
		int yPos = 90;
		// position on screen decides where the toolkit buttons are placed
		Vector2d screenPoint = point.add(getOffset());
		if (screenPoint.x > screenWidth - 120) {
			upgradeSpritePos = -100;
		} else if (screenPoint.x < 40) {
			upgradeSpritePos = 0;
		}
		if (screenPoint.y < 100) {
			yPos = 90;
		} else {
			yPos = -90;
		}
		// Moves to the tile centre so the range circle is centred on the tower.
		point = point.add(TextureStatics.TILE_SIZE.intValue() / 2);
		TowerDefinition towerType = tower.getDefinition();
		// Diameter is range tiles on each side, plus the tower's own tile, plus 10. Range 3 with a
		// 32 px tile gives 192 + 32 + 10 = 234.
		int rangeSize = towerType.getRange().intValue() * TextureStatics.TILE_SIZE.intValue() * 2
				+ TextureStatics.TILE_SIZE.intValue() + 10;

		infoSprite = new Sprite(new SingleTextureVO("other/ui", "rangeshow"),
				new SpriteModel(point, new Vector2d(rangeSize)), scenario
						.getGameController().getEngine());
		scenario.getGameController().getEngine().getLayersManager().getInfoLayer()
				.addSprite(infoSprite);

		TowerDefinition towerUpgradeType = (TowerDefinition) scenario
				.getUnitsManager().getUnitType(tower.getDefinition().getUpgrade());
		// Level bars rescale the stats: life / 10 - 2 and damage / 2 - 4, so life 50 gives 3 and
		// damage 14 gives 3. The upgrade values default to the current ones when no upgrade type
		// exists.
		int life = towerType.getLife().intValue() / 10 - 2;
		int upgradeLife = life;
		int damage = tower.getDefinition().getDamage().intValue() / 2 - 4;
		int upgradeDamage = damage;
		int speed = calculateTowerSpeed(tower.getDefinition()
				.getShootingFrequency(), tower.getDefinition().getMissileSpeed());
		int upgradeSpeed = speed;
		int range = towerType.getRange();
		int upgradeRange = range;
		if (towerUpgradeType != null) {
			upgradeLife = towerUpgradeType.getLife().intValue() / 10 - 2;
			upgradeDamage = towerUpgradeType.getDamage().intValue() / 2 - 4;
			upgradeRange = towerUpgradeType.getRange();
			upgradeSpeed = calculateTowerSpeed(towerUpgradeType
					.getShootingFrequency(), towerUpgradeType.getMissileSpeed());
		}
		LevelSprite lifeSprite = new LevelSprite(new Vector2d(-34, 45), "life",
				life, upgradeLife, scenario.getGameController().getEngine());
		LevelSprite damageSprite = new LevelSprite(new Vector2d(-34, 15),
				"damage", damage, upgradeDamage, scenario.getGameController()
						.getEngine());
		LevelSprite rangeSprite = new LevelSprite(new Vector2d(-34, -15),
				"range", range, upgradeRange, scenario.getGameController()
						.getEngine());
		LevelSprite speedSprite = new LevelSprite(new Vector2d(-34, -45),
				"speed", speed, upgradeSpeed, scenario.getGameController()
						.getEngine());
		infoSprite.attachSprite(1, lifeSprite);
		infoSprite.attachSprite(2, damageSprite);
		infoSprite.attachSprite(3, rangeSprite);
		infoSprite.attachSprite(4, speedSprite);
		// currentTower is assigned by onTap just before this call, so it is the same tower as the
		// parameter.
		int sellMoney = scenario.getMoneyForSell(currentTower);
		// Each action slot is attached only when its cost is positive. onTap checks the upgrade,
		// sell and repair slots for null, so a missing action simply cannot be clicked.
		if (sellMoney > 0) {
			Sprite sellSprite = new Sprite(new SingleTextureVO("other/ui",
					"sell"), new SpriteModel(new Vector2d(upgradeSpritePos,
					yPos)), scenario.getGameController().getEngine());
			infoSprite.attachSprite(TextureStatics.SpriteIds.SELL, sellSprite);
			// Shifts the number 8 px left when it has two or more digits.
			NumberSprite ns = new NumberSprite(new Vector2d(sellMoney < 10? 0 : -8, 0), sellMoney,
					"graysmall", scenario.getGameController()
							.getEngine());
			sellSprite.attachSprite(0, ns);
		}
		int upgradeMoney = scenario.getMoneyForUpgrade(currentTower);
		if (upgradeMoney > 0) {
			// Actions are spaced 65 px apart: sell at the base position, upgrade at +65 and repair
			// at +130.
			Sprite upgradeSprite = new Sprite(new SingleTextureVO("other/ui",
					"upgrade"), new SpriteModel(new Vector2d(
					upgradeSpritePos + 65, yPos)), scenario
					.getGameController().getEngine());
			infoSprite
					.attachSprite(TextureStatics.SpriteIds.UPGRADE, upgradeSprite);
			NumberSprite ns = new NumberSprite(new Vector2d(upgradeMoney < 10? 0 : -8, 0),
					upgradeMoney, "graysmall", scenario
							.getGameController().getEngine());
			upgradeSprite.attachSprite(0, ns);
		}
		int repairMoney = scenario.getMoneyForRepair(currentTower);
		if(repairMoney > 0) {
			Sprite repairSprite = new Sprite(new SingleTextureVO("other/ui", "repair"), new SpriteModel(
					new Vector2d(upgradeSpritePos + 130, yPos)), scenario.getGameController().getEngine());
			infoSprite.attachSprite(TextureStatics.SpriteIds.REPAIR, repairSprite);
			NumberSprite ns = new NumberSprite(new Vector2d(repairMoney < 10? 0 : -8, 0),
					repairMoney, "graysmall", scenario
							.getGameController().getEngine());
			repairSprite.attachSprite(0, ns);
			
		}
	}

	/**
	 * Set visibility of button which sends extra wave
	 * 
	 * @param visible
	 *            true if button is enabled
	 * @param waveTime
	 *            time until the next wave
	 */
	public void setNextWaveVisibility(boolean visible, int waveTime) {
		// Showing the button recreates it if hidden, scales the animator speed by waveTime over
		// the sprite's animation length, and refreshes the gold label in child slot 0.
		if (visible) {
			if (nextWave == null) {
				createNextWaveButton();
			}
			nextWaveAnimate.setSpeed(waveTime
					/ nextWave.getSprite().getAnimationLength());
			nextWave.getSprite().attachSprite(
					0,
					new NumberSprite(new Vector2d(15, -24), scenario
							.calculateGoldForNextWave(
									nextWaveAnimate.getNum(),
									nextWaveAnimate.getAnimationLenght()),
							"graysmall", scenario.getGameController()
									.getEngine()));
		} else if (nextWave != null) {
			nextWave.remove();
			nextWave = null;
			nextWaveAnimate = null;
		}
	}

	/**
	 * Whenever screen size changed this method is invoked.
	 * 
	 * @param width
	 *            new width
	 * @param height
	 *            new height
	 */
	public void sizeChanged(int width, int height) {
		// Repositions every HUD element from the current view size, using the same margins as the
		// constructor.
		horizontalScroller.sizeChanged(width, height, getOffset());
		verticalScroller.sizeChanged(width, height, getOffset());
		goldCounter.getModel().setPosition(
				new Vector2d(MARGIN + 4, scenario.getGameController()
						.getEngine().getView().getSize().y
						- YMARGIN));
		goldIcon.getModel()
				.setPosition(
						new Vector2d(25, scenario.getGameController()
								.getEngine().getView().getSize().y
								- YMARGIN));
		Vector2d pausePlayButtonPosition = scenario.getGameController()
				.getEngine().getView().getSize()
				.sub(new Vector2d(MARGIN, YMARGIN));

		pausePlayButtonPosition
				.setX(pausePlayButtonPosition.x - TextureStatics.TILE_SIZE.intValue() - 18);
		pauseButton.getSprite().getModel().setPosition(pausePlayButtonPosition);
		speedUpButton.getSprite().getModel().setPosition(pausePlayButtonPosition.sub(new Vector2d(58, 0)));
		if (nextWave != null) {
			nextWave.getSprite()
					.getModel()
					.setPosition(
							scenario.getGameController().getEngine()
									.getView().getSize().sub(MARGIN));
		}
		if (shadow != null) {
			shadow.getModel().setPosition(
					scenario.getGameController().getEngine().getView().getCenter());
			shadow.getModel().setSize(scenario.getGameController().getEngine().getView().getSize());
		}
		if (messageSprite != null) {
			messageSprite
					.getModel()
					.setPosition(scenario.getGameController().getEngine().getView().getCenter());
		}
		// Recomputes and clamps newOffset for the new view size. oldOffset, used by taps, changes
		// only on the next saveOffset.
		setOffset(OFFSET);
		// Passes the new width and height to the event manager.
		scenario.getGameController()
				.getEngine()
				.getEventManager()
				.notifyScreenChangedPosition(
						new Vector2d(scenario.getGameController().getEngine().getView().getWidth(), scenario
								.getGameController().getEngine().getView().getHeight()));
		if (mapBoard != null) {
			mapBoard.getModel().setPosition(new Vector2d(50, scenario.getGameController().getEngine().getView().getSize().y - 110));			
		}
	}

	@Override
	public void onSpriteChanged(SpriteModifier modifier) {
		// Each frame change of the clock replaces child 0 with a freshly calculated reward, so the
		// label keeps pace with the animation.
		if (modifier == nextWaveAnimate) {
			nextWave.getSprite().attachSprite(
					0,
					new NumberSprite(new Vector2d(15, -24), scenario
							.calculateGoldForNextWave(
									nextWaveAnimate.getNum(),
									nextWaveAnimate.getAnimationLenght()),
							"graysmall", scenario.getGameController()
									.getEngine()));
		}
	}

	/**
	 * Only resets the icon; the engine's game speed is left as it is.
	 */
	public void setNormalSpeedIcon() {
		speedUpButton.getSprite().setTextureName(new SingleTextureVO("other/ui", "speedup"));
	}
}
