/*
 * Serializable state of a regular game: a list of layers, the background settings, progress and
 * the current layer and group choices. Index-based accessors check bounds and return null or false
 * instead of throwing, and setShow ignores bad indexes. The layer list can be swapped wholesale
 * with values(List) or appended to from resource layers with valuesTo.
 */
package com.ixtafen.color.diamond.superui.model.config.game;

import com.ixtafen.color.diamond.superui.model.config.res.GameResLayerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameConfigInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 8961474334571451511L;
    public String code;
    public int finishNum = 0;
    public String bgColorArray;
    public float progress;
    public String bgImage;
    public String indexImage;
    public int textureId = 1;
    /**
     * Defaults to 1, so getNowLayerCircleList returns null until at least two layers exist or this
     * is changed.
     */
    public int layerPosition = 1;
    public String bgColor;
    public int chooseGroup = 0;

    public int bgType;
    public float boxWidth;
    public float boxHeight;
    /**
     * Starts synchronized, but values(List) can replace it with any list, and iterating a
     * synchronized list still needs external locking.
     */
    private List<LayerInfo> layerInfoList = Collections.synchronizedList(new ArrayList<>());

    public List<LayerInfo> values() {
        return layerInfoList;
    }

    public void add(LayerInfo layerInfo) {
        // The null check covers a list cleared through values(null).
        if (layerInfoList != null)layerInfoList.add(layerInfo);
    }

    public void values(List<LayerInfo> layerInfoList) {
        this.layerInfoList = layerInfoList;
    }

    /**
     * Converts each resource layer with toLayerInfo and appends it, keeping any layers already
     * present.
     */
    public void valuesTo(List<GameResLayerInfo> gameResLayerInfoList) {
        for (GameResLayerInfo gameResLayerInfo : gameResLayerInfoList) {
            add(gameResLayerInfo.toLayerInfo());
        }
    }

    public List<CircleInfo> getNowLayerCircleList(){
        if (layerPosition >= 0 && layerPosition < layerInfoList.size()){
            return layerInfoList.get(layerPosition).values();
        }
        return null;
    }

    public List<CircleInfo> getLayerCircleList(int i){
        if (i >= 0 && i < layerInfoList.size()){
            return layerInfoList.get(i).values();
        }
        return null;
    }

    /**
     * Sums each layer's circleNum field, not the size of its list, so the result can differ from
     * valuesAll().size() if circleNum is not kept in step.
     */
    public int getCircleNum() {
        int i = 0;
        for (LayerInfo layerInfo : values()) {
            i += layerInfo.circleNum;
        }
        return i;
    }

    /**
     * Object.clone is shallow, so the copy shares this layer list and its LayerInfo objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isShow(int layerPosition) {
        if (layerPosition >= 0 && layerPosition < layerInfoList.size()) {
            return layerInfoList.get(layerPosition).isShow;
        }
        return false;
    }

    public void setShow(int layerPosition, boolean state) {
        if (layerPosition >= 0 && layerPosition < layerInfoList.size()) {
            layerInfoList.get(layerPosition).isShow = state;
        }
    }

    /**
     * Builds a new flat list in layer order; the CircleInfo objects are shared with the layers.
     */
    public List<CircleInfo> valuesAll(){
        List<CircleInfo> circleInfoList = new ArrayList<>();
        for (LayerInfo layerInfo : values()){
            circleInfoList.addAll(layerInfo.values());
        }
        return circleInfoList;
    }
}
