/*
 * Records one undoable step, of one of two kinds. A type 0 step is a single circle's color change,
 * held as old, new and base snapshots. A type 1 step is a background change for a whole group,
 * with its circles kept in a map keyed by layer and circle id. Callers choose which fields to read
 * by checking type.
 */
package com.ixtafen.color.diamond.superui.model.config.game;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleHistoryInfo {
    public int type = 0;//0:color,1:bg

    public CircleInfo circleInfoOld, circleInfoNew, circleInfoBase;

    public int bgTypeOld, bgTypeNew;
    public int group;

    /**
     * The key is layerPosition * 10000 + id; for example, layer 2 with circle 37 gives 20037. Keys
     * stay distinct only while circle ids are below 10000.
     */
    private Map<Integer, CircleInfo> circleInfoBGMap = new HashMap<>();

    /**
     * Fills only the color-change fields; group and both background types stay 0.
     */
    public CircleHistoryInfo(CircleInfo oldInfo, CircleInfo newInfo, CircleInfo baseInfo){
        type = 0;
        circleInfoOld = oldInfo;
        circleInfoNew = newInfo;
        circleInfoBase = baseInfo;
    }

    /**
     * The list must not be empty, because the group comes from its first element. The
     * bgTypeNew argument goes to the field of that name, while the field type is forced to 1.
     */
    public CircleHistoryInfo(List<CircleInfo> list, int bgTypeNew){
        this.type = 1;
        group = list.get(0).groupId;
        this.bgTypeNew = bgTypeNew;
        addGroupAll(list);
    }

    public CircleInfo getCircleInfoOld(){
        return circleInfoOld;
    }

    public void setCircleInfoOld(CircleInfo circleInfo){
        circleInfoOld = circleInfo;
    }

    public CircleInfo getCircleInfoNew() {
        return circleInfoNew;
    }

    public void setCircleInfoNew(CircleInfo circleInfo){
        circleInfoNew = circleInfo;
    }

    public CircleInfo base(){
        return circleInfoBase;
    }

    /**
     * Returns a stored circle only when the argument's group equals this record's group and its
     * key is present. For example, with group 3, a circle of group 3 on layer 1 with id 5 looks up
     * key 10005; a circle of group 4 gets null at once.
     */
    public CircleInfo groupValue(CircleInfo circleInfo){
        if (circleInfo.groupId != group) return null;
        int id = circleInfo.layerPosition * 10000 + circleInfo.id;
        if (circleInfoBGMap.containsKey(id)){
            return circleInfoBGMap.get(id);
        }
        return null;
    }

    /**
     * Does not check groupId. A later circle with the same layer and id replaces the earlier
     * entry.
     */
    public void addGroupAll(List<CircleInfo> circleInfos){
        for (CircleInfo circleInfo : circleInfos){
            int id = circleInfo.layerPosition * 10000 + circleInfo.id;
            circleInfoBGMap.put(id, circleInfo);
        }
    }
}
