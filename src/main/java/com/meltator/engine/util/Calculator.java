/*
 * Static geometry helpers for distances, box containment and heading angles, plus one shared
 * random generator.
 */
package com.meltator.engine.util;

import java.util.Random;

public class Calculator {
    private static Random random = new Random();

    /**
     * Rounds down, so (0,0) to (1,1) gives 1.0 rather than 1.414, while (0,0) to (3,4) gives 5.0.
     */
    public static double calculateDistance(Vector2d src, Vector2d dst) {
        return Math.floor(Math.sqrt(Math.pow(dst.x - src.x, 2) + Math.pow(dst.y - src.y, 2)));
    }

    public static double calculateEuclideanDistance(Vector2d src, Vector2d dst) {
        return Math.sqrt(Math.pow(dst.x - src.x, 2) + Math.pow(dst.y - src.y, 2));
    }

    /**
     * Tests against a box of the given size centred on pos, with its edges counted as inside.
     */
    public static boolean contains(Vector2d size, Vector2d pos, Vector2d point) {
        if (   point.x <= pos.x + size.x / 2 && point.x >= pos.x - size.x / 2
                && point.y <= pos.y + size.y / 2 && point.y >= pos.y - size.y / 2)
        return true;
        else
            return false;
    }

    /**
     * Returns degrees from +y turning toward +x, in 0 up to 360: a step of (1,0) gives 90, (-1,1)
     * gives 270+45=315, and equal points give 180.
     */
    public static double calcAngel(final VectorDouble2d v1, final VectorDouble2d v2) {
        double theta;
        if (v2.getX() - v1.getX() == 0)
        {
            if (v2.getY() > v1.getY())
                theta = 0;
            else
                theta = Math.PI;
        }
        else
        {
            theta = Math.atan((v2.getY() - v1.getY())/(v2.getX() - v1.getX()));
            if (v2.getX() > v1.getX())
                theta = (Math.PI/2) - theta;
            else
                theta = (3*Math.PI/2) - theta;
        }

        return (180 * theta) / Math.PI;
    }

   public static synchronized Random getRandom()
    {
        return random;
    }

}
