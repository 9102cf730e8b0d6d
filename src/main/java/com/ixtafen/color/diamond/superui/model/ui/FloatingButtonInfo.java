/*
 * Holder that ties an ImageView to its ValueAnimator, a ground value and a background type, read
 * and written through getters and setters.
 */
package com.ixtafen.color.diamond.superui.model.ui;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public class FloatingButtonInfo {
    private ImageView view;
    private int ground;
    private ValueAnimator valueAnimator;
    /**
     * Starts at -1 rather than the int default of 0.
     */
    private int bgType = -1;

    public ImageView getView() {
        return view;
    }

    public void setView(ImageView view) {
        this.view = view;
    }

    public int getGround() {
        return ground;
    }

    public void setGround(int ground) {
        this.ground = ground;
    }

    public ValueAnimator getValueAnimator() {
        return valueAnimator;
    }

    public void setValueAnimator(ValueAnimator valueAnimator) {
        this.valueAnimator = valueAnimator;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }
}
