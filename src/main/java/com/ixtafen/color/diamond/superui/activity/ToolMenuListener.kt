/*
 * Handles the game screen's floating tool menu for a GameActivity. The tinting item flips the
 * stored GAME_CONFIG_IS_TINTING flag and applies the new value to the button's selected state and
 * to the GameView; at tutorial step 5 it also advances the tutorial. The tip item spends one
 * stored hint to move the GameView to a hint, or opens the buy dialog when none are left. Opening
 * and closing the menu sets the dot on the base button.
 */
package com.ixtafen.color.diamond.superui.activity

import android.graphics.Color
import com.coeurdejeu.dazzly.R
import com.ixtafen.color.diamond.superui.ui.GestureSimulationAnimView
import com.ixtafen.color.diamond.superui.ui.ImageTipView
import com.ixtafen.color.diamond.superui.ui.SDotImageView
import com.ixtafen.color.diamond.superui.ui.TJFloatingMenu
import com.ixtafen.color.diamond.superui.ui.game.GameView
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil

class ToolMenuListener(val activity: GameActivity) : TJFloatingMenu.OnFloatingMenuListener{
    override fun onItemClick(itemId: Int) {
        when (itemId) {
            R.id.iv_tools_tinting -> {
                // Only tutorial step 5 reacts to this click. It moves the tutorial to step 6,
                // stops and resets the simulated gesture, then posts the next step on the
                // activity's handler 800 ms later.
                if (activity.isTutorial && activity.tutorialStep == 5) {
                    activity.tutorialStep = 6
                    activity.findViewById<GameView>(R.id.gameView)!!.stopGesture()
                    activity.findViewById<GestureSimulationAnimView>(R.id.gestureAnimView)!!.reset()
                    activity.handler.postDelayed(TutorialStartRunnable(this), 800)
                }
                if (GameConfigUtil.IS_FIRST_GAME_TINTING.value()) {
                    GameConfigUtil.IS_FIRST_GAME_TINTING.value(false)
                }
                // The new state is the inverse of the stored one, so each click toggles it. The
                // stored flag, the button's selected state and the GameView are all set from this
                // single value.
                val isTinting =
                    !GameConfigUtil.GAME_CONFIG_IS_TINTING.value<Boolean>()
                GameConfigUtil.GAME_CONFIG_IS_TINTING.value(isTinting)
                val ivToolsTinting =  activity.findViewById<ImageTipView>(R.id.iv_tools_tinting)
                ivToolsTinting!!.isSelected = isTinting
                activity.findViewById<GameView>(R.id.gameView)!!.setTintingType(isTinting)

            }
            R.id.iv_tools_tip -> {
                // When the activity's isShowTip is false, tip clicks do nothing.
                if (activity.isShowTip) {
                    val tipNum = GameConfigUtil.GAME_TIP_NUM.value<Int>()
                    if (tipNum > 0) {
                        activity.findViewById<GameView>(R.id.gameView)!!.moveToHint()
                        // On a device flagged as rooted, the hint is still shown but the count is
                        // neither decremented nor redrawn.
                        if (!GameResourceUtil.isRootDevice) {
                            GameConfigUtil.GAME_TIP_NUM.value(tipNum - 1)
                            // The badge color depends on the remaining count. With tipNum 1 the
                            // new count is 0, so the second color is used; with tipNum 3 the count
                            // drops to 2 and the first color is kept.
                            if (tipNum - 1 > 0) {
                                activity.findViewById<ImageTipView>(R.id.iv_tools_tip)!!.setTipBg(Color.parseColor("#24c874"))
                            } else {
                                activity.findViewById<ImageTipView>(R.id.iv_tools_tip)!!.setTipBg(Color.parseColor("#f1011a"))
                            }
                            activity.findViewById<ImageTipView>(R.id.iv_tools_tip)!!.tipNum = tipNum - 1
                        }
                    } else {
                        // With no tips left, the buy dialog opens if the activity has one; a null
                        // dialog makes the click a no-op.
                        activity.tipBuyDialog?.show()
                    }
                }
            }
        }
    }

    override fun onMenuOpen() {
        if (activity.findViewById<ImageTipView>(R.id.iv_tools_tinting)!!.isSelected) {
            activity.findViewById<SDotImageView>(R.id.iv_tools_base)!!.setDotShow(false)
        } else {
            activity.findViewById<SDotImageView>(R.id.iv_tools_base)!!.setDotShow(false)
        }
    }

    /**
     * After collapsing, the base button's dot is shown only while the tinting button is selected.
     */
    override fun onMenuClose() {
        if (activity.findViewById<ImageTipView>(R.id.iv_tools_tinting)!!.isSelected) {
            activity.findViewById<SDotImageView>(R.id.iv_tools_base)!!.setDotShow(true)
        } else {
            activity.findViewById<SDotImageView>(R.id.iv_tools_base)!!.setDotShow(false)
        }
    }
}
