/*
 * Loads unit animations and the map background from assets into OpenGL textures and keeps their
 * ids per unit name. replaceTextures records the wanted set of units and which loaded ones to
 * drop. loadTextures, called with the GL context, deletes the dropped textures and then loads one
 * missing unit per call while showing a loading percentage. When nothing is missing it sets up the
 * FPS counter and prepares the game scenario. Image strips are cut into frames by width, and a
 * failed upload is retried once after decoding switches from ARGB_4444 to RGB_565.
 */
package com.meltator.engine.graphics.textures.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.Log;

import com.meltator.engine.Engine;
import com.meltator.engine.graphics.impl.NumberSprite;
import com.meltator.engine.graphics.impl.Sprite;
import com.meltator.engine.graphics.model.impl.SpriteModel;
import com.meltator.engine.graphics.textures.TextureStatics;
import com.meltator.engine.util.Vector2d;
import com.meltator.game.FileManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class TextureManager {

	/**
	 * Static, so once a GL error switches this to RGB_565, every later decode in the process uses
	 * it too.
	 */
	private static BitmapFactory.Options BITMAP_OPTIONS = new BitmapFactory.Options();

	static {
		BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_4444;
	}
	
	/**
	 * Loaded textures keyed by unit folder name, plus BACKGROUND for the generated map image.
	 */
	private Map<String, UnitTextures> units = new HashMap<String, UnitTextures>();

	/**
	 * Names whose textures the next loadTextures call deletes; textureNames is the wanted set.
	 */
	private ArrayList<String> toRemove = new ArrayList<String>();
	private HashSet<String> textureNames = new HashSet<String>();

	private Engine engine;

	private BackgroundInfo background = null;

	/**
	 * Crop rectangle reused for every upload: u, v, width, height.
	 */
	private int[] cropWorkspace = new int[4];

	private long lastFrameTime = 0;
	private int framesCount = 0;

	private NumberSprite fpsSprite = null;
	private NumberSprite loadingSprite = null;
	private Sprite welcomeSprite = null;

	/**
	 * Units loaded in the current cycle, used for the loading percentage and reset when the cycle
	 * ends.
	 */
	private Integer textureCounter = 0;

	/**
	 * Set by replaceTextures and cleared only when loadTextures finds no unit missing.
	 */
	private boolean loadNewTextures = false;
	
	private int fpsArithmeticMeanSum = 0;
	private int fpsArithmeticMeanNumber = 0;
	
	private boolean showFpsEnabled = false;

	public TextureManager(Engine engine) {
		this.engine = engine;
	}

	public UnitTextures getUnitTextures(SingleTextureVO singleTexture) {
		return units.get(singleTexture.getUnitName());
	}

	/**
	 * The drop set is the old names missing from the new list: {a,b} replaced by [b,c] drops a. A
	 * set background is always queued so it is rebuilt. No GL work happens until loadTextures
	 * runs.
	 */
	public void replaceTextures(List<String> names) {
		toRemove = new ArrayList<String>(textureNames);
		toRemove.removeAll(names);
		
		if (background != null) {
			toRemove.add(TextureStatics.BACKGROUND);
		}
		
		textureNames.clear();
		textureNames.addAll(names);

		loadNewTextures = true;
	}

	/**
	 * Clears only the bookkeeping; no GL texture is deleted here.
	 */
	public void releaseResources() {
		units.clear();
		toRemove.clear();
		textureNames.clear();
	}

	/**
	 * Called once per frame. When at least 1000 ms have passed, the frame count joins the running
	 * mean and restarts. tmpFramesCount keeps the count from before the restart for display, so 58
	 * frames in 1003 ms shows 58.
	 */
	public void showFPS() {
		framesCount++;
		int tmpFramesCount = framesCount;
		long time = SystemClock.uptimeMillis();
		long diffTime = time - lastFrameTime;

		if (diffTime >= 1000) {
			
			fpsArithmeticMeanNumber++;
			fpsArithmeticMeanSum += framesCount;
			
			lastFrameTime = time;
			framesCount = 0;
		}
		
		if (showFpsEnabled) {
			if (fpsSprite != null && diffTime >= 1000) {
				fpsSprite.setNumber(tmpFramesCount);
			}
		} else if (fpsSprite != null) {
			engine.getLayersManager().getUserLayer().removeSprite(fpsSprite);
			fpsSprite = null;
		}
	}

	/**
	 * Does nothing until replaceTextures sets loadNewTextures, and it needs the GL context because
	 * it deletes and creates textures.
	 */
	public void loadTextures(GL10 gl) {

		if (loadNewTextures) {
			// Deletes every frame texture of each queued unit, then drops the name from both maps
			// and the queue.
			Iterator<String> toRemoveIterator = toRemove.iterator();
			while (toRemoveIterator.hasNext()) {
				
				final String name = toRemoveIterator.next();
				final UnitTextures unitTextures = units.get(name);
				
				for (final String animationName : unitTextures.getAnimationNames()) {
					final int[] textureIds = unitTextures.getOpenglIds(animationName);
					gl.glDeleteTextures(textureIds.length, textureIds, 0);
				}
				
				textureNames.remove(name);
				units.remove(name);
				toRemoveIterator.remove();
			}

			// one unit is loaded per call so the loading progress can be drawn in between
			for (String name : textureNames) {
				if (!units.containsKey(name)) {
					// On the first missing unit of a cycle, it loads the number font, shows the
					// counter centred on screen, shows the loading image if that folder is wanted,
					// and builds the background before the unit.
					if (loadingSprite == null) {
						readUnitTextures(gl, TextureStatics.OtherCategory.NUMBERS);

						loadingSprite = new NumberSprite(new Vector2d(engine
								.getView().getWidth() / 2 - 50, engine
								.getView().getHeight() / 2 - 28), 0, engine);
						engine.getLayersManager().getUserLayer().addSprite(loadingSprite);

						if (textureNames.contains(TextureStatics.OtherCategory.LOADING)) {
							readUnitTextures(gl, TextureStatics.OtherCategory.LOADING);

							welcomeSprite = new Sprite(new SingleTextureVO(
									TextureStatics.OtherCategory.LOADING, "loading"),
									new SpriteModel(new Vector2d(engine
											.getView().getWidth() / 2,
											engine.getView().getHeight() / 2)),
									engine);
							engine.getLayersManager().getUserLayer().addSprite(
									welcomeSprite);
						}

						loadBackgroundTexture(gl);
					} else {
						// On later calls, 3 units loaded out of 12 names shows 25; multiplying
						// before dividing keeps integer division from giving 0.
						loadingSprite.setNumber(textureCounter * 100/ textureNames.size());
					}

					// Checked again because the setup above may already have loaded this name,
					// such as NUMBERS or LOADING.
					if (!units.containsKey(name)) {
						readUnitTextures(gl, name);
					}

					textureCounter++;
					return;
				}
			}
			
			// Reached only once every unit is loaded: sets up the FPS display and prepares the
			// scenario. The background is built here when no unit was missing.
			if (background != null && !units.containsKey(TextureStatics.BACKGROUND)) {
				loadBackgroundTexture(gl);
			}
			// The FPS display follows the saved 'fps' setting, which defaults to false.
			showFpsEnabled = Boolean.valueOf(FileManager.readSetting(engine.getActivity().getBaseContext(), "fps", "false"));
			fpsSprite = new NumberSprite(new Vector2d(30, 84), framesCount, TextureStatics.FontStyle.GRAYSMALL, engine);
			engine.getLayersManager().getUserLayer().addSprite(fpsSprite);

			// Asks for garbage collection after the many large bitmaps decoded during loading.
			Runtime.getRuntime().gc();

			// The scenario is prepared only after every wanted unit has textures.
			engine.getGameController().getGameScenario().prepare();
			engine.getLayersManager().getUserLayer().removeSprite(loadingSprite);

			if (welcomeSprite != null) {
				engine.getLayersManager().getUserLayer().removeSprite(welcomeSprite);
				welcomeSprite = null;
			}
			
			loadingSprite = null;
			textureCounter = 0;
			loadNewTextures = false;
		}
	}

	/**
	 * Reads every file in the unit's asset folder. Names are 'anim.ext' or 'anim.width.ext', where
	 * width is the frame width in pixels: 'walk.64.png' on a 256-pixel strip gives 4 frames. Other
	 * name shapes and other extensions are skipped. The unit is stored only if listing the folder
	 * succeeds; an IOException leaves it out of units.
	 */
	private void readUnitTextures(GL10 gl, String unitName) {

		AssetManager assetManager = engine.getContext().getAssets();

		UnitTextures unitTexture = new UnitTextures();

		try {
			for (String animationFileNameToRead : assetManager.list(unitName)) {
				String animationFileName = unitName + "/" + animationFileNameToRead;
				String animationName = "";
				String extension = "";
				int animationWidth = -1;

				String[] names = animationFileNameToRead.split("\\.");
				if (names.length >= 2) {
					if (names.length == 2) {
						animationName = names[0];
						extension = names[1];
					} else if (names.length == 3) {
						animationName = names[0];
						// A non-numeric middle part throws NumberFormatException.
						animationWidth = Integer.valueOf(names[1]);
						extension = names[2];
					}

					if (extension.equals(TextureStatics.FileTypes.JPG)
							|| extension.equals(TextureStatics.FileTypes.PNG)) {
						loadTexture(gl, animationFileName, animationWidth,
								animationName, unitTexture);
					}
				}
			}
			units.put(unitName, unitTexture);
		} catch (IOException e) {
		}
	}

	/**
	 * Decodes the image, cuts it into animationLength frames of animationWidth pixels and uploads
	 * each frame to its own texture id. Width -1 means a single frame as wide as the image.
	 */
	private void loadTexture(GL10 gl, String animationFileName,
			int animationWidth, String animationName, UnitTextures unitTexture) {
		try {
			InputStream is = engine.getContext().getAssets()
					.open(animationFileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, BITMAP_OPTIONS);
			is.close();

			if (animationWidth == -1) {
				animationWidth = bitmap.getWidth();
			}

			// Integer division drops leftover pixels: 200 / 64 gives 3 frames.
			int animationLength = bitmap.getWidth() / animationWidth;

			int[] textureIds = new int[animationLength];

			gl.glGenTextures(animationLength, textureIds, 0);

			for (int i = 0; i < animationLength; i++) {

				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);

				// Nearest filtering when shrinking and linear when enlarging; clamping stops
				// sampling from wrapping around the edges.
				gl.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
						GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
						GL10.GL_CLAMP_TO_EDGE);

				// A single frame uploads the bitmap itself without cutting a copy.
				if (animationLength == 1) {
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				} else {
					Bitmap animation = Bitmap.createBitmap(bitmap,
							animationWidth * i, 0, animationWidth,
							bitmap.getHeight());

					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, animation, 0);

					animation.recycle();
				}

				// The crop rectangle for OES draw-texture starts at v = height with a negative
				// height, which flips the frame vertically.
				cropWorkspace[0] = 0; // u
				cropWorkspace[1] = bitmap.getHeight(); // v
				cropWorkspace[2] = animationWidth; // w
				cropWorkspace[3] = -bitmap.getHeight(); // h

				((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D,
						GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropWorkspace, 0);
			}
			
			// glGetError returns the first error recorded since it was last read, so it may come
			// from calls before this method. On error the ids are deleted and the file is retried
			// once in RGB_565; if that is already the format, the animation is skipped.
			int error = gl.glGetError();
			if (error != GL10.GL_NO_ERROR) {
				
				showGlError(error);
				bitmap.recycle();
				gl.glDeleteTextures(animationLength, textureIds, 0);
				
				if (BITMAP_OPTIONS.inPreferredConfig == Bitmap.Config.ARGB_4444) {
					
					BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
					
					// The retry receives the resolved width, so frames are cut the same way.
					loadTexture(gl, animationFileName, animationWidth, animationName, unitTexture);
				}
				return;
			}

			// Stores the frame ids, the frame count and the size of one frame.
			unitTexture.addAnimation(animationName, textureIds, animationLength,
							new Vector2d(animationWidth, bitmap.getHeight()));

			bitmap.recycle();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a GL error code into its constant name for the log.
	 */
	private void showGlError(int error) {
		
		String errorName;
		
		if (error == GL10.GL_INVALID_ENUM) {
			errorName = "GL_INVALID_ENUM";
			
		} else if (error == GL10.GL_INVALID_VALUE) {
			errorName = "GL_INVALID_VALUE";
			
		} else if (error == GL10.GL_INVALID_OPERATION) {
			errorName = "GL_INVALID_OPERATION";
				
		} else if (error == GL10.GL_STACK_OVERFLOW) {
			errorName = "GL_STACK_OVERFLOW";
				
		} else if (error == GL10.GL_STACK_UNDERFLOW) {
			errorName = "GL_STACK_UNDERFLOW";
				
		} else if (error == GL10.GL_OUT_OF_MEMORY) {
			errorName = "GL_OUT_OF_MEMORY";
				
		} else {
			errorName = "unknown";
		}
		
		Log.e("TowerGameLog", "TowerGameLog errorName = " + errorName);
	}

	/**
	 * Paints the whole map into one bitmap of TILE_SIZE times the size in tiles. The ground image
	 * is drawn first, then each tile record is drawn from its sheet. The result becomes a single
	 * texture stored under BACKGROUND, replacing any earlier entry.
	 */
	private void loadBackgroundTexture(GL10 gl) {
		try {
			int groundType = background.getGroundType();

			int width = background.getSize().x;
			int height = background.getSize().y;

			byte[] tiles = background.getTiles();
			Bitmap bitmap = Bitmap.createBitmap(TextureStatics.TILE_SIZE
					* width, TextureStatics.TILE_SIZE * height,
					BITMAP_OPTIONS.inPreferredConfig);

			Canvas canvas = new Canvas(bitmap);
			int heightInPixels = bitmap.getHeight();

			InputStream is = engine.getContext().getAssets()
					.open(TextureStatics.TILES_DIR + "/" + groundType + "." + TextureStatics.FileTypes.JPG);
			Bitmap ground = BitmapFactory.decodeStream(is, null, BITMAP_OPTIONS);
			is.close();

			Paint paint = new Paint();

			// The ground is drawn at every fourth tile on both axes: a 10×6 map draws it at
			// columns 0, 4 and 8 and rows 0 and 4.
			for (int i = 0; i < width; i += 4) {
				for (int j = 0; j < height; j += 4) {
					canvas.drawBitmap(ground, TextureStatics.TILE_SIZE * i,
							TextureStatics.TILE_SIZE * j, paint);
				}
			}

			ground.recycle();

			HashMap<Integer, Bitmap> tileBitmaps = new HashMap<Integer, Bitmap>();
			HashMap<Integer, Bitmap> tileSubBitmaps = new HashMap<Integer, Bitmap>();

			// Each record is 5 bytes: x, y, size, sheet number and tile index. The bytes are
			// signed, and records with a sheet number below 1 are skipped.
			for (int i = 0; i < tiles.length; i += 5) {

				int tilePacketNr = tiles[i + 3];
				if (tilePacketNr < 1) {
					continue;
				}
				
				int x = tiles[i] * TextureStatics.TILE_SIZE;
				int y = tiles[i + 1] * TextureStatics.TILE_SIZE;
				int size = tiles[i + 2];

				int tileNr = tiles[i + 4];

				// The cache key is unique while tileNr stays within 0 to 255: sheet 2, tile 5
				// gives 517.
				int idx = tilePacketNr * 256 + tileNr;
				Bitmap tile = tileSubBitmaps.get(idx);
				if (tile == null) {
					Bitmap tileSheet = tileBitmaps.get(tilePacketNr);
					if (tileSheet == null) {
						
						is = engine.getContext().getAssets()
								.open(TextureStatics.TILES_DIR + "/" + tilePacketNr + "." + TextureStatics.FileTypes.PNG);
						tileSheet = BitmapFactory.decodeStream(is, null, BITMAP_OPTIONS);
						tileBitmaps.put(tilePacketNr, tileSheet);
						is.close();
					}

					// Tiles in a sheet are squares as tall as the sheet, laid side by side from
					// the left.
					int tileWidth = tileSheet.getHeight();

					tile = Bitmap.createBitmap(tileSheet, tileNr * tileWidth, 0, tileWidth, tileWidth);
					tileSubBitmaps.put(idx, tile);
				}

				// Centres a tile larger than its footprint: a 96-pixel tile on a size-1 (64-pixel)
				// cell shifts by 16 each way. Tile y counts from the bottom, so it is flipped
				// against the canvas height.
				int offset = (tile.getHeight() - TextureStatics.TILE_SIZE * size) / 2;
				canvas.drawBitmap(tile, x - offset, heightInPixels - y - TextureStatics.TILE_SIZE * size - offset, paint);
			}

			// Sheets and cut tiles are recycled only after all records are drawn, since later
			// records reuse them.
			for (Bitmap tile : tileSubBitmaps.values()) {
				tile.recycle();
			}

			for (Bitmap tileSheet : tileBitmaps.values()) {
				tileSheet.recycle();
			}

			int[] textureIds = new int[1];

			gl.glGenTextures(1, textureIds, 0);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			bitmap.recycle();

			cropWorkspace[0] = 0; // u
			cropWorkspace[1] = TextureStatics.TILE_SIZE * height; // v
			cropWorkspace[2] = TextureStatics.TILE_SIZE * width; // w
			cropWorkspace[3] = -TextureStatics.TILE_SIZE * height; // h

			((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropWorkspace, 0);

			int error = gl.glGetError();
			if (error != GL10.GL_NO_ERROR) {
				
				showGlError(error);
				
				if (BITMAP_OPTIONS.inPreferredConfig == Bitmap.Config.ARGB_4444) {
					
					// The retry rebuilds the whole background, including the canvas bitmap, in
					// RGB_565.
					BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
					
					loadBackgroundTexture(gl);
				}
				return;
			}
			
			Vector2d size = new Vector2d(TextureStatics.TILE_SIZE * width, TextureStatics.TILE_SIZE * height);

			UnitTextures unitTexture = new UnitTextures();

			// The background entry is stored with a frame count of 0 and the full bitmap size.
			unitTexture.addAnimation(TextureStatics.BACKGROUND, textureIds, 0, size);

			units.put(TextureStatics.BACKGROUND, unitTexture);

		} catch (IOException e) {
		}
	}

	/**
	 * Takes effect in the next load cycle, when the bitmap is built from this info.
	 */
	public void setBackground(BackgroundInfo background) {
		this.background = background;
	}
	
	/**
	 * Integer mean of the recorded per-second frame counts, or 0 before the first full second.
	 */
	public int getFpsArithmeticMean() {
		if (fpsArithmeticMeanNumber == 0) {
			return 0;
		}
		return fpsArithmeticMeanSum/fpsArithmeticMeanNumber;
	}
	
	/**
	 * Restarts the mean; FPS counting itself carries on.
	 */
	public void cleanFpsArithmeticMean() {
		fpsArithmeticMeanNumber = 0;
		fpsArithmeticMeanSum = 0;
	}
}
