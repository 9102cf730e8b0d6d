/*
 * Holds a whole drawing: canvas size and background settings, the current brush choices, up to
 * three layers each owning its circles, and a list of distinct colours whose index serves as a
 * group id. chooseLayer is shared state that addCircle, getCircleNewId and getNowLayerCircleList
 * use as a list index, so a layer must exist at that index before they run. Group methods walk
 * every circle in every layer and recolour or regroup those whose groupId matches.
 */
package com.ixtafen.color.diamond.superui.model.config.game_free;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameFreeConfigInfo implements Serializable, Cloneable {

    public float boxWidth = 1200f;
    public float boxHeight = 1200f;
    public int bgColor = 0xffffffff;
    public int bgImageAlpha = 80;
    public String code;
    public int chooseColor = 0xffffffff;
    public int chooseGroup = 0;
    public int chooseTextureId = 1;
    public int chooseLayer = 0;
    public boolean isGroupSwitch = false;
    public String imagePath = null;
    public String bgImagePath = null;
    public float baseCircleR = 50f;
    public long changeTime = 0;

    /**
     * A colour's index in this list is its group id (see getCircleGroupIdByColor); addColor never
     * adds a duplicate.
     */
    private final List<Integer> colorGroupList = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<GameFreeLayerInfo> layerInfoList = Collections.synchronizedList(new ArrayList<GameFreeLayerInfo>());

    public final List<GameFreeLayerInfo> values() {
        return layerInfoList;
    }

    public void add(GameFreeLayerInfo layerInfo) {
        layerInfoList.add(layerInfo);
    }

    public void addColor(int color) {
        if (!colorGroupList.contains(color)) {
            colorGroupList.add(color);
        }
    }

    /**
     * Gives the circle a fresh id from the chosen layer, tags it with that layer and appends it
     * there; throws IndexOutOfBoundsException when no layer sits at chooseLayer.
     */
    public void addCircle(GameFreeCircleInfo circleInfo) {
        circleInfo.setId(getCircleNewId());
        circleInfo.layerId = chooseLayer;
        layerInfoList.get(chooseLayer).add(circleInfo);
    }

    /**
     * Uses the circle's layerId as a list index, which lines up because addLayer gives each layer
     * its list position as id.
     */
    public void removeCircle(GameFreeCircleInfo circleInfo) {
        layerInfoList.get(circleInfo.layerId).values().remove(circleInfo);
    }

    public void changeLayerState(int layerId, boolean state) {
        if (layerId >= 0 && layerId < values().size()) {
            values().get(layerId).isShow = state;
            refChooseLayer();
        }
    }

    /**
     * The new layer takes the next index as its id and becomes the chosen layer; returns false
     * once three layers exist.
     */
    public boolean addLayer() {
        int layerId = values().size();
        if (layerId < 3) {
            add(new GameFreeLayerInfo(layerId, true));
            chooseLayer = layerId;
            return true;
        }
        return false;
    }

    public void delLayer(int layerId) {
        refChooseLayer();
    }

    /**
     * Picks the id of the last visible layer in list order, or 0 when none is visible; for
     * example, layers 0 and 2 shown with 1 hidden gives 2.
     */
    private void refChooseLayer() {
        int newId = 0;
        for (GameFreeLayerInfo info : values()) {
            if (info.isShow) {
                newId = info.id;
            }
        }
        chooseLayer = newId;
    }

    public void changeGroupCircle(int group, int color, int textureId) {
        for (GameFreeLayerInfo layerInfo : values()) {
            for (GameFreeCircleInfo circleInfo : layerInfo.values()) {
                if (circleInfo.groupId == group) {
                    circleInfo.color = color;
                    circleInfo.textureId = textureId;
                }
            }
        }
    }

    public void changeGroupCircle(int group, int color) {
        for (GameFreeLayerInfo layerInfo : values()) {
            for (GameFreeCircleInfo circleInfo : layerInfo.values()) {
                if (circleInfo.groupId == group) {
                    circleInfo.color = color;
                }
            }
        }
    }

    public List<GameFreeCircleInfo> getGroupCircleNewList(int group) {
        List<GameFreeCircleInfo> list = new ArrayList<>();
        for (GameFreeLayerInfo layerInfo : values()) {
            for (GameFreeCircleInfo circleInfo : layerInfo.values()) {
                if (circleInfo.groupId == group) {
                    list.add(circleInfo.copy());
                }
            }
        }
        return list;
    }

    /**
     * Moves every circle of the group into the colour's group (its index in the colour list, 0 if
     * absent), recolours it, and returns that new group id.
     */
    public int changeGroupCircleRight(int group, int color) {
        int newGroup = getCircleGroupIdByColor(color);
        for (GameFreeLayerInfo layerInfo : values()) {
            for (GameFreeCircleInfo circleInfo : layerInfo.values()) {
                if (circleInfo.groupId == group) {
                    circleInfo.color = color;
                    circleInfo.groupId = newGroup;
                }
            }
        }
        return newGroup;
    }

    public int changeGroupCircleRight(int group, int color, int textureId) {
        int newGroup = getCircleGroupIdByColor(color);
        for (GameFreeLayerInfo layerInfo : values()) {
            for (GameFreeCircleInfo circleInfo : layerInfo.values()) {
                if (circleInfo.groupId == group) {
                    circleInfo.color = color;
                    circleInfo.groupId = newGroup;
                    // A textureId of -1 keeps each circle's current texture.
                    if (textureId != -1) {
                        circleInfo.textureId = textureId;
                    }
                }
            }
        }
        return newGroup;
    }

    public List<Integer> colorList() {
        return colorGroupList;
    }

    /**
     * Unknown colours fall back to group 0, the same group as the first listed colour.
     */
    public int getCircleGroupIdByColor(int color) {
        int i = colorGroupList.indexOf(color);
        if (i != -1) {
            return i;
        }
        return 0;
    }

    /**
     * The next id is one past the highest id seen on the chosen layer, raised to the circle count
     * if that is larger; for example, maxCircleId 4 with 7 circles gives 7, and with 3 circles
     * gives 5.
     */
    public int getCircleNewId() {
        int newId = layerInfoList.get(chooseLayer).maxCircleId + 1;
        if (newId < layerInfoList.get(chooseLayer).values().size()) {
            newId = layerInfoList.get(chooseLayer).values().size();
        }
        return newId;
    }

    /**
     * Returns the live list rather than a copy, or null for an id outside the layer range.
     */
    public List<GameFreeCircleInfo> getLayerCircleList(int layerId) {
        if (layerId >= 0 && layerId < layerInfoList.size()) {
            return layerInfoList.get(layerId).values();
        }
        return null;
    }

    public List<GameFreeCircleInfo> getNowLayerCircleList() {
        return layerInfoList.get(chooseLayer).values();
    }

    public boolean isLayerShow(int layerId) {
        return layerInfoList.get(layerId).isShow;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getCircleNum() {
        int num = 0;
        for (GameFreeLayerInfo layerInfo : layerInfoList) {
            num += layerInfo.getCircleNum();
        }
        return num;
    }

    private static final long serialVersionUID = 8961474334571451511L;
}
