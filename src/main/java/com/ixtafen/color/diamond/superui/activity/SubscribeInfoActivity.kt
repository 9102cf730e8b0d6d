/*
 * Shows subscription information from bundled HTML assets in a WebView, choosing the page by the
 * app's language index. When the launching intent carries a title, the page slides in from the
 * right and the title fades in on first focus, and closing plays this in reverse before finishing.
 * Without a title, the privacy policy title is shown instead, no animation runs and closing
 * finishes at once. hasTitle, set in onInitValues, is the switch that the setup, enter and close
 * steps all read.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.enums.IndexMenuEnum
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil
import com.ixtafen.color.diamond.superui.utils.LanguageUtil
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FontManager
import kotlinx.android.synthetic.main.private_cypolicy_activity_layout.*

class SubscribeInfoActivity : AppActivity() {
    private var title : String? = null
    // Records whether the title came from the intent, before the fallback below fills title in.
    private var hasTitle = false

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        sdkEnabled = false
        title = intent.getStringExtra("title")
        hasTitle = title != null
        if(title == null){
            title = getString(IndexMenuEnum.IT_PrivacyPolicy.titleId)
        }

    }

    @SuppressLint("SwitchIntDef")
    override fun onInitView() {
        setContentView(R.layout.private_cypolicy_activity_layout)
        FontManager.changeFont(tvTitle, GameResourceUtil.boldTypeface)
        // Index 0 picks the hk page, 1 the cn page and any other value the en page; for example,
        // index 2 loads subscribe_en.html.
        val path = when(LanguageUtil.getAppLanguageIndex(BaseApplication.getContext())){
            0 -> "hk"
            1 -> "cn"
            else -> "en"
        }
        val url = "file:///android_asset/sub_info/subscribe_$path.html"
        webView.loadUrl(url)
        webView.setBackgroundColor(Color.TRANSPARENT)


        // Only the animated case starts off-screen and transparent; otherwise the views appear in
        // place from the start.
        if (hasTitle) {
            webView.translationX = DeviceUtil.getScreenWidth().toFloat()
            tvTitle.alpha = 0f
        }
        tvTitle.text = title
        ivBack.setOnClickListener {
            animateClose()
        }
    }

    override fun onLoadData() {

    }

    override fun onBackPressed() {
        animateClose()
    }


    private var pendingEnterAnim = true
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Needs hasTitle too, because without it the views never moved off-screen and there is
        // nothing to animate.
        if(hasFocus && pendingEnterAnim && hasTitle){
            pendingEnterAnim = false

            webView.animate().translationX(0f)
            tvTitle.animate().alpha(1f)
        }
    }

    // With a title, finishing waits until the slide-out ends; the other listener callbacks are
    // left empty.
    private fun animateClose(){
        if(hasTitle){
            tvTitle.animate().alpha(0f)
            webView.animate().translationX(DeviceUtil.getScreenWidth().toFloat())
                    .setListener(object : TJAnimatorListener{
                        override fun onAnimationEnd(animation: Animator) {
                            finish()
                            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
                        }
                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {

                        }

                    })
        }else{
            finish()
        }
    }
}
