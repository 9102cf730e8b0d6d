/*
 * A plain row value. The constructor sets the layer, progress and choice, and type stays 0 unless
 * a caller changes it; a progress of 0.5 means half of the layer is filled.
 */
package com.ixtafen.color.diamond.superui.model.list.game;

/**
 * A row of the level's layer list: the layer, its fill progress (0..1) and whether it is shown.
 * type 0 is a layer row.
 */
public class LayerListInfo {
    public int type = 0;
    public int layerId;
    public float progress;
    public boolean isChoose;

    public LayerListInfo(int layerId, float progress, boolean isChoose) {
        this.layerId = layerId;
        this.progress = progress;
        this.isChoose = isChoose;
    }
}
