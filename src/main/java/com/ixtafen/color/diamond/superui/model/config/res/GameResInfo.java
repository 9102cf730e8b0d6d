/*
 * Serializable drawing description: a canvas width and height, an encryption flag, and an ordered
 * list of layers that grows through addLayer.
 */
package com.ixtafen.color.diamond.superui.model.config.res;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameResInfo implements Serializable {
    private static final long serialVersionUID = 8961474334571451511L;


    public float
            width = 0,
            height = 0;
    public boolean isEncryption=false;

    private List<GameResLayerInfo> layerList = new ArrayList<>();


    /**
     * Returns the backing list itself, so a caller that edits it changes this object's layers.
     */
    public List<GameResLayerInfo> values() {
        return layerList;
    }

    public void addLayer(GameResLayerInfo layerInfo) {
        layerList.add(layerInfo);

    }

}
