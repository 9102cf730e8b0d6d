/*
 * Holds one circle of a level as a serialisable record with public fields. copy overwrites an
 * existing object instead of allocating a new one. The two setters change the fill state, as
 * direct field access also can.
 */
package com.ixtafen.color.diamond.superui.model.config.game;

import java.io.Serializable;

/**
 * One numbered circle of a level and its fill state. groupId is the colour number (shown + 1),
 * color the target colour and colorGray the unfilled grey. When isTinting, the circle is filled
 * with tintingColor on the texture bgType; isError marks a wrong fill. position is the fill order.
 */
public class CircleInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialised circles readable after changes that leave the
     * fields compatible.
     */
    private static final long serialVersionUID = 1L;
    public int id;
    public int groupId;
    public int color;
    public int colorGray;
    public float x, y, r;
    public int layerPosition;
    public int bgType;
    public boolean isTinting;
    public boolean isError;
    public int tintingColor;
    public int position;

    public CircleInfo() {
    }

    /**
     * Copies every field of src into this circle and returns this.
     */
    public CircleInfo copy(CircleInfo src) {
        id = src.id;
        groupId = src.groupId;
        color = src.color;
        colorGray = src.colorGray;
        x = src.x;
        y = src.y;
        r = src.r;
        layerPosition = src.layerPosition;
        bgType = src.bgType;
        isTinting = src.isTinting;
        isError = src.isError;
        tintingColor = src.tintingColor;
        position = src.position;
        // Returning this lets a caller write new CircleInfo().copy(src) to get a separate copy in
        // one expression.
        return this;
    }

    public int getColor() {
        return color;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public void setTinting(boolean tinting) {
        isTinting = tinting;
    }
}
