package com.ixtafen.color.diamond.superui.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointFEvaluator implements TypeEvaluator {

    private final PointF point = new PointF();

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        // Both values are cast to PointF, so any other type throws ClassCastException.
        return interpolate(t, (PointF) startValue, (PointF) endValue);
    }

    /**
     * Returns a point with x and y linearly interpolated at fraction {@code t}
     * between {@code p0} and {@code p1}. The same PointF instance is reused on every call.
     *
     * @param t The interpolating fraction.
     * @param p0 The start point.
     * @param p1 The end point.
     * @return The interpolated point.
     */
    public PointF interpolate(float t, PointF p0, PointF p1) {
        float dx = p0.x + t * (p1.x - p0.x);
        float dy = p0.y + t * (p1.y - p0.y);

        // The same instance comes back on every call, so keep a copy if needed after the next one.
        // Example: t=0.25 from (0,0) to (100,40) gives (25,10).
        point.set(dx, dy);
        return point;
    }
}
