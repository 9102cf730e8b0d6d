/*
 * Holds one layer's ordered circles for BaseConfigInfo. values() returns the live list, so
 * anything added through it counts in getCircleNum. BaseConfigInfo only adds circles, leaving
 * layerId at 0 and isShow at false.
 */
package com.ixtafen.color.diamond.superui.model.config;

import java.util.ArrayList;
import java.util.List;

public class BaseLayerInfo {
    public int layerId;
    public boolean isShow;

    private List<BaseCircleInfo> circleInfoList = new ArrayList<>();

    public int getCircleNum() {
        return circleInfoList.size();
    }

    public List<BaseCircleInfo> values() {
        return circleInfoList;
    }

    public void add(BaseCircleInfo baseCircleInfo) {
        circleInfoList.add(baseCircleInfo);
    }
}
