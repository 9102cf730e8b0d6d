/*
 * Runs a scripted tutorial: a floating tip view scales and fades through three messages, then a
 * card list built from tutorial images appears, and a gesture animation guides the user to swipe.
 * onLoadData fills cardList on an IO thread while the animation chain posted in onInitView runs,
 * and revealCards hands whatever cardList holds at that moment to the card view. The shared step
 * field moves from 0 to 1 to 2 through the card listener's callbacks. A tap on the tip view acts
 * only at step 2, when it opens GameActivity with the first card. Skip and back both write false
 * to IS_SHOW_TUTORIAL, open IndexActivity and release the views.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.os.Bundle
import android.view.View
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.config.GameConfigDao
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.model.ImageObject
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.ui.TJCardListV2View
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import io.paperdb.Paper
import kotlinx.android.synthetic.main.tutorial_activity_layout.*

class TutorialNewActivity : AppActivity() {
    // 0 until the first card change, 1 while the second swipe prompt shows, and 2 once a swipe
    // starts after that; only step 2 makes the tip view's click do anything.
    var step = 0
    // Written on the IO thread by onLoadData and read on the main thread by revealCards.
    val cardList: MutableList<IndexImageInfo> = ArrayList()

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        sdkEnabled = false
        adsEnabled = false
    }

    override fun onInitView() {
        setContentView(R.layout.tutorial_activity_layout)
        tjCardListView.onTJCardListener = CardListListener()
        tutorialView.apply {
            setText(getString(R.string.tutorial_step_1_tip))
            // Both views start invisible at zero scale, so each step's animation grows them from
            // nothing.
            scaleX = 0f
            scaleY = 0f
            alpha = 0f
        }

        tjCardListView.apply {
            scaleX = 0f
            scaleY = 0f
            alpha = 0f
        }
        // post runs after layout, so width and height are measured here; for example, a 600 px
        // wide view on a 1080 px screen gets translationX 240, which centers it if its layout
        // position is the top-left corner.
        tutorialView.post {
            tutorialView.startAnimation()
            tutorialView.apply {
                translationX = (DeviceUtil.getScreenWidth() - width) / 2f
                translationY = (DeviceUtil.getScreenHeight() - height) / 2f
            }
            showStepOne()
        }
        tutorialView.setOnClickListener {
            if (Tools.cantOnclik())
                return@setOnClickListener
            if (step == 2) {
                // setListener(null) is needed because a ViewPropertyAnimator keeps its listener;
                // without it, the listener from revealCards would run showStepThree again when
                // this animation ends.
                tjCardListView.animate().scaleX(0.8f).scaleY(0.8f)
                    .alpha(0f).setListener(null)
                ivShadow.animate().scaleX(0.8f).scaleY(0.8f)
                    .alpha(0f)
                tutorialView.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f)
                    .setListener(object : TJAnimatorListener {
                        override fun onAnimationEnd(animator: Animator) {
                            // The keys are paired with the values by position, so updateType gets
                            // null and isTutorial gets true.
                            tjCardListView.cardList[0].apply {
                                startActivityAndFinish(
                                    GameActivity::class.java,
                                    arrayOf("code", "path", "imageCode", "updateType", "isTutorial"),
                                    code,
                                    resPath,
                                    imageCode,
                                    null,
                                    true
                                )
                                overridePendingTransition(
                                    R.anim.app_no_activity_transfer_anim_in,
                                    R.anim.app_no_activity_transfer_anim_out
                                )
                                releaseViews()
                            }

                        }
                    })
            }
        }

        tvSkip.setOnClickListener {
            GameConfigUtil.IS_SHOW_TUTORIAL.value(false)
            startActivityAndFinish(IndexActivity::class.java)
            releaseViews()
        }
    }


    override fun onLoadData() {
        RxJavaUtil.runOnIOThread(object : RxJavaUtil.IOTask<Any> {
            override fun onIOThread() {
                // sortWith is stable, so the comparator's 0 keeps the query order within the
                // pinned images and within the unpinned ones; only images with isTutorial set
                // become cards.
                val tempImageList = ImageDao.queryAll()
                tempImageList.sortWith(PinnedFirstComparator)
                // 置顶的在最前面，其余的保持原顺序
                for (c in tempImageList) {
                    if (c.isTutorial) {
                        cardList.add(fillImageInfo(IndexImageInfo(), c))
                    }
                }
            }
        })
    }

    // The view grows to full size over 580 ms, holds for 880 ms, then starts step two.
    private fun showStepOne() {
        tutorialView.animate().scaleX(1f).scaleY(1f).alpha(1f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(anim: Animator) {
                    handler.postDelayed({
                        showStepTwo()
                    }, 880)
                }
            }).duration = 580

    }

    private fun showStepTwo() {
        // No duration is set here, so the animator reuses the 580 ms already set on it in
        // showStepOne.
        tutorialView.animate().scaleX(0.3f).scaleY(0.3f).alpha(0f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(anim: Animator) {
                    tutorialView.setText(getString(R.string.tutorial_step_2_tip))
                    tutorialView.setTextSize(20.0f)
                    tutorialView.animate().scaleX(1f).scaleY(1f)
                        .alpha(1f)
                        .setListener(object : TJAnimatorListener {
                            override fun onAnimationEnd(anim: Animator) {
                                handler.postDelayed({
                                    revealCards()
                                }, 880)
                            }
                        }).duration = 580
                }
            })

    }

    private fun revealCards() {
        // Cards are built and touch is locked while they appear; showStepThree unlocks touch.
        tutorialView.animate().scaleX(0.3f).scaleY(0.3f).alpha(0f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(anim: Animator) {
                    tjCardListView.apply {
                        replaceCards(this@TutorialNewActivity.cardList)
                        createCards()
                        lockTouch()
                    }

                    tjCardListView.animate().scaleX(1f).scaleY(1f)
                        .alpha(1f).setListener(object : TJAnimatorListener {
                            override fun onAnimationEnd(anim: Animator) {
                                handler.postDelayed({
                                    showStepThree()
                                }, 350)
                                tjCardListView.lastView?.apply {
                                    post {
                                        // This puts the shadow relative to the centered last card;
                                        // with a 1920 px screen, a 1000 px card and a 200 px
                                        // shadow, it gives 1920 - (460 + 100) = 1360.
                                        ivShadow.translationY =
                                            DeviceUtil.getScreenHeight().toFloat() - (((DeviceUtil.getScreenHeight() - height) / 2f) + ivShadow.height / 2f)
                                        ivShadow.visibility =
                                            View.VISIBLE
                                        ivShadow.alpha = 1f
                                    }

                                }

                            }
                        }).duration = 580
                }
            })

    }

    private fun showStepThree() {
         // revealCards left the tip view at alpha 0, so it is hidden while its text and position
         // change; with a 1920 px screen and a 200 px view, translationY is 320 - 100 = 220, which
         // centers it at one sixth of the height.
         with (tutorialView) {
             setText(getString(R.string.tutorial_step_3_tip))
             setTextSize(18.0f)
             translationY =
                 (DeviceUtil.getScreenHeight().toFloat() / 6f) - (height / 2f)
         }

        tutorialView.animate().scaleX(0.9f).scaleY(0.9f)
            .alpha(1f).setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    tjCardListView.unlockTouch()
                }
            })
        // The hint swipes from mid-screen to 100 px past the right edge, at half the screen
        // height.
        gestureAnimView.playHorizontalSwipe(
            DeviceUtil.getScreenWidth() / 2,
            DeviceUtil.getScreenWidth() + 100,
            DeviceUtil.getScreenHeight() / 2
        )

    }


    private fun fillImageInfo(imageInfo: IndexImageInfo, imageObject: ImageObject): IndexImageInfo {
        imageInfo.code = imageObject.code
        imageInfo.name = imageObject.name
        // imageCode is filled from the image's code, the same value as code.
        imageInfo.imageCode = imageObject.code
        // 需要从配置表中拿数据
        val config = GameConfigDao.findByImageCode(imageObject.code)
        // With a config row, configCode and imagePath come from it; without one, only imagePath is
        // set from the image and configCode keeps its default.
        if (config != null) {
            imageInfo.configCode = config.code
            imageInfo.imagePath = config.imagePath
        } else {
            imageInfo.imagePath = imageObject.imagePath
        }

        // An image counts as liked when the "index_like_config" Paper book holds a key equal to
        // its code.
        imageInfo.isLike = Paper.book("index_like_config")
            .contains(imageInfo.code)
        imageInfo.isFree = imageObject.isFree
        imageInfo.lockType = imageObject.lockType
        val buyAll = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
        // The image counts as bought if its state is 1 or any subscription is active.
        imageInfo.isBuy = imageObject.state == 1 || buyAll
        imageInfo.resPath = imageObject.path
        // True for a layerNum of 2 or more.
        imageInfo.isMoreLayer = imageObject.layerNum > 1
        imageInfo.showTime = imageObject.showAt
        return imageInfo
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skip, back and the launch from step 2 already call releaseViews, so it can run a second
        // time here; removeView on a view that is no longer a child does nothing.
        releaseViews()
    }

    override fun onBackPressed() {
        // super is not called, so this navigation replaces the default back behaviour.
        GameConfigUtil.IS_SHOW_TUTORIAL.value(false)
        startActivityAndFinish(IndexActivity::class.java)
        releaseViews()
    }

    // Stops the tip and gesture animations first, then takes both views out of conLayout and
    // releases the card view.
    private fun releaseViews() {
        // 停止所有动画
        tutorialView.clearAnimation()
        tutorialView.stopAll()
        // 彻底停止手势模拟动画
        gestureAnimView.reset()
        gestureAnimView.clearDots()
        // 释放视图资源
        conLayout.removeView(tutorialView)
        conLayout.removeView(gestureAnimView)
        tjCardListView.release()
    }
    // Pinned images sort before unpinned ones, and every other pair compares as 0; pinned B in the
    // order A, B, C gives B, A, C.
    private object PinnedFirstComparator : Comparator<ImageObject> {
        override fun compare(c1: ImageObject, c2: ImageObject): Int {
            return compareByFlag(c1, c2)
        }

        private fun compareByFlag(c1: ImageObject, c2: ImageObject): Int {
            // 置顶的在最前面，其余的保持原顺序
            return when {
                c1.isPinned && !c2.isPinned -> -1
                !c1.isPinned && c2.isPinned -> 1
                else -> 0
            }
        }
    }

    // The swiped flag records any swipe start; onCardChanged acts only on the first card change,
    // while step is still 0.
    private inner class CardListListener : TJCardListV2View.OnTJCardListener {
        private var swiped = false

        override fun onCardChanged() {
            if (step == 0) {
                // 滑动阶段，准备第二次手势引导
                step = 1
                tjCardListView.lockTouch()
                gestureAnimView.reset()
                // The first block shows the step-4 tip only if step is still 1; the second block
                // goes straight to step 2 if a swipe already started, and otherwise waits 300 ms
                // before choosing.
                tutorialView.animateSequence(
                    {
                        if (step == 1) {
                            tutorialView.setText(
                                getString(R.string.tutorial_step_4_tip)
                            )
                        }
                    },
                    {
                        if (!swiped) {
                            handler.postDelayed({
                                // Setting step back to 1 is undone by the else branch when a swipe
                                // began during the delay.
                                step = 1
                                if (!swiped) {
                                    // The hint swipes leftward, from 50 px inside the right edge
                                    // to one third of the screen width.
                                    gestureAnimView.playHorizontalSwipe(
                                        DeviceUtil.getScreenWidth() - 50,
                                        DeviceUtil.getScreenWidth() / 3,
                                        DeviceUtil.getScreenHeight() / 2
                                    )
                                } else {
                                    step = 2
                                    tjCardListView.lockTouch()
                                    tutorialView.playIntro()
                                    gestureAnimView.reset()
                                }
                            }, 300)
                        } else {
                            step = 2
                            tjCardListView.lockTouch()
                            tutorialView.playIntro()
                            gestureAnimView.reset()
                        }
                    }
                )


            }
        }

        override fun onSwipeStart() {
            // This is set on every swipe start, including those at step 0.
            swiped = true
            // This does the same four steps as the delayed branch in onCardChanged, so whichever
            // runs first moves the tutorial to step 2.
            if (step == 1) {
                step = 2
                tjCardListView.lockTouch()
                tutorialView.playIntro()
                gestureAnimView.reset()
            }
        }

        override fun onReachEnd() {
        }

        fun isSwiped(): Boolean = swiped
    }
}
