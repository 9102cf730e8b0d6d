package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.graphics.Point
import android.view.View
import android.widget.LinearLayout
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.ui.GestureSimulationAnimView
import com.ixtafen.color.diamond.superui.ui.QCircleAnimView
import com.ixtafen.color.diamond.superui.ui.game.GameView
import com.ixtafen.color.diamond.superui.ui.game.TextureChooseView
import com.ixtafen.color.diamond.superui.utils.TjTransferUtils
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools

class GameActivity {
    inner class GameViewLoadTask<T>(
        private val textureIndex: Int
    ) : RxJavaUtil.UITask<T> {
        override fun onUIThread() {
            val gameView = findViewById<GameView>(R.id.gameView)
            // When config is null, layers and textures are not loaded here, but the rest of this
            // method still runs.
            gameView.config?.let {
                callLoadLayers(it)
                loadTextures()
            }
            setCanTintTutorial(findViewById<GameView>(R.id.gameView).hasTinted())
            val ivTexture = findViewById<BaseImageView>(R.id.ivTexture)
            val gameL = findViewById<GameView>(R.id.gameView)
            ivTexture.setImageBitmap(
                TextureLoader.createTexture(textureIndex, gameL.chooseColor)
            )
            // Both callbacks run the same fade-in and slide-up of the bottom bar. They differ only
            // in the screen key they are registered under.
            TjTransferUtils.fadeOut(activity, "IndexActivity_GameActivity") {
                findViewById<LinearLayout>(R.id.llBottom)
                    .animate()
                    .alpha(1f)
                    .translationY(0f)
            }
            TjTransferUtils.fadeOut(activity, "IndexContinueActivity_GameActivity") {
                findViewById<LinearLayout>(R.id.llBottom)
                    .animate()
                    .alpha(1f)
                    .translationY(0f)
            }
            callLoadTextures()

            if (isTutorial) {
                // Keep the loading animation on screen for at least 580 ms before the tutorial starts
                val delayTime = 580L
                val duration = System.currentTimeMillis() - startTime
                // Tops up the elapsed time to 580 ms. For example, after 200 ms the post delay is
                // 380 ms, and after 700 ms it is 0, so the runnable is posted with no delay.
                val post = if (duration < delayTime) {
                    delayTime - duration
                } else 0L
                handler.postDelayed({
                    lottieView?.cancelAnimation()
                    lottieView?.visibility = View.GONE

                    findViewById<GameView>(R.id.gameView)
                        .animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setListener(object : TJAnimatorListener {
                            // The tutorial overlay starts only after the game view has finished
                            // animating back to full scale and alpha.
                            override fun onAnimationEnd(animation: Animator) {
                                findViewById<QCircleAnimView>(R.id.tutorialView)
                                    .startAnimation()
                                // Centres the overlay horizontally. For example, on a 1080 px
                                // screen with a 600 px wide view, translationX is 240.
                                findViewById<QCircleAnimView>(R.id.tutorialView).translationX =
                                    (DeviceUtil.getScreenWidth() - findViewById<QCircleAnimView>(
                                        R.id.tutorialView
                                    ).width).toFloat() / 2f
                                findViewById<QCircleAnimView>(R.id.tutorialView).animateSequence(
                                    {

                                    },
                                    {
                                        val xOffset: Int = DeviceUtil.getScreenWidth() / 2
                                        val yOffset: Int = findViewById<GameView>(R.id.gameView).height / 2
                                        // With a 1080 px screen and a 1600 px game view the centre
                                        // is (540, 800). This swipe goes from (490, 850) to (190,
                                        // 1150), down and to the left.
                                        val xStart = Point(xOffset - 50, yOffset + 50)
                                        val xEnd = Point(xStart.x - 300, xStart.y + 300)
                                        findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playSwipe(
                                            xStart,
                                            xEnd
                                        )
                                        // This is the mirrored swipe, from (590, 750) to (890,
                                        // 450), up and to the right.
                                        val yStart = Point(xOffset + 50, yOffset - 50)
                                        val yEnd = Point(yStart.x + 300, yStart.y - 300)
                                        findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playSwipe(
                                            yStart,
                                            yEnd
                                        )
                                    }
                                )
                            }
                        })

                }, post)
                // This runs right away, before the delayed runnable. The view is already scaled
                // and centred for the tutorial when the later animation to scale 1 starts.
                findViewById<GameView>(R.id.gameView).setTutorialScaleAndCenter()
            }
        }

        inner class TutorialGestureAction : () -> Unit {
            override fun invoke() {
                // Acts only on step 1. It re-enables tinting, shows a tap at the centre of the
                // game view, and restores the scale set for the tutorial.
                if (tutorialStep == 1) {
                    findViewById<GameView>(R.id.gameView).setCantTinting(false)
                    findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playTap(
                        findViewById<GameView>(
                            R.id.gameView
                        ).width / 2, findViewById<GameView>(
                            R.id.gameView
                        ).height / 2
                    )
                    findViewById<GameView>(R.id.gameView).restoreTutorialScale()
                }
            }
        }

        inner class TutorialTipStep1Action : () -> Unit {
            override fun invoke() {
                if (tutorialStep == 1) {
                    findViewById<QCircleAnimView>(R.id.tutorialView).setText(getString(R.string.tutorial_step_6_tip))
                }
            }
        }

        inner class TutorialTipStep7Action : () -> Unit {
            override fun invoke() {
                if (tutorialStep == 7) {
                    findViewById<QCircleAnimView>(R.id.tutorialView).setText(getString(R.string.tutorial_step_9_tip))
                }
            }
        }

        inner class GestureStartAction : () -> Unit {
            override fun invoke() {
                val ints = intArrayOf(0, 0)
                findViewById<TextureChooseView>(R.id.textureChooseView).getLocationInWindow(
                    ints
                )
                // Only the action bar size is halved here. The tap lands half an action bar above
                // the bottom panel, horizontally centred.
                findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playTap(
                    DeviceUtil.getScreenWidth() / 2,
                    DeviceUtil.getScreenHeight() - resources
                        .getDimension(R.dimen.game_bottom_height).toInt() - resources
                        .getDimension(R.dimen.app_actionBar_size).toInt() / 2
                )
                // Step 30 matches none of the step guards shown here (1, 3, 6, 7), so those
                // actions do nothing after this tap.
                tutorialStep = 30
            }
        }

        inner class GestureCenterAction : () -> Unit {
            override fun invoke() {
                val ints = intArrayOf(0, 0)
                findViewById<TextureChooseView>(R.id.textureChooseView).getLocationInWindow(
                    ints
                )
                findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playTap(
                    DeviceUtil.getScreenWidth() / 2,
                    DeviceUtil.getScreenHeight() - resources
                        .getDimension(R.dimen.game_bottom_height).toInt() - resources
                        .getDimension(R.dimen.app_actionBar_size).toInt() / 2
                )
            }
        }

        inner class TutorialTipStep3Action : () -> Unit {
            override fun invoke() {
                if (tutorialStep == 3) {
                    findViewById<QCircleAnimView>(R.id.tutorialView).setText(getString(R.string.tutorial_step_9_tip))
                }
            }
        }
    }

    class ToggleClickListener(private val activity: GameActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // When Tools.cantOnclik() returns true the click is dropped, and no transition or
            // finish happens.
            if (Tools.cantOnclik()) {
                return
            }
            activity.callRunTransition {
                activity.callFinishWithResult(it)
            }
        }
    }
}
