/*
 * Runs a picture transition between screens by laying a BaseImageView over the window's decor
 * view, placing it over a source view, then animating it to a target pose and later back. Callers
 * build a TransferInfo from the source view and register it under a tag with show. prepareHide,
 * then startHide, fadeOut or reloadImage act on that tag, and clear detaches it. The tag-keyed
 * maps in the companion are shared across activities, and each TransferInfo's state field gates
 * the calls. show leads to 1 when its animation starts, prepareHide moves 1 to 2, the hide calls
 * need 2, and the hide animation resets state to 0.
 */
package com.ixtafen.color.diamond.superui.utils

import android.animation.Animator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTjTransferAnimationListener
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.ImageDownloader

class TjTransferUtils {

    /**
     * All state lives here. The maps keep insertion order, and a second show with the same tag
     * overwrites that tag's entries.
     */
    companion object TransferHelper {
        private val imageDownloader: ImageDownloader = ImageDownloader.getInstance()
        /**
         * Entries are never removed. clear only nulls the stored view, so the tag's state value
         * survives clear.
         */
        private val infoMap: MutableMap<String, TransferInfo> = LinkedHashMap()
        /**
         * DelayedHideRunnable reads this map when it runs, not when it is posted, so a clear in
         * between leaves the hide with a null listener.
         */
        private val listenerMap: MutableMap<String, OnTjTransferAnimationListener> = LinkedHashMap()

        /**
         * Snapshot of a source view's window geometry. The show fields are the overlay's starting
         * pose, the end fields are its target, and startX/startY are where the hide animation
         * returns to.
         */
        class TransferInfo {
            var state = 0 // 0:空闲 1:已开始转场 2:准备返回
            var tag: String? = null
            var imagePath: String? = null
                private set
            // Source view. It is set to alpha 0 when the show animation starts and back to 1 when
            // the hide ends. clear sets it to null.
            var view: View? = null
            var showX = 0f
                private set
            var showY = 0f
                private set
            // width and height are copied into the overlay's layout params by attachImage.
            var width = 0
                private set
            var height = 0
                private set
            var startX = 0f
                private set
            var startY = 0f
                private set
            var endX = 0f
                private set
            var endY = 0f
                private set
            var showScaleX = 0f
                private set
            var showScaleY = 0f
                private set
            var endScaleX = 0f
                private set
            var endScaleY = 0f
                private set
            var startAlpha = 0f
                private set
            // After bind this equals startAlpha and has no public setter, so both animations end
            // at the source view's alpha.
            var alpha = 1f
                private set

            // Recomputes only showScaleX/showScaleY from the view's current scale times the given
            // factors, and leaves the position fields alone. It does nothing once view is null,
            // for example after clear.
            fun updateScale(scaleX: Float, scaleY: Float) {
                if (view != null) {
                    val location = IntArray(2)
                    view!!.getLocationInWindow(location)
                    showScaleX = view!!.scaleX * scaleX
                    showScaleY = view!!.scaleY * scaleY
                }
            }

            // Takes the view's window location and adjusts it for the default centre pivot.
            // Example: location x=100, width 200, view scaleX 1, factor 0.5 gives scaledX 0.5 and
            // showX = 100 - 200*0.5*0.5 = 50. An overlay of width 200 scaled 0.5 around its centre
            // then shows from 50+50 = 100, so it lines up with the source view.
            fun bind(imagePath: String, view: View, scaleX: Float, scaleY: Float): TransferInfo {
                this.imagePath = imagePath
                this.view = view
                val location = IntArray(2)
                view.getLocationInWindow(location)
                val scaledX = view.scaleX * scaleX
                val scaledY = view.scaleY * scaleY
                val moveX = location[0]
                val moveY = location[1]
                // each offset uses its own axis's scale factor
                showX = moveX - view.width * (1 - scaledX) * 0.5f
                showY = moveY - view.height * (1 - scaledY) * 0.5f
                // Start and end both begin equal to the show pose. The with* methods can later
                // move only the end pose, so the hide animation still returns to this spot.
                startX = showX
                startY = showY
                endX = showX
                endY = showY
                width = view.width
                height = view.height
                showScaleX = scaledX
                showScaleY = scaledY
                endScaleX = scaledX
                endScaleY = scaledY
                startAlpha = view.alpha
                alpha = view.alpha
                return this
            }

            // Chainable setters that override one end value after bind or create.
            fun withEndX(endX: Float): TransferInfo {
                this.endX = endX
                return this
            }

            fun withEndY(endY: Float): TransferInfo {
                this.endY = endY
                return this
            }

            fun withEndScaleX(endScaleX: Float): TransferInfo {
                this.endScaleX = endScaleX
                return this
            }

            fun withEndScaleY(endScaleY: Float): TransferInfo {
                this.endScaleY = endScaleY
                return this
            }

            companion object {
                /**
                 * Builds a fresh instance and binds it in one step.
                 */
                fun create(imagePath: String, view: View, scaleX: Float, scaleY: Float): TransferInfo {
                    val info = TransferInfo()
                    info.bind(imagePath, view, scaleX, scaleY)
                    return info
                }
            }
        }

        /**
         * Posted with a 180 ms delay after attachImage has already queued ApplyStateRunnable on
         * the same view. The pose is therefore reapplied before this animation begins.
         */
        private class DelayedShowRunnable(
            private val item: BaseImageView,
            private val info: TransferInfo,
            private val listener: OnTjTransferAnimationListener,
            private val function: () -> Unit
        ) : Runnable {
            override fun run() {
                TransferHelper.animateShow(item, info, listener, function)
            }
        }

        /**
         * Passes the listener currently registered for the tag, which may be null.
         */
        private class DelayedHideRunnable(
            private val item: BaseImageView,
            private val info: TransferInfo,
            private val function: () -> Unit
        ) : Runnable {
            override fun run() {
                TransferHelper.animateHide(item, info, listenerMap[info.tag], function)
            }
        }

        /**
         * Reapplies the tag and pose from the view's message queue. Until this runs, a newly
         * created overlay has no tag, so findViewWithTag cannot find it. For a show it also
         * replaces attachImage's alpha of 1 with startAlpha.
         */
        private class ApplyStateRunnable(
            private val item: BaseImageView,
            private val info: TransferInfo,
            private val isShow: Boolean
        ) : Runnable {
            override fun run() {
                item.tag = info.tag
                if (isShow) {
                    item.translationX = info.showX
                    item.translationY = info.showY
                    item.scaleX = info.showScaleX
                    item.scaleY = info.showScaleY
                    item.alpha = info.startAlpha
                } else {
                    item.translationX = info.endX
                    item.translationY = info.endY
                    item.scaleX = info.endScaleX
                    item.scaleY = info.endScaleY
                    item.alpha = info.alpha
                }
            }
        }

        /**
         * At start it blanks the source view and marks state 1 before calling onHide. At end it
         * calls onStartActivity with the tag, then the caller's callback.
         */
        private class ShowAnimatorListener(
            private val info: TransferInfo,
            private val listener: OnTjTransferAnimationListener,
            private val function: () -> Unit
        ) : TJAnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                if (info.view != null) {
                    info.view!!.alpha = 0f
                }
                info.state = 1
                listener.onHide()
            }

