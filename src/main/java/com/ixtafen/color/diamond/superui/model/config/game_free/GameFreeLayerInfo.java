/*
 * Represents one drawing layer: its id, a visibility flag and a synchronized list of circles, with
 * maxCircleId tracking the largest circle id added through add.
 */
package com.ixtafen.color.diamond.superui.model.config.game_free;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameFreeLayerInfo implements Serializable {

    public int id;
    public boolean isShow;
    private final List<GameFreeCircleInfo> circleInfoList = Collections.synchronizedList(new ArrayList<GameFreeCircleInfo>());
    public int maxCircleId = 0;

    public GameFreeLayerInfo(int id, boolean isShow) {
        this.id = id;
        this.isShow = isShow;
    }

    public List<GameFreeCircleInfo> values() {
        return circleInfoList;
    }

    public boolean containsId(int id) {
        // Iterating a synchronized list needs a manual lock on the list itself, or a concurrent
        // add could break the loop.
        synchronized (circleInfoList) {
            for (GameFreeCircleInfo circleInfo : circleInfoList) {
                if (circleInfo.id == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public void add(GameFreeCircleInfo circleInfo) {
        // Position is the index the circle will occupy, taken before appending, so the first
        // circle gets 0.
        circleInfo.position = circleInfoList.size();
        circleInfoList.add(circleInfo);
        if (circleInfo.id > maxCircleId) {
            maxCircleId = circleInfo.id;
        }
    }

    public int getCircleNum() {
        return circleInfoList.size();
    }

    private static final long serialVersionUID = 231008818399000303L;


}
