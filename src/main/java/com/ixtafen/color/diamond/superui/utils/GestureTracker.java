/*
 * Feeds raw MotionEvents into a TouchGestureDetector that reports back to this object, which
 * forwards down, single-move, touch-up and long-press callbacks to an optional external
 * OnGestureListener. It also holds one typed value that callers can attach to the gesture in
 * progress and later reset to null.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.content.Context;
import android.view.MotionEvent;

import com.ixtafen.color.diamond.superui.listener.OnGestureListener;

public class GestureTracker<T> extends OnGestureListener {
    private TouchGestureDetector detector;
    private OnGestureListener listener;
    private T value;

    public GestureTracker(Context context){
        detector = new TouchGestureDetector(context);
        // Registering itself is what routes the detector's callbacks through the overrides below.
        detector.setListener(this);
    }

    public void dispatchTouchEvent(MotionEvent ev){
        detector.onTouchEvent(ev);
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void clearValue() {
        value = null;
    }

    @Override
    public void onDown(float x, float y) {
        // The superclass handlers are called first for down and long press, but not for move and
        // touch-up.
        super.onDown(x, y);
        // With no listener set, the event is dropped without error.
        if(listener!=null){
            listener.onDown(x, y);
        }
    }

    @Override
    public void onSingleMove(float curX, float curY, float moveX, float moveY) {
        if(listener!=null){
            listener.onSingleMove(curX, curY, moveX, moveY);
        }
    }

    @Override
    public void onTouchUp(int action) {
        if(listener!=null){
            listener.onTouchUp(action);
        }
    }

    @Override
    public void onDownLong(float x, float y) {
        super.onDownLong(x, y);
        if(listener!=null){
            listener.onDownLong(x, y);
        }
    }

    public void setListener(OnGestureListener listener) {
        this.listener = listener;
    }
}
