/*
 * Records one undoable edit. type selects among single-item, group, delete, add and list changes.
 * The matching fields hold the circle snapshots before and after the edit, the group change
 * targets, or a list of circles.
 */
package com.ixtafen.color.diamond.superui.model.config.game_free;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameFreeHistoryInfo {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_DEL = 2;
    public static final int TYPE_ADD = 3;
    public static final int TYPE_ADD_LIST = 4;
    public static final int TYPE_DEL_LIST = 5;


    public int type;

    public GameFreeCircleInfo gameFreeCircleInfoOld;
    public GameFreeCircleInfo gameFreeCircleInfoNew;

    //group
    public int groupIdBase;
    public int groupIdNew;
    public int textureIdNew;
    public int colorNew;
    public GameFreeCircleInfo gameFreeCircleInfoBase;
    private Map<Integer, GameFreeCircleInfo> circleInfoMap = new HashMap<>();
    private List<GameFreeCircleInfo> gameFreeCircleInfoList = new ArrayList<>();

    /**
     * Keys combine layer and circle id as layerId * 10000 + id; for example, layer 2 with id 15
     * gives 20015. A later circle with the same key replaces the earlier one.
     */
    public void addGroupAll(List<GameFreeCircleInfo> list) {
        for (GameFreeCircleInfo info : list) {
            int key = info.layerId * 10000 + info.id;
            circleInfoMap.put(key, info);
        }
    }

    /**
     * Uses the same key formula as addGroupAll and returns null when no stored circle matches.
     */
    public GameFreeCircleInfo getGroupValue(GameFreeCircleInfo circleInfo) {
        int key = circleInfo.layerId * 10000 + circleInfo.id;
        if (circleInfoMap.containsKey(key)) {
            return circleInfoMap.get(key);
        }
        return null;
    }

    public Map<Integer, GameFreeCircleInfo> getGroupValues() {
        return circleInfoMap;
    }

    public void addAllList(List<GameFreeCircleInfo> list) {
        gameFreeCircleInfoList.addAll(list);
    }

    public List<GameFreeCircleInfo> allList() {
        return gameFreeCircleInfoList;
    }

}
