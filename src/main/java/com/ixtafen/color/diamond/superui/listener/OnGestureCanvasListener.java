/*
 * Adds one optional hook to the base gestures: the canvas position and scale after each change. It
 * is empty by default.
 */
package com.ixtafen.color.diamond.superui.listener;

/**
 * The gestures of GestureCanvasController, plus each new canvas position and scale.
 */
public abstract class OnGestureCanvasListener extends OnGestureListener {

    public void onUpdateValue(float posX, float posY, float scale) {
    }
}
