/*
 * Fills the index screen's image, home, free and continue card data in onIOThread. In onUIThread
 * it installs the home list adapter, wrapped with native ads for some users, and creates the card
 * stack. It then notifies the home adapter, marks the activity loaded, starts GameFreeUploader
 * and, once layout is done, places the ivShadow view based on the last card's height.
 */
package com.ixtafen.color.diamond.superui.activity

import android.support.v7.widget.AppCompatImageView
import android.view.View
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.ui.IndexHomeRecycleView
import com.ixtafen.color.diamond.superui.ui.TJCardItemV2View
import com.ixtafen.color.diamond.superui.ui.TJCardListV2View
import com.ixtafen.color.diamond.superui.utils.AdManager
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.nativead.NativeAdBuilder
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.RxJavaUtil

class IndexLoadTask(private val activity: IndexActivity): RxJavaUtil.RxTask<Any>() {
    /**
     * One shared listener goes to the native ad adapter, and each ad click calls
     * AdManager.markInterstitialShown.
     */
    class AdClickListener: View.OnClickListener {
        companion object{
            val clickListener = AdClickListener()
        }
        override fun onClick(p0: View?) {
            AdManager.markInterstitialShown()
        }
    }
    override fun onIOThread() {
        IndexActivity.loadImageCards(activity)
        IndexActivity.loadHomeCards(activity)
        IndexActivity.loadFreeCards(activity)
        IndexActivity.loadContinueCards(activity)
    }

    override fun onUIThread()  {
        // The cast throws if IS_SUBSCRIBE holds anything other than a Boolean.
        val isSub = GameConfigUtil.IS_SUBSCRIBE.value() as Boolean
        // The ad adapter is used only for non-subscribers when isAdCtrlMismatch is true. It is
        // built around the home adapter just once, stored on the activity, and reused on later
        // loads.
        if(!isSub && AdManager.isAdCtrlMismatch()){
            if (IndexActivity.getAdAdapter(activity) == null) {
                IndexActivity.setAdAdapter(activity, NativeAdBuilder.Builder(IndexActivity.getActivityContext(activity), IndexActivity.getHomeAdapter(activity), R.layout.index_home_list_item_ad_layout).setOnClickListener(AdClickListener.clickListener).build())
            }
            activity.findViewById<IndexHomeRecycleView>(R.id.homeRecycleView).adapter = IndexActivity.getAdAdapter(activity)
        }else{
            activity.findViewById<IndexHomeRecycleView>(R.id.homeRecycleView).adapter = IndexActivity.getHomeAdapter(activity)
        }
        activity.findViewById<TJCardListV2View>(R.id.tjCardListView).createCards()
        // The home adapter, which the ad adapter was built from, is the one notified, whichever
        // adapter is installed.
        IndexActivity.getHomeAdapter(activity).notifyDataSetChanged()
        IndexActivity.setLoaded(activity, true)
        GameFreeUploader.start()
        // post waits until the view has been laid out so that cardView.height holds a measured
        // value; nothing happens if the list has no last card.
        activity.findViewById<TJCardListV2View>(R.id.tjCardListView).lastView?.let { lastView -> lastView.post(ShadowPositionTask(lastView, this)) }
    }

    class ShadowPositionTask(private val cardView:TJCardItemV2View, private val loadTask: IndexLoadTask):Runnable{
        override fun run() {
            // For example, a screen height of 2000, a card height of 1200 and a shadow height of
            // 100 give 2000 - (400 + 50) = 1550.
            loadTask.activity.findViewById<AppCompatImageView>(R.id.ivShadow).translationY = DeviceUtil.getScreenHeight().toFloat() - ((DeviceUtil.getScreenHeight() - cardView.height) / 2f + loadTask.activity.findViewById<AppCompatImageView>(R.id.ivShadow).height / 2f)
            loadTask.activity.findViewById<AppCompatImageView>(R.id.ivShadow).alpha = 1f
        }
    }

}
