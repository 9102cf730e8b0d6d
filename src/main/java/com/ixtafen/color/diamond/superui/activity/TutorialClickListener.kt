/*
 * Advances the in-game tutorial on clicks, using GameActivity.tutorialStep as a state machine with
 * one action per step value. Each handled branch first moves tutorialStep to a new value, so a
 * repeated click during the animations that follow no longer matches it. The steps drive the
 * GameView, the QCircleAnimView overlay and the GestureSimulationAnimView, whose simulated swipes
 * and taps show the user the next move. Delayed work runs on the activity's handler, and the
 * callbacks check tutorialStep again before acting.
 */
package com.ixtafen.color.diamond.superui.activity

import android.view.View
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.ui.GestureSimulationAnimView
import com.ixtafen.color.diamond.superui.ui.ImageTipView
import com.ixtafen.color.diamond.superui.ui.QCircleAnimView
import com.ixtafen.color.diamond.superui.ui.TJFloatingMenu
import com.ixtafen.color.diamond.superui.ui.game.GameColorChooseView
import com.ixtafen.color.diamond.superui.ui.game.GameView
import com.ixtafen.color.diamond.superui.ui.game.TextureChooseView
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.utils.Tools

class TutorialClickListener(private val activity: GameActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks are ignored whenever Tools.cantOnclik() returns true, and also outside tutorial
        // mode.
        if (Tools.cantOnclik()) return
        if (activity.isTutorial) {
            when (activity.tutorialStep) {
                2 -> {
                    activity.tutorialStep = 20
                    activity.findViewById<GameColorChooseView>(R.id.colorChooseView)!!.selectItem(27)

                    // layerIndexes must be non-empty, because both index 0 here and its last index
                    // below are read.
                    activity.findViewById<GameView>(R.id.gameView)!!.moveToCircleById(
                        activity.layerIndexes[0]
                    )
                    activity.findViewById<GameView>(R.id.gameView)!!.setOnlyMoveTinting(true)

                    activity.findViewById<QCircleAnimView>(R.id.tutorialView)!!.animateSequence(
                        {
                            // The first stage runs only if no other click has changed the step
                            // away from 20 in the meantime.
                            if (activity.tutorialStep == 20) {
                                activity.findViewById<QCircleAnimView>(R.id.tutorialView)!!.pulseArcs()
                                val tipStr =
                                    activity.getString(R.string.tutorial_step_7_tip)
                                activity.findViewById<QCircleAnimView>(R.id.tutorialView)!!.setText(
                                    tipStr)

                            }
                        }, {
                            // Tinting is allowed only once the overlay sequence reaches this
                            // stage. The swipe runs from the first layer's circle x to the last
                            // layer's circle x at half the GameView's height, and it is skipped if
                            // either circle point is null.
                            activity.canTintTutorial = true
                            val startPoint = activity.findViewById<GameView>(R.id.gameView)!!.getCirclePointById(activity.layerIndexes[0])
                            val endPoint = activity.findViewById<GameView>(R.id.gameView)!!.getCirclePointById(activity.layerIndexes[activity.layerIndexes.size - 1])
                            activity.findViewById<GestureSimulationAnimView>(R.id.gestureAnimView)!!.setAnimScaleWait(800)
                            if (startPoint != null && endPoint != null) {
                                activity.findViewById<GestureSimulationAnimView>(R.id.gestureAnimView)!!.playHorizontalSwipe(                                    startPoint.x.toInt(), endPoint.x.toInt(), activity.findViewById<GameView>(R.id.gameView)!!.height / 2)
                            }
                        }
                    )

                }
                4 -> {
                    activity.tutorialStep = 5
                    activity.findViewById<QCircleAnimView>(R.id.tutorialView)!!.pulseArcs()
                    activity.findViewById<QCircleAnimView>(R.id.tutorialView)!!.setText("激活\"整组数字\"功能")

                    val tipView = activity.findViewById<ImageTipView>(
                        R.id.iv_tools_tip
                    )
                    // Alpha 0 hides the tip button while keeping its layout, so the menu's size
                    // and position stay unchanged.
                    tipView!!.alpha = 0f
                    val floatingMenu = activity.findViewById<TJFloatingMenu>(R.id.tjFloatingMenu)
                    floatingMenu!!.visibility = View.VISIBLE
                    activity.findViewById<TJFloatingMenu>(R.id.tjFloatingMenu)!!.collapse()
                    // 新手引导阶段隐藏控制面板
                    activity.findViewById<TextureChooseView>(R.id.textureChooseView)!!.hide()

                    // Window coordinates plus half the menu size give its center. For example, a
                    // location of (100, 1500) with a 120×120 menu produces a tap at (160, 1560).
                    val location = IntArray(2)
                    activity.findViewById<TJFloatingMenu>(R.id.tjFloatingMenu)!!.getLocationInWindow(location)

                    activity.findViewById<GestureSimulationAnimView>(R.id.gestureAnimView)!!
                        .playTap(location[0] + floatingMenu.width / 2, location[1] + floatingMenu.height / 2)
                }
                8 -> {
                    activity.tutorialStep = 9
                    activity.findViewById<QCircleAnimView>(R.id.tutorialView)!!.stopAll()
                    activity.findViewById<GestureSimulationAnimView>(
                        R.id.gestureAnimView)!!
                        .reset()
                    // The stored tutorial flag is cleared before moving to IndexActivity and
                    // finishing this activity with false.
                    GameConfigUtil.IS_SHOW_TUTORIAL.value(false)
                    activity.startActivity(IndexActivity::class.java)
                    activity.callFinishWithResult(false)
                }
                11 -> {
                    // Step 110 is set at once, so further clicks do nothing during the two 380 ms
                    // delays. The first delay ends with fillAll and a gesture reset; the second
                    // shows the overlay, which starts about 760 ms after the click.
                    activity.tutorialStep = 110
                    activity.findViewById<GameView>(R.id.gameView)!!.stopGesture()
                    activity.handler.postDelayed({
                        activity.findViewById<GameView>(R.id.gameView)!!.fillAll()
                        activity.findViewById<GestureSimulationAnimView>(R.id.gestureAnimView)!!.reset()

                        activity.handler.postDelayed({
                            activity.findViewById<GameView>(R.id.gameView)!!.stopGesture()
                            activity.findViewById<QCircleAnimView>(R.id.tutorialView)!!.animateSequence(
                                {
                                    // This stage is skipped if the step has moved past 110 by the
                                    // time the sequence reaches it.
                                    if (activity.tutorialStep == 110) {
                                        activity.findViewById<QCircleAnimView>(R.id.tutorialView)!!.pulseArcs()
                                        val tipStr = activity.getString(R.string.tutorial_step_8_tip)
                                        activity.findViewById<QCircleAnimView>(R.id.tutorialView)!!.setText(tipStr)
                                    }
                                },
                                {
                                    activity.findViewById<GestureSimulationAnimView>(R.id.gestureAnimView)!!
                                        .playTap(activity.findViewById<GameView>(R.id.gameView)!!.width / 2, activity.findViewById<GameView>(R.id.gameView)!!.height / 2)
                                    // 允许后边触点
                                    activity.tutorialStep = 111
                                    // The step moves to 111 and tinting is re-enabled only after
                                    // the simulated tap at the GameView's center has been started.
                                    activity.findViewById<GameView>(R.id.gameView)!!.setCantTinting(false)
                                }
                            )
                        }, 380)
                    }, 380)
                }
            }
        }
    }
}
