/*
 * Shows a subscription offer screen that slides in from the right, shows the first subscription's
 * price, and lets the user buy or restore a subscription through the shared GoogleBillingUtil
 * instance. onInitView wires up the views and then builds the billing helper. Its BillingListener
 * fills in the price text once SKU details arrive, or a placeholder if the query fails, and its
 * PurchaseCallback records the subscription and closes the screen. Leaving by the back arrow or
 * the back key first slides the panel out, and billing is released and the activity finished only
 * when that animation ends. The trial flag, read once at construction, picks which price wording
 * is used.
 */
package com.ixtafen.color.diamond.superui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.dialog.CongratulationDialog
import com.ixtafen.color.diamond.superui.dialog.TipDialog
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil
import com.ixtafen.color.diamond.superui.utils.GoogleBillingUtil
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FontManager
import kotlinx.android.synthetic.main.subscribe_activity_layout.*
import java.util.Locale

class SubscribeActivity : AppActivity() {

    /**
     * Read once when the activity is created, so later writes to the stored trial flag, such as
     * the one in onPurchased, do not change this field.
     */
    private val isTrial = GameConfigUtil.IS_SUBSCRIBE_TRIAL.value<Boolean>()

    /**
     * Assigned at the end of onInitView, after the click listeners that use it are set but before
     * any of them can be clicked.
     */
    private lateinit var googleBillingUtil: GoogleBillingUtil

    override fun onInitValues(bundle: Bundle?) {
        // Set before calling the base class, so both flags are already off when its initialisation
        // runs.
        adsEnabled = false
        sdkEnabled = false
        super.onInitValues(bundle)
    }

    override fun onInitView() {
        setContentView(R.layout.subscribe_activity_layout)
        FontManager.changeFont(tvIndexTitle, GameResourceUtil.boldTypeface)
        FontManager.changeFont(tvSubTitle, GameResourceUtil.regularTypeface)
        FontManager.changeFonts(llContent, GameResourceUtil.regularTypeface)
        FontManager.changeFont(tvBegin, GameResourceUtil.regularTypeface)
        FontManager.changeFont(tvReset, GameResourceUtil.regularTypeface)

        // Starts with the non-trial wording and a "--" placeholder price until SKU details supply
        // a real one.
        val price = String.format(Locale.getDefault(), getString(R.string.subscribe_1_sub_title_off), "--")
        tvSubTitle.text = price



        // Parks the content panel one screen width to the right; onWindowFocusChanged slides it
        // back to 0 as the enter animation.
        clIndex.translationX = DeviceUtil.getScreenWidth().toFloat()
        ivBack.setOnClickListener {
            animateOut {
                GoogleBillingUtil.release()
                finish()
                overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
            }
        }
        tvIndexTitle.alpha = 0f
        intent.getStringExtra("title")
        tvIndexTitle.visibility = View.GONE

        FontManager.changeFont(tvSubTitle2, GameResourceUtil.boldTypeface)

        tvBegin.setOnClickListener {
            // Buys the SKU at index 0, the same one whose price is shown in tvSubTitle.
            googleBillingUtil.purchase(this, googleBillingUtil.getSkuByIndex(0))
        }
        tvReset.setOnClickListener {
            // > 0: subscribed, 0: not subscribed, < 0: query failed
            val count = googleBillingUtil.checkSubscribe()
            // For example, a count of 2 stores subscribed and closes with RESULT_OK, 0 stores not
            // subscribed and shows the failure tip, and -1 shows the network tip and leaves the
            // stored flag as it was.
            when {
                count > 0 -> {
                    GameConfigUtil.IS_SUBSCRIBE.value(true)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                count == 0 -> {
                    GameConfigUtil.IS_SUBSCRIBE.value(false)
                    TipDialog.obtain(context, getStringById(R.string.tip_subscribe_fail),
                            getStringById(R.string.app_ok_big)
                    ).show()
                }
                else -> {
                    TipDialog.obtain(context, getStringById(R.string.tip_subscribe_network),
                            getStringById(R.string.app_ok_big)
                    ).show()
                }
            }
        }
        // With no trial on offer, the title switches to the continue text.
        if (!isTrial) {
            tvTitle.setText(R.string.subscribe_1_continue)
        }

        // Built last, after the views and listeners are set up, so callbacks from the helper find
        // the views ready to update.
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setBillingListener(BillingListener())
                .setPurchaseListener(PurchaseCallback())
                .build(BaseApplication.getContext())
    }

    private inner class BillingListener : GoogleBillingUtil.BillingListener {
        /**
         * Keeps the "--" placeholder but picks the trial or non-trial wording from isTrial.
         */
        override fun onQueryError(error: Int) {
            if (isTrial) {
                val price = String.format(Locale.getDefault(), getString(R.string.subscribe_1_sub_title_on), "--")
                tvSubTitle.text = price
            } else {
                val price = String.format(Locale.getDefault(), getString(R.string.subscribe_1_sub_title_off), "--")
                tvSubTitle.text = price
            }
        }

        override fun onBillingReady() {

        }

        /**
         * Only subscription SKUs are looked at, and only the one at index 0 updates the subtitle;
         * if the list is empty or lacks it, the text stays as it was.
         */
        override fun onSkuDetailsLoaded(skuType: String, list: MutableList<SkuDetails>) {
            if ((BillingClient.SkuType.SUBS == skuType)) {
                list.forEach {
                    if (googleBillingUtil.indexOfSku(it.sku) == 0) {
                        if (isTrial) {
                            val price = String.format(Locale.getDefault(), getString(R.string.subscribe_1_sub_title_on), it.price)
                            tvSubTitle.text = price
                        } else {
                            val price = String.format(Locale.getDefault(), getString(R.string.subscribe_1_sub_title_off), it.price)
                            tvSubTitle.text = price
                        }
                    }
                }
            }
        }
    }

    private inner class PurchaseCallback : GoogleBillingUtil.PurchaseListener {
        override fun onPurchaseError(error: Int) {

        }

        /**
         * A finished purchase clears the trial flag, stores the subscription, sets RESULT_OK for
         * the caller and leaves closing the activity to the dialog.
         */
        override fun onPurchased(list: MutableList<Purchase>?) {
            GameConfigUtil.IS_SUBSCRIBE_TRIAL.value(false)
            GameConfigUtil.IS_SUBSCRIBE.value(true)
            setResult(Activity.RESULT_OK)
            CongratulationDialog.showAndFinish(activity)
        }

        override fun onPurchaseCancelled() {

        }
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onLoadData() {

    }

    /**
     * The back key takes the same slide-out path as the back arrow instead of finishing at once.
     */
    override fun onBackPressed() {
        animateOut {
            GoogleBillingUtil.release()
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
        }
    }

    /**
     * Makes the enter animation run only the first time the window gains focus, not again after a
     * dialog closes or the app returns from the background.
     */
    private var pendingEnterAnim = true

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && pendingEnterAnim) {
            pendingEnterAnim = false
            clIndex.animate().translationX(0f)
            tvIndexTitle.animate().alpha(1f)
        }
    }

    /**
     * Fades the title and slides the panel off to the right. onEnd runs through
     * AnimatorEndCallback only when the slide finishes, which is why callers put finish and
     * billing release inside it.
     */
    private fun animateOut(onEnd: () -> Unit) {
        tvIndexTitle.animate().alpha(0f)
        clIndex.animate().translationX(DeviceUtil.getScreenWidth().toFloat()).setListener(AnimatorEndCallback(onEnd))
    }
}