            override fun onAnimationEnd(animator: Animator) {
                listener.onStartActivity(info.tag)
                function.invoke()
            }
        }

        /**
         * At start it resets state to 0. At end it makes the overlay INVISIBLE rather than
         * removing it, restores the source view to alpha 1, and calls onFinishActivity and the
         * callback. The listener calls are skipped when the listener is null.
         */
        private class HideAnimatorListener(
            private val info: TransferInfo,
            private val listener: OnTjTransferAnimationListener?,
            private val item: View,
            private val function: () -> Unit
        ) : TJAnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                info.state = 0
                listener?.onShow()
            }

            override fun onAnimationEnd(animator: Animator) {
                item.visibility = View.INVISIBLE
                if (info.view != null) {
                    info.view!!.alpha = 1f
                }
                listener?.onFinishActivity(info.tag)
                function.invoke()
            }
        }

        /**
         * Registers info and listener under the tag, places the overlay at the show pose and
         * animates it to the end pose 180 ms later. If the activity has no window decor ViewGroup,
         * nothing is animated and the callback never runs. state stays unchanged until the
         * animation starts.
         */
        fun show(
            activity: Activity,
            tag: String,
            info: TransferInfo,
            onTjTransferAnimationListener: OnTjTransferAnimationListener,
            function: () -> Unit
        ) {
            info.tag = tag
            infoMap[tag] = info
            listenerMap[tag] = onTjTransferAnimationListener
            val item = attachImage(activity, info, true)
            item?.postDelayed(DelayedShowRunnable(item, info, onTjTransferAnimationListener, function), 180)
        }

        /**
         * Acts only in state 2, so prepareHide must run first. It puts the overlay at the end pose
         * and animates it back to the start position. In any other state the callback is not
         * invoked.
         */
        fun startHide(activity: Activity, tag: String, function: () -> Unit) {
            if (infoMap.containsKey(tag)) {
                val info = infoMap[tag]
                if (info != null && info.state == 2) {
                    val item = attachImage(activity, info, false)
                    item?.post(DelayedHideRunnable(item, info, function))
                }
            }
        }

        /**
         * Moves state from 1 to 2 and shows the overlay at the end pose without animating. Every
         * call that needs state 2 depends on this step.
         */
        fun prepareHide(activity: Activity, tag: String) {
            if (infoMap.containsKey(tag)) {
                val info = infoMap[tag]
                if (info != null && info.state == 1) {
                    attachImage(activity, info, false)
                    info.state = 2
                }
            }
        }

        /**
         * In state 2 with a decor view, the callback is handed to FadeOutRunnable. If no view
         * carries the tag, that runnable is never posted and the callback does not run. In every
         * other case the callback runs at once. state is left at 2.
         */
        fun fadeOut(activity: Activity, tag: String, function: () -> Unit) {
            if (infoMap.containsKey(tag)) {
                val info = infoMap[tag]
                if (info != null && info.state == 2) {
                    val rootView = getRootGroup(activity)
                    if (rootView != null) {
                        val item = rootView.findViewWithTag<BaseImageView>(tag)
                        item?.post(FadeOutRunnable(item, function))
                        return
                    }
                }
            }
            function.invoke()
        }

        private class FadeOutRunnable(
            private val item: BaseImageView,
            private val function: () -> Unit
        ) : Runnable {
            /**
             * The callback runs right after the fade starts, not when it ends.
             */
            override fun run() {
                item.animate().alpha(0f).setDuration(280).setListener(object : TJAnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        item.visibility = View.GONE
                        // The view's property animator keeps its listener across animations.
                        // Clearing it stops this GONE handler from firing on later animations of
                        // the same overlay.
                        item.animate().setListener(null)
                    }
                }).start()
                function.invoke()
            }
        }

        /**
         * In state 2, drops the downloader's entry for imagePath and loads it again into the
         * tagged overlay.
         */
        fun reloadImage(activity: Activity, tag: String) {
            if (infoMap.containsKey(tag)) {
                val info = infoMap[tag]
                if (info != null && info.state == 2) {
                    val rootView = getRootGroup(activity)
                    if (rootView != null) {
                        val item = rootView.findViewWithTag<BaseImageView>(tag)
                        if (item != null) {
                            imageDownloader.remove(info.imagePath)
                            imageDownloader.load(info.imagePath, item)
                        }
                    }
                }
            }
        }

        /**
         * Leaves the TransferInfo and its state in infoMap. After this, updateScale has no effect
         * for the tag and the hide end no longer restores a source view.
         */
        fun clear(activity: Activity, tag: String) {
            if (listenerMap.containsKey(tag)) {
                listenerMap.remove(tag)
            }
            if (infoMap.containsKey(tag)) {
                infoMap[tag]?.view = null
            }
            val rootView = getRootGroup(activity)
            // Removes only the overlay for this tag from the window's decor view.
            rootView?.removeView(rootView.findViewWithTag<View>(tag))
        }

        fun removeCachedImage(url: String) {
            imageDownloader.remove(url)
        }

        /**
         * Unknown tags are ignored. The new scale affects the hide target and any later show-pose
         * reapplication.
         */
        fun updateScale(tag: String, scaleX: Float, scaleY: Float) {
            if (infoMap.containsKey(tag)) {
                val info = infoMap[tag]
                info?.updateScale(scaleX, scaleY)
            }
        }

        /**
         * Returns null when the activity has no window or its decor view is not a ViewGroup. Every
         * caller then does nothing.
         */
        private fun getRootGroup(activity: Activity): ViewGroup? {
            val window = activity.window
            if (window != null) {
                val rootView = window.decorView
                if (rootView is ViewGroup) {
                    return rootView
                }
            }
            return null
        }

        /**
         * Reuses the overlay found by tag, or adds a new one to the decor view. Because the
         * overlay sits in the decor view, translations equal window coordinates. The bitmap is
         * cleared before loading so a previous picture does not linger. Size is applied only when
         * layout params exist. The pose is set now and again through the posted
         * ApplyStateRunnable.
         */
        private fun attachImage(
            activity: Activity,
            info: TransferInfo,
            isShow: Boolean
        ): BaseImageView? {
            val rootView = getRootGroup(activity) ?: return null
            var item = rootView.findViewWithTag<BaseImageView>(info.tag)
            if (item == null) {
                item = BaseImageView(activity)
                rootView.addView(item)
            }
            item.isClickable = false
            item.visibility = View.VISIBLE
            item.setImageBitmap(null)
            imageDownloader.load(info.imagePath, item)
            if (item.layoutParams != null) {
                item.layoutParams.width = info.width
            }
            if (item.layoutParams != null) {
                item.layoutParams.height = info.height
            }
            item.alpha = 1f
            if (isShow) {
                item.translationX = info.showX
                item.translationY = info.showY
                item.scaleX = info.showScaleX
                item.scaleY = info.showScaleY
            } else {
                item.translationX = info.endX
                item.translationY = info.endY
                item.scaleX = info.endScaleX
                item.scaleY = info.endScaleY
            }
            item.post(ApplyStateRunnable(item, info, isShow))
            return item
        }

        /**
         * Decelerates from the current pose to the end pose and alpha, with no explicit duration.
         */
        private fun animateShow(
            item: View,
            info: TransferInfo,
            listener: OnTjTransferAnimationListener,
            function: () -> Unit
        ) {
            item.animate()
                .translationX(info.endX)
                .translationY(info.endY)
                .scaleX(info.endScaleX)
                .scaleY(info.endScaleY)
                .alpha(info.alpha)
                .setListener(ShowAnimatorListener(info, listener, function))
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        /**
         * Returns to startX/startY but uses showScale, so a scale changed through updateScale is
         * honoured while the position stays where bind put it.
         */
        private fun animateHide(
            item: View,
            info: TransferInfo,
            listener: OnTjTransferAnimationListener?,
            function: () -> Unit
        ) {
            item.animate()
                .translationX(info.startX)
                .translationY(info.startY)
                .scaleX(info.showScaleX)
                .scaleY(info.showScaleY)
                .alpha(info.alpha)
                .setListener(HideAnimatorListener(info, listener, item, function))
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }
}
