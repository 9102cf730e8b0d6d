/*
 * Builds one common, flattened view of either a regular game config or a free-drawing config. Each
 * constructor copies every source layer into a new BaseLayerInfo, wraps every circle in a
 * BaseCircleInfo, and then copies the box size, background and code. The counting and listing
 * methods all walk that layer list.
 */
package com.ixtafen.color.diamond.superui.model.config;

import android.graphics.Color;

import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game.LayerInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeLayerInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseConfigInfo {
    public float boxWidth;
    public float boxHeight;
    public int bgType;
    public int bgColor;
    public String bgImage;
    public String indexImage;
    public int layerNum;
    public String code;
    /**
     * Filled only by the constructors; values() exposes this same list, so callers can mutate it.
     */
    private List<BaseLayerInfo> layerInfoList = new ArrayList<>();

    public BaseConfigInfo(GameConfigInfo gameConfigInfo){
        for (LayerInfo layerInfo : gameConfigInfo.values()){
            BaseLayerInfo baseLayerInfo = new BaseLayerInfo();
            for (CircleInfo circleInfo : layerInfo.values()){
                baseLayerInfo.add(new BaseCircleInfo(circleInfo));
            }
            layerInfoList.add(baseLayerInfo);
        }
        boxWidth = gameConfigInfo.boxWidth;
        boxHeight = gameConfigInfo.boxHeight;
        bgType = gameConfigInfo.bgType;
        // Any exception while parsing, such as a malformed or absent color string, leaves bgColor
        // at -1, which as an ARGB int is opaque white.
        try {
            bgColor = Color.parseColor(gameConfigInfo.bgColor);
        }catch (Exception e){
            bgColor = -1;
        }
        bgImage = gameConfigInfo.bgImage;
        indexImage = gameConfigInfo.indexImage;
        // Counted once here, so it does not follow later changes made through values().
        layerNum = layerInfoList.size();
        code = gameConfigInfo.code;
    }

    /**
     * This constructor never sets bgType, so it stays 0. The color is already an int and needs no
     * parsing.
     */
    public BaseConfigInfo(GameFreeConfigInfo gameConfigInfo){
        for (GameFreeLayerInfo layerInfo : gameConfigInfo.values()){
            BaseLayerInfo baseLayerInfo = new BaseLayerInfo();
            for (GameFreeCircleInfo circleInfo : layerInfo.values()){
                baseLayerInfo.add(new BaseCircleInfo(circleInfo));
            }
            layerInfoList.add(baseLayerInfo);
        }
        boxWidth = gameConfigInfo.boxWidth;
        boxHeight = gameConfigInfo.boxHeight;
        bgColor = gameConfigInfo.bgColor;
        bgImage = gameConfigInfo.bgImagePath;
        layerNum = layerInfoList.size();
        indexImage = gameConfigInfo.imagePath;
        code = gameConfigInfo.code;
    }

    public int getCircleNum() {
        int i = 0;
        for (BaseLayerInfo layerInfo : layerInfoList) {
            i += layerInfo.getCircleNum();
        }
        return i;
    }

    /**
     * Counts only circles whose own isShow is true; the layer's isShow is not consulted.
     */
    public int getShowCircleNum() {
        int i = 0;
        for (BaseLayerInfo layerInfo : layerInfoList) {
            for (BaseCircleInfo circleInfo : layerInfo.values()) {
                if (circleInfo.isShow) i++;
            }
        }
        return i;
    }

    /**
     * Unlike GameConfigInfo's lookups, an out-of-range index throws IndexOutOfBoundsException
     * instead of returning null.
     */
    public List<BaseCircleInfo> getLayerCircleInfo(int i){
        return layerInfoList.get(i).values();
    }

    public List<BaseLayerInfo> values() {
        return layerInfoList;
    }

    /**
     * Returns a new list in layer order, but the circle objects in it are the same ones held by
     * the layers.
     */
    public List<BaseCircleInfo> valuesAll(){
        List<BaseCircleInfo> baseCircleInfoList = new ArrayList<>();
        for (BaseLayerInfo baseLayerInfo : layerInfoList){
            baseCircleInfoList.addAll(baseLayerInfo.values());
        }
        return baseCircleInfoList;
    }
}
