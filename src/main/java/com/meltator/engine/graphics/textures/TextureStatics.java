/*
 * Shared names for asset folders, file extensions, animation names, UI element names and font
 * styles that texture loading and sprites look up, plus the tile edge in pixels used to build the
 * map background.
 */
package com.meltator.engine.graphics.textures;

public interface TextureStatics {

	/**
	 * Asset folder holding ground images named '<type>.jpg' and tile sheets named '<number>.png',
	 * read when the background bitmap is built.
	 */
	String TILES_DIR = "tiles";
	/**
	 * Key under which TextureManager stores the generated background texture, and which
	 * replaceTextures queues for removal.
	 */
	String BACKGROUND = "background";
	
	String DIRECTION_N = "nn";
	String DIRECTION_NE = "ne";
	String DIRECTION_E = "ee";
	String DIRECTION_SE = "se";
	String DIRECTION_S = "ss";
	String DIRECTION_SW = "sw";
	String DIRECTION_W = "ww";
	String DIRECTION_NW = "nw";
	String DIRECTION_C = "cc";
	
	String TOWER_NORMAL_TEXTURE = "normal";
	
	/**
	 * Edge of one map tile in pixels; the background bitmap is the map size in tiles times this.
	 */
	Integer TILE_SIZE = 64;
	
	/**
	 * Sprite ids for the tower action buttons.
	 */
	interface SpriteIds {
		
		int UPGRADE = 8;
		int REPAIR = 7;
		int SELL = 6;
		
	}
	
	interface Categories {
		
		String SOLDIERS = "soldiers/";
		String BUILDINGS = "buildings/";
		String MAP = "map/";
		
	}
	
	interface SoldierAnimationCategory {
		
		String STOPPED = "stopped";
		String ATTACK = "attack";
		String DEATH = "death";
		String MOVING = "walking";
		
	}
	
	interface MapCategory {
		String MAP = "map/";
	}
	
	interface FileTypes {

		/**
		 * TextureManager decodes only PNG and JPG files from a unit folder and skips other
		 * extensions.
		 */
		String PNG = "png";
		String TILESET = "tileset";
		String JPG = "jpg";
		
	}

	interface OtherCategory {
		
		/**
		 * Asset folders; NUMBERS and LOADING are read first by TextureManager to draw loading
		 * progress.
		 */
		String COMMON = "other/common";
		String LOADING = "other/loading";
		String NUMBERS = "other/numbers";
		String FLAME = "flame";
		String TREE = "other/tree";
		String LIFE = "life";
		String UI = "other/ui";
		
		interface UIElements {
			
			String MAP_BOARD = "map_board";
			String STAR1 = "star1";
			String STAR2 = "star2";
			String PAUSE = "pause";
			String SPEEDUP = "speedup";
			String SPEED = "speed";
			String LIFE = "life";
			String GOLD = "gold";
			String POINTER_RED = "pointer_red";
			String POINTER_WHITE = "pointer_white";
			String TARGET = "target";
			String NEXT_WAVE = "next_wave";
			String MEDAL = "medal";
			String SOLUTION = "solution";
			String DAMAGE = "damage";
			String TOWER_BUTTON = "tower_button";
			String UPGRADE = "upgrade";
			String REPAIR = "repair";
			String SELL = "sell";
			String WHITE_SELECTOR = "white_selector";
			String CONTINUE = "continue";
			String STATS = "stats";
			String NO_MONEY_SELECTOR = "no_money_selector";
			String PROHIBITED_SELECTOR = "prohibited_selector";
			String RANGE = "range";
			String CLOCK = "clock";
			String PLAY = "play";
			String PLAYBIG = "playbig";
			String SCROLL = "scroll";
			String RANGESHOW = "rangeshow";
			
		}
		
	}
	
	interface FontStyle {
		
		String SMALL = "small";
		String BIG = "big";
		String GRAYSMALL = "graysmall";
		String GRAYBIG = "graybig";
		
	}
}
