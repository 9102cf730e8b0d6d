package com.ixtafen.color.diamond.superui.model.config.game_free;

import com.ixtafen.color.diamond.superui.model.ui.ColorInfo;

/**
 * A colour of the free-mode palette: its color and whether it is the chosen one (isSelect).
 */
public class GameFreeColorInfo extends ColorInfo {
}
