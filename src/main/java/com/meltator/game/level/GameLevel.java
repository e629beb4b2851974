/*
 * Builds one level by reading a binary stream in a fixed field order and merging it with hardcoded
 * tower and soldier stats. load reads the starting units, the allowed tower and soldier names, the
 * waves and the objectives text. It then registers only the allowed definitions and their
 * textures. Difficulty must be set before load, because tower and soldier life are computed from
 * it during the call.
 */
package com.meltator.game.level;

import com.meltator.engine.util.Vector2d;
import com.meltator.game.model.unit.UnitVO;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameLevel {
	
	/**
	 * Defaults to 0; changing it after load leaves the definitions already built unchanged.
	 */
	private int difficulty = 0;
	private int levelNumber = 0;
	private Integer gold = 0;
	private Vector2d screenPosition = null;
	private List<String> textures = new ArrayList<String>();
	private Map<UnitName, TowerDefinition> towers = new TreeMap<UnitName, TowerDefinition>();
	private Map<UnitName, SoldierDefinition> soldiers = new TreeMap<UnitName, SoldierDefinition>();
	private List<Wave> waves = new ArrayList<Wave>();
	private List<UnitName> availableTowers = new ArrayList<UnitName>();
	private List<UnitName> availableSoldiers = new ArrayList<UnitName>();
	private ArrayList<UnitVO> unitsVO = new ArrayList<UnitVO>();
	private String objectives = new String();
	private boolean newGame = true;

	/**
	 * Must run only after unitsVO and availableTowers are filled. It skips towers that are not
	 * allowed, and copies the definition's life into each starting unit of that name, since load
	 * created those units with life 0.
	 */
	private void addTower(TowerDefinition tower) {

		// If the tower is available for this level
		if(availableTowers.contains(tower.getName())) {
			// Put it into the available towers
			towers.put(tower.getName(), tower);
			
			// Add the texture and update the unit vo
			textures.add("buildings/" + tower.getName().toString());
			for(UnitVO unit : unitsVO) {
				if(unit.getUnitName().equals(tower.getName()))
					unit.setLife(tower.getLife());
			}
		}
	}

	private void addSoldier(SoldierDefinition soldier) {
		
		// If the soldier is available for this level
		if(availableSoldiers.contains(soldier.getName())) {
			// Put it into the available soldiers
			soldiers.put(soldier.getName(), soldier);
			// Add the related texture
			textures.add("soldiers/" + soldier.getName().toString());
		}
	}
	
	/**
	 * Stream order is screen position (two bytes), gold (int), starting buildings, allowed towers,
	 * allowed soldiers, waves, then optional objectives. Counts are single signed bytes.
	 * Collections are appended to, not cleared, so a second call adds to the first call's data.
	 */
	public void load(Integer level, DataInputStream dis) throws IOException {

		this.levelNumber = level;
		
		// Read screen position
		this.screenPosition = new Vector2d(dis.readByte(), dis.readByte());

		// Read initial gold
		gold = dis.readInt();
		
		// Read initial units
		int buildingsCount = dis.readByte();
		for (int i = 0; i < buildingsCount; ++i) {
			// The byte indexes UnitName.values() directly, so it must be a valid ordinal or an
			// ArrayIndexOutOfBoundsException is thrown.
			UnitName name = UnitName.values()[dis.readByte()];
			unitsVO.add(new UnitVO(name, new Vector2d(dis.readByte(), dis.readByte()), 0));
			// Starting towers are allowed even when the list below omits them; a repeated name
			// does no harm, since addTower only checks contains.
			if(name.isTower())
				availableTowers.add(name);
		}

		// Read available towers
		int towerCount = dis.readByte();
		for (int i = 0; i < towerCount; ++i)
			availableTowers.add(UnitName.values()[dis.readByte()]);

		// Read available soldiers
		int soldiersCount = dis.readByte();
		for (int i = 0; i < soldiersCount; ++i)
			availableSoldiers.add(UnitName.values()[dis.readByte()]);

		// Hardcode common textures
		textures.add("other/numbers");
		textures.add("other/common");
		textures.add("other/ui");
		textures.add("other/tree");
		// Hardcode level texture
		textures.add("map/" + level);
		// The loading texture follows the map; tower and soldier textures are appended after it,
		// in the order of the calls below.
		textures.add("other/loading");

		// Hardcode towers
		addTower(new TowerDefinition(UnitName.bluetower, 60-(difficulty-2)*7, 18, 17, 10, 2, 11, MissileName.missile, false, UnitName.empty));
		// Arguments are name, life, damage, missile speed, shooting frequency, range, cost,
		// missile, standalone and upgrade. Life drops by 7 per difficulty step above 2, e.g. this
		// one is 50-(0-2)*7 = 64 at difficulty 0 and 36 at difficulty 4.
		addTower(new TowerDefinition(UnitName.bluetowerlite, 50-(difficulty-2)*7, 16, 17, 20, 1, 10, MissileName.missile, false, UnitName.bluetower));
		addTower(new TowerDefinition(UnitName.bluetowersmall, 50-(difficulty-2)*7, 14, 17, 20, 1, 17, MissileName.missile2, true, UnitName.bluetowerlite));
		addTower(new TowerDefinition(UnitName.canontower, 60-(difficulty-2)*7, 11, 22, 7, 3, 14, MissileName.missile3, false, UnitName.empty));
		addTower(new TowerDefinition(UnitName.canontowerlite, 60-(difficulty-2)*7, 11, 20, 10, 2, 14, MissileName.missile3, false, UnitName.canontower));
		addTower(new TowerDefinition(UnitName.canontowersmall, 40-(difficulty-2)*7, 9, 18, 15, 2, 20, MissileName.missile3, true, UnitName.canontowerlite));
		addTower(new TowerDefinition(UnitName.oldtower, 80-(difficulty-2)*7, 10, 18, 15, 2, 8, MissileName.arrow1, false, UnitName.empty));
		addTower(new TowerDefinition(UnitName.oldtowersmall, 70-(difficulty-2)*7, 8, 16, 20, 1, 12, MissileName.arrow1, true, UnitName.oldtower));
		addTower(new TowerDefinition(UnitName.roundtower, 60-(difficulty-2)*7, 16, 18, 10, 2, 10, MissileName.missile2, false, UnitName.empty));
		addTower(new TowerDefinition(UnitName.roundtowerlite, 60-(difficulty-2)*7, 16, 18, 20, 2, 10, MissileName.missile2, false, UnitName.roundtower));
		addTower(new TowerDefinition(UnitName.roundtowersmall, 40-(difficulty-2)*7, 14, 17, 20, 1, 16, MissileName.missile2, true, UnitName.roundtowerlite));
		addTower(new TowerDefinition(UnitName.townhall, 80-(difficulty-2)*7, 10, 18, 20, 2, 60, MissileName.missile2, true, UnitName.bigtownhall));
		addTower(new TowerDefinition(UnitName.bigtownhall, 100-(difficulty-2)*7, 12, 18, 10, 3, 40, MissileName.missile2, true, UnitName.empty));
		addTower(new TowerDefinition(UnitName.smalltownhall, 70-(difficulty-2)*7, 10, 18, 10, 1, 60, MissileName.arrow1, true, UnitName.empty));
		// Hardcode soldiers
		addSoldier(new SoldierDefinition(UnitName.blueknight, 100+difficulty*10, 2, 110, 5, 7, 20, 1, 1, 8));
		// Soldier arguments are name, life, speed, animation speed, score, damage, attack speed,
		// attack range, find-enemy range and aggression; life rises by 10 per difficulty level, so
		// darkdwarf at difficulty 3 has 60+30 = 90.
		addSoldier(new SoldierDefinition(UnitName.darkdwarf, 60+difficulty*10, 3, 100, 4, 4, 15, 1, 1, 8));
		addSoldier(new SoldierDefinition(UnitName.swordstan, 40+difficulty*10, 4, 90, 3, 3, 12, 1, 2, 8));
		addSoldier(new SoldierDefinition(UnitName.blackknight, 160+difficulty*10, 2, 110, 7, 9, 16, 1, 2, 6));
		addSoldier(new SoldierDefinition(UnitName.greenknight, 120+difficulty*10, 2, 110, 6, 8, 18, 1, 2, 7));
		// Find-enemy range is 2 below difficulty 2, otherwise 3.
		addSoldier(new SoldierDefinition(UnitName.bluearcher, 40+difficulty*10, 4, 90, 9, 3, 10, 3, difficulty<2?2:3, 10));

		// Read waves
		int wavesCount = dis.readByte();
		for(int i=0; i<wavesCount; ++i) {
			
			ArrayList<WaveUnit> units = new ArrayList<WaveUnit>();
			// The wave header is unit count then time; each unit after it is a name ordinal, x and
			// y, all single bytes.
			int unitCount = dis.readByte();
			int time = dis.readByte();
			for(int j=0; j<unitCount; ++j)
				units.add(new WaveUnit(UnitName.values()[dis.readByte()], Integer.valueOf(dis.readByte()), Integer.valueOf(dis.readByte())));
			
			waves.add(new Wave(time, units));
		}
		
		// Read objectives if data is available
		StringBuffer sb = new StringBuffer();
		// The text is an int length followed by that many readChar values; when no bytes are left,
		// objectives stays an empty string.
		if(dis.available() > 0) {
			int objectivesTextLenght = dis.readInt();
			for (int i = 0; i < objectivesTextLenght; i++)
				sb.append(dis.readChar());
		}
		objectives = sb.toString();
	}

	public Integer getGold() {
		return gold;
	}

	public Vector2d getScreenPosition() {
		return screenPosition;
	}

	/**
	 * Returns the internal list, not a copy, so changes made by callers show here; the other
	 * collection getters behave the same way.
	 */
	public List<String> getTextures() {
		return textures;
	}

	public Map<UnitName, TowerDefinition> getTowersDefinition() {
		return towers;
	}

	public Map<UnitName, SoldierDefinition> getSoldiersDefinition() {
		return soldiers;
	}

	public List<Wave> getWaves() {
		return waves;
	}

	public void setWaves(List<Wave> waves) {
		this.waves = waves;
	}

	public ArrayList<UnitVO> getUnits() {
		return unitsVO;
	}

	public int getLevelNumber() {
		return levelNumber;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public String getObjectives() {
		return objectives;
	}
	
	public void setNewGame(boolean newGame) {
		this.newGame = newGame;
	}

	public boolean isNewGame() {
		return newGame;
	}
}
