/*
 * Holds one game layer: its id, a declared circle count, a visibility flag and a synchronized
 * circle list. valuesTo converts resource circles and tags each with this layer's id.
 * CircleHistoryInfo later builds lookup keys from that tag and the circle id.
 */
package com.ixtafen.color.diamond.superui.model.config.game;

import com.ixtafen.color.diamond.superui.model.config.res.GameResCircleInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LayerInfo implements Serializable {
    private static final long serialVersionUID = 1241911607444837978L;
    public int id = 0;
    /**
     * Neither add nor valuesTo updates this count, yet GameConfigInfo.getCircleNum sums it.
     */
    public int circleNum = 0;
    public boolean isShow = true;

    private List<CircleInfo> circleInfoList = Collections.synchronizedList(new ArrayList<>());

    public List<CircleInfo> values() {
        return circleInfoList;
    }

    public void add(CircleInfo circleInfo) {
        // The null check covers a list cleared through values(null).
        if (circleInfoList != null) circleInfoList.add(circleInfo);
    }

    public void values(List<CircleInfo> circleInfoList) {
        this.circleInfoList = circleInfoList;
    }

    /**
     * Set id before calling: each circle's layerPosition is copied from it, and history keys are
     * built from layerPosition times 10000 plus the circle id.
     */
    public void valuesTo(List<GameResCircleInfo> gameResCircleInfoList) {
        for (GameResCircleInfo gameResCircleInfo : gameResCircleInfoList) {
            CircleInfo circleInfo = gameResCircleInfo.toCircleInfo();
            circleInfo.layerPosition = id;
            circleInfo.id = gameResCircleInfo.id;
            add(circleInfo);
        }
    }
}
