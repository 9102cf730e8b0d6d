/*
 * Declares what a free-drawing game view offers on top of BaseViewImp. It covers loading by code,
 * attaching the chooser and touch-animation views, and managing layers. It also covers undo and
 * redo, placing and erasing circles, grouping, and setting the background image, color, alpha and
 * texture. Several operations return a boolean whose meaning is left to the implementing view.
 * Circle targets are passed and returned as GameFreeCircleInfo, and the whole configuration is
 * read back through getConfig.
 */
package com.ixtafen.color.diamond.superui.imp;

import android.graphics.Bitmap;

import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.ui.game.TouchAnimView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeChooseView;

public interface GameFreeViewImp extends BaseViewImp {
    void initData(String code);
    void setGameFreeChooseView(GameFreeChooseView gameFreeChooseView);
    void setTouchAnimView(TouchAnimView touchAnimView);
    GameFreeConfigInfo getConfig();
    GameFreeCircleInfo getTargetCircleInfo();
    boolean addLayer();
    void changeLayerState(int layerPosition, boolean isShow);
    boolean undo();
    boolean redo();
    void save();
    boolean setBaseCircleR(float r);
    void addCircle(int x, int y);
    void toEraser(boolean isEraser);
    void setGroupSwitch(boolean isGroup);
    void changeBgAlpha(int a);
    void setBgImage(String bg, Bitmap bitmap);
    void delBgImage();
    void setBgColor(int color);
    void setBaseTexture(int textureId, int bgType);
    void moveToCircle(GameFreeCircleInfo gameFreeCircleInfo);
}
