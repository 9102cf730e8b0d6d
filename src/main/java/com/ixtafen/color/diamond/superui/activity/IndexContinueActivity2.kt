/*
 * Shows a preview of a saved puzzle with a title, bottom bar, tool row and continue button, and
 * hands off to the game or share screen with an animated transition. onInitValues reads the intent
 * extras. onInitView then wires the listeners and parks the controls out of view. The first window
 * focus animates the controls in and fades out the incoming "IndexActivity_IndexContinueActivity"
 * transition. Continue, a tap on the preview and share each compute an end position and scale for
 * the GamePlayView, run a TjTransferUtils transition, then launch the next screen and finish.
 * Delete and copy return RESULT_OK to the caller instead.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.dialog.YesNoDialog
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTjTransferAnimationListener
import com.ixtafen.color.diamond.superui.ui.game.GamePlayView
import com.ixtafen.color.diamond.superui.utils.TjTransferUtils
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.Tools
import kotlin.math.max
import kotlin.math.min

class IndexContinueActivity2 : AppActivity() {
    /**
     * Puzzle identifier from the intent. It is dereferenced with !! when loading the preview and
     * when leaving, so the launcher must supply it.
     */
    private var code:String?=null
    private var resPath:String?=null
    private var imageCode:String?=null
    private var imagePath:String?=null
    /**
     * When false, onInitView hides the delete and copy buttons, so only configured entries can be
     * deleted or copied.
     */
    @Suppress("PrivatePropertyName", "SpellCheckingInspection")
    private var isConfig=false
    /**
     * Read with a default of 0, so it is non-null after onInitValues. 0 selects the standard game
     * path; any other value selects the free game path.
     */
    private var type:Int?=null
    /**
     * Makes onWindowFocusChanged run the entry animation only on the first gain of focus, not when
     * focus returns from a dialog.
     */
    private var firstFocus =true
    companion object {}
    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        code=intent.getStringExtra("code")
        resPath=intent.getStringExtra("resPath")
        imageCode=intent.getStringExtra("imageCode")
        imagePath=intent.getStringExtra("imagePath")
        isConfig=intent.getBooleanExtra("isConfig",false)
        type=intent.getIntExtra("type",0)
    }

    override fun onInitView() {
        setContentView(R.layout.index_continue_activity_2_layout)
        // Prepares the named incoming transition so that onWindowFocusChanged can fade it out once
        // the controls are visible.
        TjTransferUtils.prepareHide(this,"IndexActivity_IndexContinueActivity")
        findViewById<TextView>(R.id.btContinue).setOnClickListener {
            if(type!=null&&type==0) {
                openGame()
            }else{
                openFreeGame()
            }
        }

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            exitWithTransition()
        }
        // These starting values are the hidden state. showControls animates them to alpha 1 and
        // translation 0, and hideControls animates them back to these exact offsets of 56dp and
        // 80dp.
        findViewById<RelativeLayout>(R.id.rlTitle).alpha=0f
        findViewById<LinearLayout>(R.id.llBottom).alpha=0f
        findViewById<LinearLayout>(R.id.llTools).translationY= Tools.dpToPx(56f)
        findViewById<TextView>(R.id.btContinue).translationY= Tools.dpToPx(80f)

        // The preview must load the same kind of config, standard or free, that the continue
        // action later opens.
        if(type!=null&&type==0) {
            findViewById<GamePlayView>(R.id.gamePlayView).loadConfig(code!!)
        }else{
            findViewById<GamePlayView>(R.id.gamePlayView).loadFreeConfig(code!!)
        }
        findViewById<GamePlayView>(R.id.gamePlayView).setOnClickListener {
            if(type!=null&&type==0) {
                openGame()
            }else{
                openFreeGame()
            }
        }
        if(!isConfig) {
            findViewById<LinearLayout>(R.id.llBottom).findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llBottom).findViewById<AppCompatImageView>(R.id.ivCopy).visibility = View.GONE
        }

        findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener {
            // A click that Tools.cantOnclik rejects is ignored before any dialog or result is
            // produced.
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            // Delete only takes effect after the user confirms in the dialog; dismissing it leaves
            // this screen open.
            object : YesNoDialog(context) {
                override fun onBtContinueClick(rootView: View) {
                    super.onBtContinueClick(rootView)
                    val intent = Intent()
                    intent.putExtra("type", "delete")
                    intent.putExtra("code", code)
                    // The caller reads "type" ("delete" or "copy") and "code" from the returned
                    // intent.
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                    overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,R.anim.app_no_activity_transfer_anim_out)
                }
            }.show()
        }
        // Unlike delete, copy returns its result immediately without asking for confirmation.
        findViewById<AppCompatImageView>(R.id.ivCopy).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            val intent=Intent()
            intent.putExtra("type","copy")
            intent.putExtra("code",code)
            setResult(Activity.RESULT_OK,intent)
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,R.anim.app_no_activity_transfer_anim_out)
        }
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            val view = findViewById<GamePlayView>(R.id.gamePlayView)
            startShareTransition(view,code!!, imagePath!!, 1f, 1f)
        }
    }

    /**
     * Moves the preview so its shorter side fills the screen width, centred horizontally and
     * placed vertically in the space left after 186dp, then offset 56dp down. Example: on a
     * 1080-wide screen with a 900x900 view, scale = 1080/900 = 1.2 and translationX = (1080 -
     * 900)/2 = 90.
     */
    private fun startShareTransition(view: View, code: String, imagePath: String, x: Float, y:Float) {
        val screenW = DeviceUtil.getScreenWidth().toFloat()
        val screenH = DeviceUtil.getScreenHeight().toFloat()
        //布局适配
        val scale = screenW / min(view.width, view.height)


        //布局适配
        val translationY = (screenH - Tools.dpToPx(186f) - view.height) / 2f + Tools.dpToPx(56f)
        val translationX = (screenW - view.width) / 2f
        TjTransferUtils.show(activity, "GameActivity_ShareActivity",
                TjTransferUtils.TransferHelper.TransferInfo.create(imagePath, view, x, y).withEndX(translationX).withEndY(translationY).withEndScaleX(scale).withEndScaleY(scale),
                TransferListener(),
        ) {
            // Uses request code 10002 and forwards code and type. This screen finishes right
            // after, so it never receives that result itself.
            startActivityForResult(ShareActivity::class.java,10002,arrayOf("code","type"),code,type)
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,R.anim.app_no_activity_transfer_anim_out)
        }
    }

    /**
     * Uses the longer side of the view, so the whole preview fits the screen width. Example: a
     * 800x1000 view on a 1080-wide screen gives scale = 1080/1000 = 1.08. It is centred vertically
     * in the height above GameActivity.bottomBarHeight().
     */
    private fun openGame() {
        val screenW = DeviceUtil.getScreenWidth().toFloat()
        val screenH = DeviceUtil.getScreenHeight().toFloat()

        val view = findViewById<GamePlayView>(R.id.gamePlayView)
        //布局适配
        val scale = screenW / max(view.width, view.height)
        //布局适配
        val translationY = (screenH - GameActivity.bottomBarHeight() - view.height) / 2f
        val translationX = (screenW - view.width) / 2f
        val animationInfo = TjTransferUtils.TransferHelper.TransferInfo.create(imagePath!!, view, 1f, 1f).withEndX(translationX).withEndY(translationY).withEndScaleX(scale).withEndScaleY(scale)
        TjTransferUtils.show(activity, "IndexContinueActivity_GameActivity", animationInfo, TransferListener()) {
            // resPath and imageCode are dereferenced with !!, so the standard path also requires
            // those extras. The game is opened with request code 10001 in "update" mode.
            GameActivity.launch(this, 10001,code!!, resPath!!,imageCode!!,"update")
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,R.anim.app_no_activity_transfer_anim_out)
        }
    }
    /**
     * Same as openGame but scales by the shorter side, uses the "IndexActivity_GameActivity" key
     * and opens GameFreeActivity without requesting a result.
     */
    private fun openFreeGame() {
        val screenW = DeviceUtil.getScreenWidth().toFloat()
        val screenH = DeviceUtil.getScreenHeight().toFloat()

        val view = findViewById<GamePlayView>(R.id.gamePlayView)
        //布局适配
        val scale = screenW / min(view.width, view.height)
        //布局适配
        val translationY = (screenH - GameActivity.bottomBarHeight() - view.height) / 2f
        val translationX = (screenW - view.width) / 2f
        val animationInfo = TjTransferUtils.TransferHelper.TransferInfo.create(imagePath!!, view, 1f, 1f).withEndX(translationX).withEndY(translationY).withEndScaleX(scale).withEndScaleY(scale)
        TjTransferUtils.show(activity, "IndexActivity_GameActivity", animationInfo, TransferListener()) {
            startActivity(GameFreeActivity::class.java,arrayOf("code","updateType"),code,"update")
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,R.anim.app_no_activity_transfer_anim_out)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Only the tool row animation carries a listener, so the callback fires when that slide ends.
     * The other three animations are not waited on.
     */
    private fun showControls(callback: () -> Unit) {
        findViewById<RelativeLayout>(R.id.rlTitle).animate().alpha(1f)
        findViewById<LinearLayout>(R.id.llBottom).animate().alpha(1f)
        findViewById<LinearLayout>(R.id.llTools).animate().translationY(0f).setListener(object : TJAnimatorListener{
            override fun onAnimationEnd(animator: Animator) {
                callback.invoke()
            }
        })
        findViewById<TextView>(R.id.btContinue).animate().translationY(0f)
    }

    /**
     * Mirrors showControls. Callers such as exitWithTransition finish the activity only in the
     * callback, so the controls have slid away before the screen closes.
     */
    private fun hideControls(callback: () -> Unit) {
        findViewById<RelativeLayout>(R.id.rlTitle).animate().alpha(0f)
        findViewById<LinearLayout>(R.id.llBottom).animate().alpha(0f)
        findViewById<LinearLayout>(R.id.llTools).animate().translationY(Tools.dpToPx(56f)).setListener(object :TJAnimatorListener{
            override fun onAnimationEnd(animator: Animator) {
                callback.invoke()
            }
        })
        findViewById<TextView>(R.id.btContinue).animate().translationY(Tools.dpToPx(80f))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Window focus, rather than onCreate, is the point where views have been laid out and the
        // window is showing, which is when the entry animation starts.
        if(hasFocus&&firstFocus){
            firstFocus=false
            showControls{
                TjTransferUtils.fadeOut(activity, "IndexActivity_IndexContinueActivity") {
                }
            }
        }
    }


    /**
     * Back runs the same hide-then-finish path as the back icon instead of closing immediately.
     */
    override fun onBackPressed() {
        exitWithTransition()
    }

    private fun exitWithTransition() {
        hideControls {
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,R.anim.app_no_activity_transfer_anim_out)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, for the "IndexActivity_ShareActivity"
        // transition key.
        TjTransferUtils.startHide(this,"IndexActivity_ShareActivity"){
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the preview's running animation before the activity goes away.
        findViewById<GamePlayView>(R.id.gamePlayView).stopAnimation()
        // These keys match the names passed to TjTransferUtils.show in this class.
        TjTransferUtils.clear(this, "IndexContinueActivity_GameActivity")
        TjTransferUtils.clear(this, "IndexActivity_GameActivity")
        TjTransferUtils.clear(this, "GameActivity_ShareActivity")
    }
    override fun onLoadData() {
    }

    /**
     * Passed to every TjTransferUtils.show call in this class. Its show and hide callbacks animate
     * this screen's controls in or out, and the activity start and finish callbacks do nothing.
     */
    inner class TransferListener:OnTjTransferAnimationListener{
        override fun onShow() {
            showControls {

            }
        }

        override fun onHide() {
            hideControls {
            }
        }

        override fun onStartActivity(name: String) {

        }

        override fun onFinishActivity(name:String) {

        }

    }
}
