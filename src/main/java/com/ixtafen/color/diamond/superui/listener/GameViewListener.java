/*
 * The callbacks through which the level board reports touches, tinting, progress, undo and redo
 * state, layers, scale, background and loading to its screen. A receiver implements every method.
 * onLoadFinish arrives on the loading thread, so a receiver that changes views must post to the
 * main thread first, since Android views may only be changed there.
 */
package com.ixtafen.color.diamond.superui.listener;

import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.ui.ColorInfo;

import java.util.List;

/**
 * Events of the level board (GameView), told to its screen.
 */
public interface GameViewListener {

    /**
     * false drops the whole gesture.
     */
    boolean onTouchDown();

    void onTouchUp();

    /**
     * A tinted circle was tapped and is now the one tinting mode works on.
     */
    void onTouchFillCircle(CircleInfo circleInfo);

    void onTintingFill(CircleInfo circleInfo);

    void onGroupFinish(int group, int layer);

    void onProgress(int layerId, float progress, boolean layerShown);

    void onWin();

    /**
     * Called on the loading thread.
     */
    void onLoadFinish(List<ColorInfo> colorList);

    void onTipChange(boolean hasUntinted);

    /**
     * canUndo and canRedo carry the new state each time that state changes.
     */
    void onBackChange(boolean canUndo);

    void onRedoChange(boolean canRedo);

    void onTinting(boolean tinting);

    void onChangeLayer(int layer, boolean isShow);

    void onScale(float scale, float minScale);

    void onBgColorChange(boolean notWhite);
}
