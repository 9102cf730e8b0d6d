/*
 * One release hook, destroy, for views that keep resources until their owner lets them go.
 */
package com.ixtafen.color.diamond.superui.imp;

/**
 * A view that holds bitmaps or state to let go of when its screen closes.
 */
public interface BaseViewImp {

    void destroy();
}
