/*
 * Palette entry pairing a color with its group, plus selection, background, visibility and
 * per-layer finish flags, with getters and setters over the public fields.
 */
package com.ixtafen.color.diamond.superui.model.ui;

import java.util.ArrayList;
import java.util.List;

public class ColorInfo {

    public int color;
    public int group;
    public boolean isSelect;
    public int bgType;
    /**
     * Null until assigned; getIsFinish and setIsFinish need it set and pos from 0 to its length
     * minus one, or they throw.
     */
    public boolean[] isFinish;
    public boolean isShow;
    /**
     * Each instance starts with its own empty list.
     */
    public List<Integer> layerPosition = new ArrayList<>();
    public ColorInfo() {
    }
    public ColorInfo(int color, int group) {
        this.color=color;
        this.group=group;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public boolean getIsFinish(int pos) {
        return isFinish[pos];
    }

    public void setIsFinish(boolean finish, int pos) {
        isFinish[pos] = finish;
    }

}
