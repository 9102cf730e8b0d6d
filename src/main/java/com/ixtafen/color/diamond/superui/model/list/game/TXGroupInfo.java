/*
 * Collects the textures of one group code. items starts empty and addItem appends, so the list
 * keeps the order of the calls.
 */
package com.ixtafen.color.diamond.superui.model.list.game;

import java.util.ArrayList;
import java.util.List;

/**
 * A texture group (a tb_texture_group row) and its textures, as the texture chooser lists them.
 */
public class TXGroupInfo {
    public String code;
    public List<TXItemInfo> items = new ArrayList<>();

    public void addItem(TXItemInfo item) {
        items.add(item);
    }
}
