/*
 * A plain texture row for the chooser. isSelect and isLock start false, and lockType is kept as
 * text.
 */
package com.ixtafen.color.diamond.superui.model.list.game;

/**
 * A texture (a tb_texture row) in the chooser, shown tinted with color.
 */
public class TXItemInfo {
    public int id;
    public int color;
    public String groupCode;
    public boolean isSelect;
    public boolean isLock;
    public String lockType;
}
