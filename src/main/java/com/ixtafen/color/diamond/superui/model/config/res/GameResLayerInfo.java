/*
 * One layer of circles, held as GameResCircleInfo records. values reads or swaps the live list,
 * add and valuesTo(List) append to it, and valuesTo() and toLayerInfo read it to produce
 * CircleInfo lists or a LayerInfo.
 */
package com.ixtafen.color.diamond.superui.model.config.res;

import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game.LayerInfo;

import java.util.ArrayList;
import java.util.List;

public class GameResLayerInfo {
    public int
            id = 0;


    private List<GameResCircleInfo> circleList = new ArrayList<>();

    public List<GameResCircleInfo> values() {
        return circleList;
    }

    /**
     * Converts each circle, in order, into a new CircleInfo; the returned list is new, so changing
     * it leaves this layer untouched.
     */
    public List<CircleInfo> valuesTo() {
        List<CircleInfo> circleInfos = new ArrayList<>();
        for (GameResCircleInfo item :
                circleList) {
            circleInfos.add(item.toCircleInfo());
        }
        return circleInfos;
    }


    public void add(GameResCircleInfo gameResCircleInfo) {
        if (circleList != null) circleList.add(gameResCircleInfo);
    }


    /**
     * Replaces the list by reference. Passing null makes add and valuesTo do nothing and
     * getCircleNum throw.
     */
    public void values(List<GameResCircleInfo> circleList) {
        this.circleList = circleList;
    }

    /**
     * Appends a converted copy of each given circle after any existing ones instead of replacing
     * them; while the list is set, a null argument throws NullPointerException.
     */
    public void valuesTo(List<CircleInfo> circleInfos) {
        if (this.circleList != null) {
            for (CircleInfo item : circleInfos) {
                this.circleList.add(new GameResCircleInfo(item));
            }
        }
    }

    public int getCircleNum() {
        return circleList.size();
    }

    public LayerInfo toLayerInfo() {
        LayerInfo layerInfo = new LayerInfo();
        layerInfo.id = this.id;
        // circleNum comes from the list size at this moment, before the circles are handed to the
        // new LayerInfo.
        layerInfo.circleNum = this.circleList.size();
        layerInfo.valuesTo(circleList);
        return layerInfo;
    }
}
