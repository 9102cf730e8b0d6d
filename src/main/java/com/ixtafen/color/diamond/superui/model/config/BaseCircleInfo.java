/*
 * Turns a circle of either game mode into one drawing record, so the renderer reads the same
 * fields for level play and free play. Each constructor copies position, radius, grey, order and
 * layer, then decides colour, texture and visibility for its mode. Neither constructor sets
 * isShowFill or showAlpha, so they start at false and 0.
 */
package com.ixtafen.color.diamond.superui.model.config;

import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;

/**
 * One drawable circle, built from either game kind. textureId -1 means unfilled (drawn grey);
 * isShowFill and showAlpha belong to the replay animation.
 */
public class BaseCircleInfo {
    public float x, y, r;
    public int color;
    public int colorGray;
    public int textureId;
    public int position;
    public int layerId;
    public boolean isShow;
    public boolean isError;
    public boolean isShowFill;
    public int showAlpha;

    /**
     * A level circle shows when it is filled right, with its fill colour and texture.
     */
    public BaseCircleInfo(CircleInfo circleInfo) {
        x = circleInfo.x;
        y = circleInfo.y;
        r = circleInfo.r;
        colorGray = circleInfo.colorGray;
        position = circleInfo.position;
        layerId = circleInfo.layerPosition;
        isError = circleInfo.isError;
        isShow = circleInfo.isTinting && !circleInfo.isError;
        // An untinted circle gets -1 and keeps its target color, so it draws grey. A tinted one
        // takes bgType and tintingColor. A tinted circle with isError set still gets its texture
        // but stays hidden through isShow.
        textureId = circleInfo.isTinting ? circleInfo.bgType : -1;
        color = circleInfo.isTinting ? circleInfo.tintingColor : circleInfo.color;
    }

    /**
     * A free-mode circle always shows, in its own colour and texture.
     */
    public BaseCircleInfo(GameFreeCircleInfo circleInfo) {
        x = circleInfo.x;
        y = circleInfo.y;
        r = circleInfo.r;
        color = circleInfo.color;
        colorGray = circleInfo.colorGray;
        textureId = circleInfo.textureId;
        position = circleInfo.position;
        layerId = circleInfo.layerId;
        isError = circleInfo.isError;
        isShow = true;
    }
}
