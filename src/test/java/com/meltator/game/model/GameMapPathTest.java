/*
 * Builds small maps in memory and checks the path finder: paths step one tile at a time over free
 * tiles around rocks and water, prefer roads where roads cost less, and come back null when the
 * target can't be reached.
 */
package com.meltator.game.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.meltator.engine.map2d.impl.Path;
import com.meltator.engine.util.Vector2d;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class GameMapPathTest {

    /** A width x height grass map with the given tiles as (x, y, type) triples. */
    private static GameMap map(int width, int height, int... tiles) {
        // Each listed tile becomes a five-byte record holding x, y, a 1, the terrain type and a 0;
        // unlisted tiles stay grass.
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (int i = 0; i < tiles.length; i += 3) {
            records.write(tiles[i]);
            records.write(tiles[i + 1]);
            records.write(1);
            records.write(tiles[i + 2]);
            records.write(0);
        }
        return new GameMap(new MapInfo(new Vector2d(width, height), records.toByteArray(), 0));
    }

    private static Path path(GameMap map, int fx, int fy, int tx, int ty) {
        return map.getPathFinder().findPath(null, new Vector2d(fx, fy), new Vector2d(tx, ty));
    }

    private static void assertWalkable(GameMap map, Path path, Vector2d from, Vector2d to) {
        assertEquals(from, path.getPos(0));
        assertEquals(to, path.getPos(path.getLength() - 1));
        // Every step must be free according to blocked and differ from the one before by one tile
        // along a single axis, so diagonal moves and jumps fail.
        for (int i = 0; i < path.getLength(); i++) {
            assertEquals("step " + i + " is free", false, map.blocked(null, path.getX(i), path.getY(i)));
            if (i > 0) {
                int dx = Math.abs(path.getX(i) - path.getX(i - 1));
                int dy = Math.abs(path.getY(i) - path.getY(i - 1));
                assertEquals("step " + i + " is one straight move", 1, dx + dy);
            }
        }
    }

    @Test
    public void pathGoesAroundRocksAndWater() {
        // a wall at x = 2 from y = 0 to 3, open only at y = 4
        GameMap map = map(5, 5, 2, 0, GameMap.ROCKS, 2, 1, GameMap.WATER, 2, 2, GameMap.ROCKS, 2, 3, GameMap.ROCKS);
        Path path = path(map, 0, 0, 4, 0);
        assertWalkable(map, path, new Vector2d(0, 0), new Vector2d(4, 0));
        // Going down to y = 4, across to x = 4 and back up to y = 0 is 4 + 4 + 4 = 12 moves, so 13
        // positions counting the start.
        assertEquals(13, path.getLength());
    }

    @Test
    public void roadsArePreferredForTheirLowerCost() {
        // the straight line along y = 1 is grass; a road runs round it along y = 0
        GameMap map = map(6, 3,
                0, 0, GameMap.ROAD, 1, 0, GameMap.ROAD, 2, 0, GameMap.ROAD, 3, 0, GameMap.ROAD,
                4, 0, GameMap.ROAD, 5, 0, GameMap.ROAD, 5, 1, GameMap.ROAD);
        Path path = path(map, 0, 1, 5, 1);
        assertWalkable(map, path, new Vector2d(0, 1), new Vector2d(5, 1));
        // From step 1 on, every tile is road: up to (0, 0), along y = 0 to (5, 0) and down to (5,
        // 1) is 7 moves, or 8 positions, against 6 positions on the straight grass line.
        for (int i = 1; i < path.getLength(); i++) {
            assertEquals("step " + i + " is on the road", GameMap.ROAD, map.getTerrain(path.getPos(i)));
        }
        assertNotEquals(6, path.getLength());
    }

    @Test
    public void noPathToAWalledOffOrBlockedTarget() {
        GameMap map = map(5, 5, 3, 3, GameMap.ROCKS, 3, 4, GameMap.ROCKS, 4, 3, GameMap.WATER, 0, 4, GameMap.ROCKS);
        // The only neighbours of tile (4, 4) are (3, 4) and (4, 3), which are rock and water, so
        // it can't be reached; (0, 4) is itself rock.
        assertNull(path(map, 0, 0, 4, 4));
        assertNull(path(map, 0, 0, 0, 4));
    }
}
