/*
 * No-op gesture hooks that a subclass overrides as needed. The only method with a body links the
 * two onSingleMove forms, so a receiver may override either one. A subclass that overrides the
 * six-argument form without calling super stops the short form from being called.
 */
package com.ixtafen.color.diamond.superui.listener;

/**
 * Gesture callbacks of TouchGestureDetector, all empty, so a receiver overrides only those it
 * needs. Coordinates are view pixels; moved values are the change since the last event.
 */
public abstract class OnGestureListener {

    public void onDown(float x, float y) {
    }

    public void onDownLong(float x, float y) {
    }

    /**
     * The detector's form, with the down point first; it passes the move on to the short form.
     */
    public void onSingleMove(float downX, float downY, float movedX, float movedY, float x, float y) {
        // Drops the down point and reorders the arguments: the current x and y come first, then
        // the movement. Example: (10, 20, 3, 4, 13, 24) calls onSingleMove(13, 24, 3, 4).
        onSingleMove(x, y, movedX, movedY);
    }

    public void onSingleMove(float x, float y, float movedX, float movedY) {
    }

    public void onDrag(float x, float y, float downX, float downY, float movedX, float movedY) {
    }

    public void onDownLongMove(float x, float y, float downX, float downY, float movedX, float movedY) {
    }

    public void onPointerScale(float focusX, float focusY, float movedX, float movedY, float scaleFactor, float distance) {
    }

    public void onFling(float velocityX, float velocityY, float movedX, float movedY) {
    }

    public void onFlingUp(float velocityX, float velocityY) {
    }

    public void onFlingEnd(int pointerId) {
    }

    public void onCancelAnim() {
    }

    public void onTouchUp(int pointCount) {
    }
}
