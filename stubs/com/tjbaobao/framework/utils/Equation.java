// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

public class Equation {
    /** The distance between (x1, y1) and (x2, y2). */
    public static double getDistanceBy2Dot(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }
}
