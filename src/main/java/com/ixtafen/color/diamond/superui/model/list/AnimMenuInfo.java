/*
 * A plain value for one menu row, set in full by its constructor. title is any CharSequence, so
 * styled text is kept.
 */
package com.ixtafen.color.diamond.superui.model.list;

/**
 * One side-menu entry: type 0 is an icon, 1 an icon and a title, 2 a title.
 */
public class AnimMenuInfo {
    public int type;
    public int icon;
    public CharSequence title;
    public int tag;

    public AnimMenuInfo(int type, int icon, CharSequence title, int tag) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.tag = tag;
    }
}
