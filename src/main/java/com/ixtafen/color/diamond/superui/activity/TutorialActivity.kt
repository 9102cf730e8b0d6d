/*
 * Runs a scripted tutorial over the images flagged as tutorial images, then opens the game on the
 * first card. The `tutorialStep` field moves 0→1→2→3, driven by delayed handler posts and by
 * callbacks from the card list. Step 1 shows a swipe gesture. When the card changes, step 2 shows
 * a swipe back from the side. The next swipe start sets step 3, and a click on the tutorial view
 * then fades everything out and starts `GameActivity`.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.os.Bundle
import android.view.animation.OvershootInterpolator
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.GameConfigDao
import com.ixtafen.color.diamond.superui.config.model.ImageObject
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.ui.TJCardListV2View
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import io.paperdb.Paper
import kotlinx.android.synthetic.main.tutorial_activity_layout.*

class TutorialActivity : AppActivity() {

    // Each callback acts only at one step value, so the gestures play in order; a click on the
    // tutorial view does nothing until the step reaches 3.
    private var tutorialStep = 0

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        sdkEnabled = false
        adsEnabled = false
    }

    override fun onInitView() {
        setContentView(R.layout.tutorial_activity_layout)

        tjCardListView.onTJCardListener = CardListListener()

        tutorialView.setText("Welcome")
        // Before layout the width and height are still 0, so this first pass centres the view's
        // corner instead; on a 1080-wide screen translationX is 540 here.
        tutorialView.translationX = (DeviceUtil.getScreenWidth() - tutorialView.width) / 2f
        tutorialView.translationY = (DeviceUtil.getScreenHeight() - tutorialView.height) / 2f
        tutorialView.startAnimation()
        // Runs again after measurement, so a 600-wide view is moved to (1080 - 600) / 2 = 240.
        tutorialView.post {
            tutorialView.translationX = (DeviceUtil.getScreenWidth() - tutorialView.width) / 2f
            tutorialView.translationY = (DeviceUtil.getScreenHeight() - tutorialView.height) / 2f
        }
        tutorialView.setOnClickListener {
            if (tutorialStep == 3) {
                hideCardsAndLaunchGame()
            }
        }

        RxJavaUtil.runOnIOThread(object : RxJavaUtil.IOTask<Any> {
            override fun onIOThread() {
                val list = ArrayList<IndexImageInfo>()
                val imageList = ImageDao.queryAll()
                // Pinned images come first, and the tutorial list keeps that order.
                imageList.sortWith(TopCardComparator)
                imageList.forEach {
                    if (it.isTutorial) {
                        list.add(fillImageInfo(IndexImageInfo(), it))
                    }
                }
                tjCardListView.replaceCards(list)

                // After 1200 ms the view moves up so its centre sits at one sixth of the screen
                // height; on a 1920-high screen that is y = 320.
                handler.postDelayed({
                    // Move the tutorial view up toward the top of the screen.
                    val targetY = DeviceUtil.getScreenHeight() / 6f - tutorialView.height / 2f
                    tutorialView.animate()
                            .translationY(targetY)
                            .scaleX(0.9f).scaleY(0.9f)
                            .setInterpolator(OvershootInterpolator())
                            .setDuration(580)

                    tutorialView.setText("滑动卡片可以切换到下一张")

                    tutorialView.setTextSize(18f)

                    tjCardListView.createCards()

                    // 500 ms after the cards are created, the gesture runs from mid-screen to 100
                    // px past the right edge, and step 1 starts.
                    handler.postDelayed({
                        // Step 1: show a horizontal swipe gesture
                        gestureAnimView.playHorizontalSwipe(
                                DeviceUtil.getScreenWidth() / 2,
                                DeviceUtil.getScreenWidth() + 100,
                                DeviceUtil.getScreenHeight() / 2
                        )
                        tutorialStep = 1
                    }, 500)
                }, 1200)
            }
        })
    }

    private fun fillImageInfo(imageInfo: IndexImageInfo, imageObject: ImageObject): IndexImageInfo {
        imageInfo.code = imageObject.code
        imageInfo.name = imageObject.name
        imageInfo.imageCode = imageObject.code
        // A saved game config for this image wins over the image's own path and also supplies
        // `configCode`.
        val config = GameConfigDao.findByImageCode(imageObject.code)
        if (config != null) {
            imageInfo.configCode = config.code
            imageInfo.imagePath = config.imagePath
        } else {
            imageInfo.imagePath = imageObject.imagePath
        }
        // Liked state is looked up by image code in the "index_like_config" Paper book.
        val configCodeList = Paper.book("index_like_config")
        imageInfo.isLike = configCodeList.contains(imageInfo.code)
        imageInfo.isFree = imageObject.isFree
        imageInfo.lockType = imageObject.lockType
        val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value() as Boolean
        // An active subscription marks every image as bought, whatever its state.
        imageInfo.isBuy = imageObject.state == 1 || isSubscribe
        imageInfo.resPath = imageObject.path
        // Only images with more than one layer count as multi-layer.
        imageInfo.isMoreLayer = imageObject.layerNum > 1
        imageInfo.showTime = imageObject.showAt
        return imageInfo
    }

    private fun hideCardsAndLaunchGame() {
        tjCardListView.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f)
        tutorialView.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f).setListener(object : TJAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // The game opens on the card at index 0, with `updateType` null and `isTutorial`
                // true.
                val cardInfo = tjCardListView.cardList[0]
                startActivityAndFinish(GameActivity::class.java, arrayOf("code", "path", "imageCode", "updateType", "isTutorial"), cardInfo.code, cardInfo.resPath, cardInfo.imageCode, null, true)
                overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
            }
        })
    }

    override fun onLoadData() {

    }

    private inner class CardListListener : TJCardListV2View.OnTJCardListener {
        override fun onSwipeStart() {
            // Touch is locked on every swipe start, so the tutorial gates each card move; step 2
            // moves to 3 here.
            tjCardListView.lockTouch()
            if (tutorialStep == 2) {
                tutorialStep = 3
                tutorialView.playIntro()
                gestureAnimView.reset()
            }
        }

        override fun onReachEnd() {}

        /**
         * Only the first card change (step 1) does anything: it locks touch and swaps the text.
         * After 300 ms it sets step 2 and shows a swipe from 50 px inside the right edge to
         * mid-screen.
         */
        override fun onCardChanged() {
            if (tutorialStep == 1) {
                tjCardListView.lockTouch()
                gestureAnimView.reset()

                tutorialView.animateSequence(
                        {
                            tutorialView.setText("侧边滑回卡片")
                        },
                        {
                            handler.postDelayed({
                                tutorialStep = 2
                                gestureAnimView.playHorizontalSwipe(
                                        DeviceUtil.getScreenWidth() - 50,
                                        DeviceUtil.getScreenWidth() / 2,
                                        DeviceUtil.getScreenHeight() / 2
                                )
                            }, 300)
                        }
                )
            }
        }
    }

    // Stops the gesture and tutorial-view animations when the screen is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        gestureAnimView.reset()
        tutorialView.stopAll()
    }
}
