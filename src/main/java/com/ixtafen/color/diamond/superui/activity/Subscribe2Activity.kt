/*
 * Shows five subscription plans, lets the user buy one through GoogleBillingUtil, and records the
 * result in GameConfigUtil.IS_SUBSCRIBE. onLoadData builds one row per plan and gives each a title
 * and a sku by index. The SkuListener registered in onStart later fills in prices by mapping each
 * loaded SKU back to its row. Tapping a row starts a purchase, and a successful purchase sets the
 * flag, returns RESULT_OK and shows CongratulationDialog. The panel slides in on first focus and
 * slides out before finishing, which also releases the billing singleton.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.app.Activity
import android.os.Bundle
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.adapter.Subscribe2Adapter
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.dialog.CongratulationDialog
import com.ixtafen.color.diamond.superui.dialog.TipDialog
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.Subscribe2Info
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil
import com.ixtafen.color.diamond.superui.utils.GoogleBillingUtil
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FontManager
import kotlinx.android.synthetic.main.subscribe_2_activity_layout.*

class Subscribe2Activity :AppActivity() {

    companion object{
        /**
         * Row titles in display order; position i also sets the row type and the sku index i + 1.
         */
        private val subscribeTitleIds= arrayOf(R.string.subscribe_2_sku1_month,
                R.string.subscribe_2_sku2_month,
                R.string.subscribe_2_sku3_month,
                R.string.subscribe_2_sku4_month,
                R.string.subscribe_2_sku5_month)
    }

    private val infoList= ArrayList<Subscribe2Info>()
    private val adapter= Subscribe2Adapter(infoList)
    // Replaced in onStart by the instance returned from build with listeners attached.
    private var billingUtil= GoogleBillingUtil.getInstance()
    // Makes the entrance animation run only on the first window focus.
    private var isFirst = true
    override fun onInitValues(savedInstanceState: Bundle?) {
        needFullScreen=false
        adsEnabled=false
        super.onInitValues(savedInstanceState)
    }

    override fun onInitView() {
        setContentView(R.layout.subscribe_2_activity_layout)
        recyclerView.toListView()
        recyclerView.addListViewItemDecoration()
        recyclerView.adapter=adapter
        adapter.setOnItemClickListener(ItemClickListener())
        FontManager.changeFont(tvIndexTitle,GameResourceUtil.boldTypeface)
        FontManager.changeFonts(clIndex,GameResourceUtil.regularTypeface)
        // The panel starts one screen width to the right and the title starts transparent, so
        // onWindowFocusChanged can animate both into view.
        clIndex.translationX=DeviceUtil.getScreenWidth().toFloat()
        tvIndexTitle.alpha=0f
        val title=intent.getStringExtra("title")
        if(title!=null){
            tvIndexTitle.text=title
        }
        ivBack.setOnClickListener(BackClickListener())
        tvReset.setOnClickListener{
            // The result's sign picks the branch: positive means subscribed and closes with
            // RESULT_OK, zero clears the flag and shows the failure tip, and negative shows the
            // network tip without touching the flag.
            val subscribe=billingUtil.checkSubscribe()
            if(subscribe>0){
                GameConfigUtil.IS_SUBSCRIBE.value(true)
                setResult(Activity.RESULT_OK)
                finish()
            } else if(subscribe==0){
                GameConfigUtil.IS_SUBSCRIBE.value(false)
                TipDialog.obtain(context,getStringById(R.string.tip_subscribe_fail),getStringById(R.string.app_ok_big)).show()
            }else{
                TipDialog.obtain(context,getStringById(R.string.tip_subscribe_network),getStringById(R.string.app_ok_big)).show()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the listeners are attached again each time the activity
        // becomes visible.
        billingUtil=GoogleBillingUtil.getInstance().setBillingListener(SkuListener()).setPurchaseListener(PurchaseListener()).build(BaseApplication.getContext())
    }

    override fun onLoadData() {
        infoList.clear()
        for(i in subscribeTitleIds.indices){
            val info= Subscribe2Info()
            if(i==0){
                // Only the first row gets type 0; the other four rows get type 1.
                info.setType(0)
            }else{
                info.setType(1)
            }
            info.title=getString(subscribeTitleIds[i])
            // The sku index is one ahead of the row, so row 0 gets sku 1 and row 4 gets sku 5.
            info.sku= billingUtil.getSkuByIndex(i+1)
            infoList.add(info)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        animateExit{
            // Releases the billing singleton only after the slide-out ends; the back button does
            // the same.
            GoogleBillingUtil.release()
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,R.anim.app_no_activity_transfer_anim_out)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Waits for real window focus so the screen width and layout are settled before the
        // slide-in starts.
        if(hasFocus&&isFirst){
            isFirst=false
            clIndex.animate().translationX(0f)
            tvIndexTitle.animate().alpha(1f)
        }
    }

    private fun animateExit(action:(()->Unit)){
        tvIndexTitle.animate().alpha(0f)
        // The listener is on the panel's animation, so action runs only when the slide-out ends
        // and finish waits for it.
        clIndex.animate()
                .translationX(DeviceUtil.getScreenWidth().toFloat())
                .setListener(ExitAnimationListener(action))
    }

    private class ExitAnimationListener(val action:(()->Unit)): TJAnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            action()
        }
    }

    private inner class ItemClickListener:BaseRecyclerAdapter.OnItemClickListener<BaseRecyclerView.BaseViewHolder, Subscribe2Info>{
        override fun onItemClick(item: BaseRecyclerView.BaseViewHolder, data: Subscribe2Info, position: Int) {
            billingUtil.purchase(activity,data.sku)
        }
    }
    private inner class BackClickListener:View.OnClickListener{
        override fun onClick(v: View) {
            animateExit{
                GoogleBillingUtil.release()
                finish()
                overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,R.anim.app_no_activity_transfer_anim_out)
            }
        }
    }

    private inner class SkuListener:  GoogleBillingUtil.BillingListener{
        override fun onQueryError(errorCode: Int) {

        }

        override fun onSkuDetailsLoaded(skuType: String, skuList: MutableList<SkuDetails>) {
            // Details for other SKU types are ignored here.
            if(BillingClient.SkuType.SUBS==skuType){
                for(sku in skuList){
                    // row i sells plan i + 1 (onLoadData)
                    val index = billingUtil.indexOfSku(sku.sku) - 1
                    // Skips SKUs whose mapped index falls outside the five rows; for example, a
                    // result of 0 from indexOfSku gives -1 and is dropped.
                    if(index>=0&&index<infoList.size){
                        val skuInfo = infoList[index]
                        skuInfo.price = sku.price
                        // Replaces the row's sku with the identifier from the loaded details, so a
                        // later click purchases that SKU.
                        skuInfo.sku=sku.sku
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }

        override fun onSkuEmpty() {

        }
    }

    private inner class PurchaseListener:GoogleBillingUtil.PurchaseListener{
        override fun onPurchased(purchases: MutableList<Purchase>) {
            // Sets the flag and RESULT_OK before the dialog, so the caller sees success once the
            // activity closes.
            GameConfigUtil.IS_SUBSCRIBE.value(true)
            setResult(Activity.RESULT_OK)
            CongratulationDialog.showAndFinish(activity)
        }

        override fun onPurchaseError(purchaseCode: Int) {

        }

        override fun onPurchaseCancelled() {

        }
    }
}
