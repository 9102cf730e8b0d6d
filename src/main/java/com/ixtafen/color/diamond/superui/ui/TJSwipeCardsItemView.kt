/*
 * Renders one card in a swipe-card list: it binds an IndexImageInfo, shows its tag, lock badge and
 * like state, and turns taps into numbered callbacks on onTJItemClickListener. Tapping the image
 * either reports the item at once or opens one of two overlay control sets. Unlocked items with a
 * configCode get the continue/share set, and locked items get the video/sub set. Opening enlarges
 * the whole card into a focus state, and closing reverses it; the expanded flag decides whether
 * the next image tap opens the controls or acts. bindImageInfo must run before the action buttons
 * are tapped, since their handlers force imageInfo non-null. Every layout pass tilts the card by
 * its horizontal position.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import com.airbnb.lottie.LottieComposition
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTJItemClickListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.utils.DeviceUtil
import kotlinx.android.synthetic.main.swipe_cards_item_view_layout.view.*

class TJSwipeCardsItemView @kotlin.jvm.JvmOverloads
/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * in code or inflated from XML.
 */
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Null until bindImageInfo runs; while null, the image tap does nothing.
    var imageInfo: IndexImageInfo? = null
    private var expanded = false//是否展开
    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null

    private var detached = false

    // Only the rlTitle fades use this duration; the other animations keep the default.
    private var animDuration = 220L

    init {
        View.inflate(getContext(), R.layout.swipe_cards_item_view_layout, this)
        isClickable = true

        ivImage.setOnClickListener {
            imageInfo?.let { info ->
                if (isUnlocked(info)) {
                    // Unlocked items without a configCode skip the expand step: one tap sends code
                    // 1 and collapses.
                    if (info.configCode == null) {
                        onTJItemClickListener?.onItemClick(1, info, it)
                        collapseContinueControls()
                    } else {
                        // With a configCode, the first tap only expands; a second tap while
                        // expanded sends code 2.
                        if (expanded) {
                            onTJItemClickListener?.onItemClick(2, info, it)
                            collapseContinueControls()
                        } else {
                            expandContinueControls()
                        }
                    }
                } else {
                    // Locked items only toggle the video/sub controls here; no callback fires
                    // until llVideo or llSub is tapped.
                    if (expanded) {
                        collapseVideoControls()
                    } else {
                        expandVideoControls()
                    }
                }
            }
        }
        // The same unlock and configCode checks as the image tap pick which control set to close.
        ivClose.setOnClickListener {
            // imageInfo!! is reached only when configCode is non-null, which needs imageInfo
            // non-null, so the short-circuit keeps it from throwing.
            if (imageInfo?.configCode == null || !isUnlocked(imageInfo!!)) {
                collapseVideoControls()

            } else {
                collapseContinueControls()

            }
        }

        lottieLike.setOnClickListener {
            imageInfo?.let { info ->
                info.isLike = !info.isLike
                if (info.isLike) {
                    playLike()
                } else {
                    resetLike()
                }
                onTJItemClickListener?.onItemClick(6, info, ivImage)
            }
        }
        llContinue.setOnClickListener {
            onTJItemClickListener?.onItemClick(2, imageInfo!!, ivImage)
            collapseContinueControls()
        }
        ivShare.setOnClickListener {
            onTJItemClickListener?.onItemClick(3, imageInfo!!, ivImage)
            collapseContinueControls()
        }
        llVideo.setOnClickListener {
            onTJItemClickListener?.onItemClick(4, imageInfo!!, ivImage)
            collapseVideoControls()
        }

        llSub.setOnClickListener {
            onTJItemClickListener?.onItemClick(5, imageInfo!!, ivImage)
            collapseVideoControls()
        }
        // Loaded synchronously from assets during construction; if it returns null, lottieLike is
        // left without a composition.
        val like = LottieComposition.Factory.fromFileSync(getContext(), "anim/like.json")
        like?.let {
            lottieLike.setComposition(like)
        }
    }

    fun bindImageInfo(info: IndexImageInfo) {
        // The subscription flag is read at bind time, so the badge reflects it only as of the last
        // bind.
        val isSubscribe: Boolean = GameConfigUtil.IS_SUBSCRIBE.value()
        this.imageInfo = info
        tvTag.visibility = if (info.tag == null) View.INVISIBLE else View.VISIBLE
        ivLayerMore.visibility = if (info.isMoreLayer) View.VISIBLE else View.INVISIBLE
        // Free or subscribed items hide the badge; otherwise lockType 1 shows the green ads icon
        // and any other value shows the yellow VIP icon.
        if (info.isFree || isSubscribe) {
            ivMovie.visibility = View.GONE
        } else {
            // When isBuy is true, this call leaves ivMovie's visibility and image unchanged.
            if (!info.isBuy) {
                ivMovie.visibility=View.VISIBLE
                if (info.lockType == 1) {
                    ivMovie.setImageResource(R.drawable.ic_ads_green)
                } else {
                    ivMovie.setImageResource(R.drawable.ic_vip_yellow)
                }
            }
        }
        // Deferred with post, so the like state is applied on a later main-thread pass, not inside
        // this call.
        post {
            if (info.isLike) {
                playLike()
            } else {
                resetLike()
            }
        }
    }

    fun getData(): IndexImageInfo? {
        return imageInfo
    }


    private fun expandVideoControls() {
        expanded = true
        showFocusState()
        // 0.86956525 × 1.15 ≈ 1.0, so inside the card enlarged by showFocusState the buttons land
        // at about their normal on-screen size; collapsing sends them to 0.8 and alpha 0.
        llVideo.animate().alpha(1f).scaleX(0.86956525f).scaleY(0.86956525f)
                .setInterpolator(OvershootInterpolator()).setListener(null).start()
        llSub.animate().alpha(1f).scaleX(0.86956525f).scaleY(0.86956525f)
                .setInterpolator(OvershootInterpolator()).start()
        // llBottomSub appears immediately but is hidden only after the collapse fade ends, so it
        // stays visible while fading out.
        llBottomSub.visibility = View.VISIBLE
        llBottomPause.visibility = View.INVISIBLE
    }


    // Example: isFree false, isBuy false and not subscribed returns false, which routes image taps
    // to the video/sub controls.
    fun isUnlocked(imageInfo: IndexImageInfo): Boolean{
        val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
        if (imageInfo.isFree || imageInfo.isBuy || isSubscribe) {
            return true
        }
        return false
    }

    fun collapseVideoControls() {
        expanded = false
        exitFocusState()
        llVideo.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setListener(object : TJAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Hiding waits for the fade to finish; hiding earlier would cut the fade-out
                // short.
                llBottomSub.visibility = View.INVISIBLE
            }
        }).start()
        llSub.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).start()
    }


    private fun expandContinueControls() {
        expanded = true
        showFocusState()
        llContinue.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .scaleX(0.86956525f).scaleY(0.86956525f).setInterpolator(OvershootInterpolator()).setListener(null)
        ivShare.animate().alpha(1f).setInterpolator(OvershootInterpolator()).setListener(null)
        // ivShare is made visible before its fade-in; collapseContinueControls hides it again only
        // after fading it out.
        ivShare.visibility = View.VISIBLE
        llBottomPause.visibility = View.VISIBLE
        llBottomSub.visibility = View.INVISIBLE
    }

    fun collapseContinueControls() {
        expanded = false
        exitFocusState()
        llContinue.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setListener(object : TJAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                llBottomPause.visibility = View.INVISIBLE
            }
        }).start()
        ivShare.animate().alpha(0f).setInterpolator(OvershootInterpolator()).setListener(object : TJAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                ivShare.visibility = View.INVISIBLE
            }

        })
    }


    //进入专注状态
    private fun showFocusState() {
        // The card itself grows to 1.15, which is the factor the button scales above divide out.
        animate().scaleX(1.15f).scaleY(1.15f).start()
        rlTitle.animate().alpha(0f).setDuration(animDuration).start()
        ivClose.animate().alpha(1f).scaleX(1f)
                .scaleY(1f).setInterpolator(OvershootInterpolator()).setListener(null).start()
        lottieLike.animate()
            .alpha(0f).scaleX(0.5f).scaleY(0.5f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // lottieLike is hidden only once its shrink finishes; exitFocusState makes it
                    // visible again immediately.
                    lottieLike.setVisibility(View.INVISIBLE)
                }
            }).start()
        ivClose.visibility = View.VISIBLE
        // The title is shown in focus only for items without a configCode; the others keep it
        // hidden.
        if (imageInfo?.configCode == null) {
            tvTitle.animate().alpha(1f).scaleX(1f)
                .scaleY(1f).setInterpolator(OvershootInterpolator()).setListener(null).start()
            tvTitle.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = View.INVISIBLE
        }
    }

    //退出专注状态
    private fun exitFocusState() {
        animate().scaleX(1f).scaleY(1f).start()
        rlTitle.animate().alpha(1f).setDuration(animDuration).start()
        ivClose.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).start()
        lottieLike.animate().alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(OvershootInterpolator()).setListener(null).start()
        lottieLike.visibility = View.VISIBLE
        ivClose.visibility = View.INVISIBLE
        if (imageInfo?.configCode == null) {
            tvTitle.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).start()
            tvTitle.visibility = View.INVISIBLE
        } else {
            tvTitle.visibility = View.INVISIBLE
        }
    }


    private fun playLike() {
       // Cancelling first lets a new like restart cleanly from progress 0.01 even if an earlier
       // play is still running.
       lottieLike.cancelAnimation()
       lottieLike.setProgress(0.01f)
       lottieLike.playAnimation()
    }
    private fun resetLike() {
        lottieLike.cancelAnimation()
        // Unlike playLike, this stops at progress 0.01 without playing.
        lottieLike.setProgress(0.01f)
    }

    fun isExpanded() = expanded

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // releaseResources runs before detached is set; its body here is empty.
        this.releaseResources()
        detached = true
    }
    fun releaseResources() {}

    // Read once when the view is constructed.
    private val halfScreenWidth = DeviceUtil.getScreenWidth()/2
    private val maxRotation = 15

    // Tilts the card in proportion to its horizontal offset from the screen center
    fun updateRotation() {
        // Example: halfScreenWidth 540, width 600, left 510 gives a center of 810, so
        // (810−540)/540 × 15 = 7.5 degrees; a card centered at 540 gets 0.
        rotation = (left+width/2-halfScreenWidth)/(halfScreenWidth.toFloat())*maxRotation
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Tilt is recomputed on every layout, so moving the card through the parent's layout
        // updates it.
        updateRotation()
    }

    fun resetState() {

    }

    companion object
}
