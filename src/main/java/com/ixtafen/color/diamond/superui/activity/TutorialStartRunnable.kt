/*
 * Drives one step of the tutorial through listener.activity. It asks the tutorialView to play two
 * blocks in sequence: the first swaps the tip text on step 6, and the second plays a simulated tap
 * on the game view. Every view is looked up again by id on each run.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.ui.GestureSimulationAnimView
import com.ixtafen.color.diamond.superui.ui.QCircleAnimView
import com.ixtafen.color.diamond.superui.ui.game.GameView

class TutorialStartRunnable(private val listener: ToolMenuListener) : Runnable {
    override fun run() {
        val activity = listener.activity
        activity.findViewById<QCircleAnimView>(R.id.tutorialView).animateSequence(
            {
                // The tip text changes only on step 6, but the second block's tap at the
                // game view centre always plays.
                if (activity.tutorialStep == 6) {
                    activity.findViewById<QCircleAnimView>(R.id.tutorialView).setText(
                        activity.getString(R.string.tutorial_step_8_tip)
                    )
                }
            },
            {
                // Integer halves of the game view's pixel size. Before the view is laid out, its
                // size is 0, and the tap lands at 0, 0.
                activity.findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playTap(
                    activity.findViewById<GameView>(R.id.gameView).width / 2,
                    activity.findViewById<GameView>(R.id.gameView).height / 2
                )
            }
        )
    }
}
