/*
 * Callbacks a free-drawing game view raises toward its host: zoom changes, circle selection and
 * errors, undo and redo availability, circle add, remove and resize, load completion and closing
 * the eraser.
 */
package com.ixtafen.color.diamond.superui.listener;

import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;

public interface GameFreeViewListener {
    void onScale(float scale, float fitScale);
    void chooseCircle(GameFreeCircleInfo gameFreeCircleInfo);
    void cancelCircle();
    /**
     * This is the only callback that returns a value, so the host's answer flows back into the
     * view's touch handling.
     */
    boolean onTouchDown();
    void onCircleError(GameFreeCircleInfo gameFreeCircleInfo, boolean isAdd);
    void onCircleNumError(boolean isAdd);
    void onUndoChange(boolean isUndo);
    void onRedoChange(boolean isRedo);
    void onCircleSizeChange(GameFreeCircleInfo gameFreeCircleInfo);
    void onAddCircle(GameFreeCircleInfo gameFreeCircleInfo);
    void onRemoveCircle(GameFreeCircleInfo gameFreeCircleInfo);
    void onLoadFinish(GameFreeConfigInfo gameFreeConfigInfo);
    void onCloseEraser();
}
