/*
 * Per-game counters for builds, sales, repairs, upgrades, losses and kills, plus accumulated time,
 * score and a bonus flag. FileManager saves every counter except the flag and restores them
 * through the full constructor.
 */
package com.meltator.game;

public class GameStats {
	private int repaired = 0;
	private int sold = 0;
    private int upgraded = 0;
    private int build = 0;
    private int lost = 0;
    private int killed = 0;
    private long time = 0;
    private int score = 0;
    private boolean towersSurviveBonus = false;

    public GameStats() {
		
	}

	/**
	 * Parameters follow the order in which FileManager writes the stats, not the field order;
	 * swapping two ints would load values into the wrong counters.
	 */
	public GameStats(int build, int killed, int lost, int repaired, int score, int sold, int updgraded,
			long time) {
		this.build = build;
		this.killed = killed;
		this.lost = lost;
		this.repaired = repaired;
		this.score = score;
		this.sold = sold;
		this.upgraded = updgraded;
		this.time = time;
	}

	public int getRepaired() {
		return repaired;
	}	

	public int getUpgraded() {
		return upgraded;
	}

	public int getSold() {
		return sold;
	}

    public int getBuild() {
        return build;
    }

    public void increaseRepaired() {
		repaired++;
	}

	public void increaseSold() {
		sold++;
	}

    public void increaseUpgraded() {
        upgraded++;
    }

    public void increaseBuild() {
        build++;
    }

    public void increaseLost() {
        lost++;
    }

    public int getLost() {
        return lost;
    }

    public void increaseKilled() {
        killed++;
    }

    public int getKilled() {
        return killed;
    }

    /**
     * Adds to the running total instead of replacing it.
     */
    public void increaseTime(long time) {
        this.time += time;
    }

    public long getTime() {
        return time;
    }

    public void increaseScore(int score) {
        this.score += score;
    }

    public int getScore() {
        return score;
    }

    /**
     * No lower bound is applied, so the score can fall below zero.
     */
    public void decreaseScore(int score) {
        this.score -= score;
    }

    /**
     * Left out of the save format, so a loaded game starts with false.
     */
    public void setTowersSurviveBonus(boolean towersSurviveBonus) {
        this.towersSurviveBonus = towersSurviveBonus;
    }

    public boolean isTowersSurviveBonus() {
        return towersSurviveBonus;
    }
}
