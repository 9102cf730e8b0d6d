/*
 * Runs one level: it wires the board's GameViewListener callbacks to the palette, layer list,
 * texture chooser, tip counter and undo/redo buttons, and sends their clicks back to the board.
 * onInitView builds and links the views. When the board reports onLoadFinish, a GameViewLoadTask
 * is created and its onUIThread fills in layers and textures, slides the bottom bar in and, in
 * tutorial mode, starts the intro. The tutorial then moves through tutorialStep as touch, fill,
 * group-finish and texture-select callbacks arrive. Leaving goes through callRunTransition, which
 * saves on an IO thread, then callFinishWithResult.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.TextureDao
import com.ixtafen.color.diamond.superui.config.TextureGroupDao
import com.ixtafen.color.diamond.superui.dialog.GameWinDialog
import com.ixtafen.color.diamond.superui.dialog.TipBuyDialog
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.GameViewListener
import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo
import com.ixtafen.color.diamond.superui.model.list.game.LayerListInfo
import com.ixtafen.color.diamond.superui.model.list.game.TXGroupInfo
import com.ixtafen.color.diamond.superui.model.list.game.TXItemInfo
import com.ixtafen.color.diamond.superui.model.ui.ColorInfo
import com.ixtafen.color.diamond.superui.ui.GestureSimulationAnimView
import com.ixtafen.color.diamond.superui.ui.ImageTipView
import com.ixtafen.color.diamond.superui.ui.QCircleAnimView
import com.ixtafen.color.diamond.superui.ui.TJFloatingMenu
import com.ixtafen.color.diamond.superui.ui.game.GameColorChooseView
import com.ixtafen.color.diamond.superui.ui.game.GameView
import com.ixtafen.color.diamond.superui.ui.game.LayerListView
import com.ixtafen.color.diamond.superui.ui.game.TextureChooseView
import com.ixtafen.color.diamond.superui.utils.AdManager
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.TjTransferUtils
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools

/**
 * Plays one level: the board (GameView), the palette, the layer list, the texture chooser and the
 * tools menu (group fill, hints). With isTutorial it runs the guided first game.
 */
class GameActivity : AppActivity(), GameViewListener, TipBuyDialog.BuyListener {
    companion object {
        /**
         * Opens the level resPath (a .tj file) under the work code; updateType is "add" for a new
         * work and "update" for a saved one. The result (RESULT_OK once progress is saved) carries
         * code, imageCode and updateType.
         */
        fun launch(activity: Activity, requestCode: Int, code: String, resPath: String, imageCode: String?, updateType: String) {
            // isTutorial is not put here, so an activity opened through launch reads it as false
            // in onInitValues.
            val intent = Intent(activity, GameActivity::class.java)
                .putExtra("code", code)
                .putExtra("path", resPath)
                .putExtra("imageCode", imageCode)
                .putExtra("updateType", updateType)
            // The result arrives in the caller's onActivityResult under requestCode.
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * The height of the bar below the board, so a picture placed in the rest of the screen
         * lands where the board shows it.
         */
        fun bottomBarHeight(): Int {
            // getDimensionPixelSize converts the dimension resource to whole pixels.
            return BaseApplication.getContext().resources.getDimensionPixelSize(R.dimen.game_bottom_height)
        }
    }

    private var code: String? = null
    private var path: String? = null
    private var imageCode: String? = null
    private var updateType: String? = null
    /**
     * Read from the "isTutorial" extra, which launch never sets, so it is true only for intents
     * built elsewhere.
     */
    var isTutorial = false
    /**
     * Values moved through in this class are 0, 1, 2, 3, 4, 7, 8 and 30; each callback advances it
     * only when it holds the exact value that callback expects, so events out of order are
     * ignored.
     */
    var tutorialStep = 0
    /**
     * Set when the view is built; the tutorial uses it to hold the loading animation for a minimum
     * time.
     */
    var startTime = 0L
    var lottieView: LottieAnimationView? = null
    /**
     * Set after loading from gameView.hasTinted(); the step 20 to 3 move in onGroupFinish requires
     * it.
     */
    var canTintTutorial = false
    /**
     * Mirrors the hasUntinted flag that GameView last reported through onTipChange.
     */
    var isShowTip = false
    var tipBuyDialog: TipBuyDialog? = null
    /**
     * Ids of the circles with the highest groupId, sorted ascending; empty until callLoadLayers
     * runs.
     */
    var layerIndexes: List<Int> = ArrayList()
    /**
     * Stays null until onLoadFinish, so onTouchUp and onGroupFinish skip their tutorial moves
     * before the level has loaded.
     */
    private var loadTask: GameViewLoadTask<Any>? = null

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        code = intent.getStringExtra("code")
        path = intent.getStringExtra("path")
        imageCode = intent.getStringExtra("imageCode")
        updateType = intent.getStringExtra("updateType")
        isTutorial = intent.getBooleanExtra("isTutorial", false)
    }

    override fun onInitView() {
        setContentView(R.layout.game_activity_layout)
        startTime = System.currentTimeMillis()
        // The two keys are matched by the two fadeOut calls in GameViewLoadTask, which slide the
        // bottom bar in.
        TjTransferUtils.prepareHide(this, "IndexActivity_GameActivity")
        TjTransferUtils.prepareHide(this, "IndexContinueActivity_GameActivity")
        lottieView = findViewById(R.id.lottieView)
        // The banner is requested only when setLayoutVisible returns a positive value for the
        // banner container.
        if (AdManager.setLayoutVisible(findViewById<LinearLayout>(R.id.llBanner), AdManager.shouldShowBanner()) > 0) {
            AdManager.showBanner(this)
        }
        // The anim views, listener and tutorial mode are all given to the board before
        // setConfigInfo hands it the level.
        val gameView = findViewById<GameView>(R.id.gameView)
        gameView.setTouchAnimView(findViewById(R.id.touchAnimView))
        gameView.setGameAnimView(findViewById(R.id.gameAnimView))
        gameView.setGameViewListener(this)
        gameView.setTutorialModel(isTutorial)
        gameView.setConfigInfo(code, path, imageCode)
        findViewById<GameColorChooseView>(R.id.colorChooseView).setOnItemClickListener(ColorSelectListener())
        findViewById<LayerListView>(R.id.layerListView).setOnLayerItemClickListener(LayerClickListener())
        findViewById<TextureChooseView>(R.id.textureChooseView).setOnItemClickListener(TextureSelectListener())
        // The texture icon toggles the chooser open and closed.
        findViewById<View>(R.id.ivTexture).setOnClickListener {
            val textureChooseView = findViewById<TextureChooseView>(R.id.textureChooseView)
            if (textureChooseView.shown) textureChooseView.hide() else textureChooseView.show()
        }
        findViewById<View>(R.id.iv_back).setOnClickListener(BackClickListener(this))
        // Whether these two buttons can be clicked is driven by onBackChange and onRedoChange.
        findViewById<View>(R.id.iv_tools_back).setOnClickListener { gameView.undo() }
        findViewById<View>(R.id.iv_tools_redo).setOnClickListener { gameView.redo() }
        findViewById<TJFloatingMenu>(R.id.tjFloatingMenu).setOnFloatingMenuListener(ToolMenuListener(this))
        val ivToolsTinting = findViewById<ImageTipView>(R.id.iv_tools_tinting)
        ivToolsTinting.setImageOffId(R.drawable.ic_operation_group_no)
        ivToolsTinting.setImageOnId(R.drawable.ic_operation_group_yes)
        // The group-tinting toggle starts from the stored setting.
        ivToolsTinting.isSelected = GameConfigUtil.GAME_CONFIG_IS_TINTING.value<Boolean>()
        setTipNum(GameConfigUtil.GAME_TIP_NUM.value())
        tipBuyDialog = TipBuyDialog(this)
        tipBuyDialog?.setBuyListener(this)
        if (isTutorial) {
            // Tinting waits for tutorial step 1; the tools menu for step 4.
            gameView.setCantTinting(true)
            // The board starts hidden at half size; GameViewLoadTask grows it to full size and
            // fades it in once loading ends.
            gameView.alpha = 0f
            gameView.scaleX = 0.5f
            gameView.scaleY = 0.5f
            findViewById<View>(R.id.tjFloatingMenu).visibility = View.INVISIBLE
            findViewById<View>(R.id.tutorialView).visibility = View.VISIBLE
            findViewById<View>(R.id.tutorialView).setOnClickListener(TutorialClickListener(this))
        }
    }

    /**
     * Loading starts from setConfigInfo in onInitView and continues through the listener
     * callbacks.
     */
    override fun onLoadData() {
    }

    override fun onBackPressed() {
        // System back goes through the back button, so it gets the same click debounce, save and
        // result as a tap on the button.
        findViewById<View>(R.id.iv_back).performClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The board is released after the base class has handled destroy.
        findViewById<GameView>(R.id.gameView).release()
    }

    fun callLoadLayers(config: GameConfigInfo) {
        val layers = ArrayList<LayerListInfo>()
        for (layer in config.values()) {
            // A layer's progress is its tinted, non-error circles over all its circles, e.g. 3 of
            // 12 gives 0.25.
            val done = layer.values().count { it.isTinting && !it.isError }
            layers.add(LayerListInfo(layer.id, done.toFloat() / layer.values().size, layer.isShow))
            // The palette is told each layer's visibility as the layer list is built.
            findViewById<GameColorChooseView>(R.id.colorChooseView).setLayerPosition(layer.id, layer.isShow)
        }
        findViewById<LayerListView>(R.id.layerListView).addLayers(layers)
        // The circles of the last number, in id order: the row the tutorial fills with one swipe.
        val circles = config.valuesAll()
        // With no circles maxOfOrNull gives null, no groupId equals it, and layerIndexes ends up
        // empty.
        val lastGroup = circles.maxOfOrNull { it.groupId }
        layerIndexes = circles.filter { it.groupId == lastGroup }.map { it.id }.sorted()
    }

    /**
     * Lists the texture groups and textures of the database in the chooser, tinted with the
     * chosen colour, the chosen texture selected.
     */
    fun callLoadTextures() {
        val gameView = findViewById<GameView>(R.id.gameView)
        // The texture id and colour are read on the UI thread before the IO task starts, so the IO
        // work reads no views or settings.
        val textureId = GameConfigUtil.GAME_CONFIG_TEXTURE_ID.value<Int>()
        val color = gameView.chooseColor
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<List<TXGroupInfo>>() {
            override fun onIOThreadBack(): List<TXGroupInfo> {
                val groups = ArrayList<TXGroupInfo>()
                // A null result from either DAO is treated as no rows.
                for (groupData in TextureGroupDao.queryAll() ?: emptyList()) {
                    val group = TXGroupInfo()
                    group.code = groupData.code
                    for (texture in TextureDao.findByGroupCode(groupData.code) ?: emptyList()) {
                        val item = TXItemInfo()
                        item.id = texture.id
                        item.color = color
                        // Only the texture whose id matches the stored setting is marked selected.
                        item.isSelect = texture.id == textureId
                        group.addItem(item)
                    }
                    groups.add(group)
                }
                return groups
            }

            override fun onUIThread(groups: List<TXGroupInfo>) {
                val textureChooseView = findViewById<TextureChooseView>(R.id.textureChooseView)
                textureChooseView.setGroups(groups)
                textureChooseView.setColor(color)
            }
        })
    }

    /**
     * Saves the work with its preview and slides the bottom bar out, then tells function whether
     * anything was saved.
     */
    fun callRunTransition(function: (Boolean) -> Unit) {
        val gameView = findViewById<GameView>(R.id.gameView)
        // The loading animation is shown while the save runs.
        lottieView?.visibility = View.VISIBLE
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<Boolean>() {
            override fun onIOThreadBack(): Boolean {
                // The save runs on the IO thread; its Boolean is passed on to the UI step.
                return gameView.saveProgress(true)
            }

            override fun onUIThread(saved: Boolean) {
                val llBottom = findViewById<LinearLayout>(R.id.llBottom)
                // The bar fades and slides down by its own height; function runs only once that
                // animation ends, so finishing waits for the slide.
                llBottom.animate().alpha(0f).translationY(llBottom.height.toFloat())
                    .withEndAction { function(saved) }
            }
        })
    }

    fun callFinishWithResult(saved: Boolean) {
        val data = Intent().putExtra("code", code).putExtra("imageCode", imageCode).putExtra("updateType", updateType)
        // The extras are the same either way; only the result code shows whether progress was
        // saved.
        setResult(if (saved) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
        finish()
        // Called after finish so these animations replace the default exit transition.
        overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
    }

    private fun setTipNum(tipNum: Int) {
        val ivToolsTip = findViewById<ImageTipView>(R.id.iv_tools_tip)
        // The badge is green while tips remain and red at zero or below.
        ivToolsTip.setTipBg(Color.parseColor(if (tipNum > 0) "#24c874" else "#f1011a"))
        ivToolsTip.tipNum = tipNum
    }

    private fun setLayerShow(layer: Int, isShow: Boolean) {
        // Only the board and palette change here; onChangeLayer also updates the layer list, while
        // a click in the list leaves the list as it is.
        findViewById<GameView>(R.id.gameView).setLayerPosition(layer, isShow)
        findViewById<GameColorChooseView>(R.id.colorChooseView).setLayerPosition(layer, isShow)
    }

    override fun onTipPurchased(tipCount: Int) {
        // The purchased count is added to the stored count, e.g. 2 stored plus 5 bought stores and
        // shows 7.
        val tipNum = GameConfigUtil.GAME_TIP_NUM.value<Int>() + tipCount
        GameConfigUtil.GAME_TIP_NUM.value(tipNum)
        setTipNum(tipNum)
    }

    override fun onTipAdRequested(tipCount: Int) {
        // A tip earned through an ad is granted the same way as a purchased one.
        onTipPurchased(tipCount)
    }

    /**
     * Taps on the board close the texture chooser first.
     */
    override fun onTouchDown(): Boolean {
        val textureChooseView = findViewById<TextureChooseView>(R.id.textureChooseView)
        if (textureChooseView.shown) {
            textureChooseView.hide()
            // While the chooser is open the tap only closes it and returns false; otherwise it
            // returns true.
            return false
        }
        return true
    }

    /**
     * In the tutorial, the first gesture after the zoom demo leads to step 1, and the first after
     * the group tool is on leads to step 7 (pick a texture for the whole number).
     */
    override fun onTouchUp() {
        val task = loadTask
        // Nothing happens outside the tutorial or before loading has created loadTask.
        if (!isTutorial || task == null) return
        if (tutorialStep == 0) {
            tutorialStep = 1
            // The step 1 sequence first sets the tip text, then taps the board centre and turns
            // tinting back on.
            findViewById<QCircleAnimView>(R.id.tutorialView).animateSequence(task.TutorialTipStep1Action(), task.TutorialGestureAction())
        } else if (tutorialStep == 6) {
            tutorialStep = 7
            findViewById<QCircleAnimView>(R.id.tutorialView).animateSequence(task.TutorialTipStep7Action(), task.GestureCenterAction())
        }
    }

    override fun onTouchFillCircle(circleInfo: CircleInfo) {
        // Tinting is switched on and the chooser opens with the circle's current texture (bgType)
        // selected.
        findViewById<GameView>(R.id.gameView).setTinting(true)
        val textureChooseView = findViewById<TextureChooseView>(R.id.textureChooseView)
        textureChooseView.selectItem(circleInfo.bgType, true)
        textureChooseView.show()
    }

    override fun onTintingFill(circleInfo: CircleInfo) {
        // The first fill in step 1 moves the tutorial to step 2.
        if (isTutorial && tutorialStep == 1) {
            tutorialStep = 2
            findViewById<QCircleAnimView>(R.id.tutorialView).playIntro()
        }
    }

    override fun onGroupFinish(group: Int, layer: Int) {
        findViewById<GameColorChooseView>(R.id.colorChooseView).markFinished(group, layer)
        // Only in step 20, and only if the board had tinted circles when loading ended, does
        // finishing a number move the tutorial to step 3.
        if (isTutorial && tutorialStep == 20 && canTintTutorial) {
            tutorialStep = 3
            findViewById<GameView>(R.id.gameView).setOnlyMoveTinting(false)
            // The step has already changed to 3 when loadTask is null; only the animation is
            // skipped.
            val task = loadTask ?: return
            findViewById<QCircleAnimView>(R.id.tutorialView).animateSequence(task.TutorialTipStep3Action(), task.GestureStartAction())
        }
    }

    override fun onProgress(layerId: Int, progress: Float, layerShown: Boolean) {
        // Posted to the UI thread, so the layer list is updated there whatever thread the board
        // calls from.
        runOnUiThread { findViewById<LayerListView>(R.id.layerListView).setProgress(layerId, progress) }
    }

    override fun onWin() {
        // Without an imageCode nothing is marked finished, but the win dialog still shows.
        imageCode?.let { ImageDao.updateFinish(true, it) }
        GameWinDialog(this).show()
    }

    override fun onLoadFinish(colorList: List<ColorInfo>) {
        runOnUiThread {
            findViewById<GameColorChooseView>(R.id.colorChooseView).addColors(colorList)
            if (!isTutorial) {
                // In the tutorial the loading animation stays until GameViewLoadTask's delayed
                // start hides it.
                lottieView?.visibility = View.GONE
            }
            // A new load task is made from the stored texture id and run at once on the UI thread.
            loadTask = GameViewLoadTask(GameConfigUtil.GAME_CONFIG_TEXTURE_ID.value())
            loadTask?.onUIThread()
        }
    }

    override fun onTipChange(hasUntinted: Boolean) {
        isShowTip = hasUntinted
    }

    override fun onBackChange(canUndo: Boolean) {
        val view = findViewById<View>(R.id.iv_tools_back)
        // A disabled button is drawn at half alpha and stops taking clicks.
        view.alpha = if (canUndo) 1f else 0.5f
        view.isClickable = canUndo
    }

    override fun onRedoChange(canRedo: Boolean) {
        val view = findViewById<View>(R.id.iv_tools_redo)
        view.alpha = if (canRedo) 1f else 0.5f
        view.isClickable = canRedo
    }

    override fun onTinting(tinting: Boolean) {
    }

    /**
     * A hint hides the layer above its circle.
     */
    override fun onChangeLayer(layer: Int, isShow: Boolean) {
        setLayerShow(layer, isShow)
        findViewById<LayerListView>(R.id.layerListView).setChoose(layer, isShow)
    }

    override fun onScale(scale: Float, minScale: Float) {
    }

    override fun onBgColorChange(notWhite: Boolean) {
    }

    private inner class ColorSelectListener : GameColorChooseView.OnColorSelectListener {
        override fun onColorSelected(info: ColorInfo) {
            // Choosing a colour selects its number on the board, recolours the chooser and
            // rebuilds the texture icon from the stored texture in the new colour.
            findViewById<GameView>(R.id.gameView).chooseGroup(info.group, info.color)
            findViewById<TextureChooseView>(R.id.textureChooseView).setColor(info.color)
            findViewById<BaseImageView>(R.id.ivTexture).setImageBitmap(
                TextureLoader.createTexture(GameConfigUtil.GAME_CONFIG_TEXTURE_ID.value(), info.color))
        }

        override fun onColorDeselected(info: ColorInfo) {
        }
    }

    private inner class LayerClickListener : LayerListView.OnLayerItemClickListener {
        override fun onLayerItemClick(layerId: Int, isChoose: Boolean) {
            setLayerShow(layerId, isChoose)
        }
    }

    /**
     * The picked texture becomes the one new fills use, and is applied at once where tinting
     * works (the chosen number in group mode, else the selected circle).
     */
    private inner class TextureSelectListener : TextureChooseView.SelectListener {
        override fun onItemSelected(itemInfo: TXItemInfo) {
            val gameView = findViewById<GameView>(R.id.gameView)
            // The texture id is stored before the icon is redrawn and reapplyTinting runs.
            GameConfigUtil.GAME_CONFIG_TEXTURE_ID.value(itemInfo.id)
            findViewById<TextureChooseView>(R.id.textureChooseView).selectItem(itemInfo.id, false)
            findViewById<BaseImageView>(R.id.ivTexture).setImageBitmap(TextureLoader.createTexture(itemInfo.id, gameView.chooseColor))
            gameView.reapplyTinting()
            // Step 30 moves to 4 and plays the intro; step 7 moves to 8 and plays the outro.
            if (isTutorial && tutorialStep == 30) {
                tutorialStep = 4
                findViewById<QCircleAnimView>(R.id.tutorialView).playIntro()
            } else if (isTutorial && tutorialStep == 7) {
                tutorialStep = 8
                findViewById<QCircleAnimView>(R.id.tutorialView).playOutro()
            }
        }

        override fun onItemDeselected(itemInfo: TXItemInfo) {
        }
    }

    /**
     * Created in onLoadFinish with the stored texture id; onUIThread performs the setup that must
     * follow loading, and the inner classes are the tutorial steps passed to animateSequence.
     */
    inner class GameViewLoadTask<T>(
        private val textureIndex: Int
    ) : RxJavaUtil.UITask<T> {
        override fun onUIThread() {
            val gameView = findViewById<GameView>(R.id.gameView)
            // When config is null, layers are not loaded here, but the rest of this method still
            // runs; the textures are loaded below either way.
            gameView.config?.let {
                callLoadLayers(it)
            }
            canTintTutorial = findViewById<GameView>(R.id.gameView).hasTinted()
            val ivTexture = findViewById<BaseImageView>(R.id.ivTexture)
            ivTexture.setImageBitmap(
                TextureLoader.createTexture(textureIndex, gameView.chooseColor)
            )
            // One fadeOut is made for each key prepared in onInitView; each slides the bottom bar
            // back up, reversing the slide done in callRunTransition.
            TjTransferUtils.fadeOut(activity, "IndexActivity_GameActivity") {
                findViewById<LinearLayout>(R.id.llBottom)
                    .animate()
                    .alpha(1f)
                    .translationY(0f)
            }
            TjTransferUtils.fadeOut(activity, "IndexContinueActivity_GameActivity") {
                findViewById<LinearLayout>(R.id.llBottom)
                    .animate()
                    .alpha(1f)
                    .translationY(0f)
            }
            // Textures load on the IO thread and appear in the chooser when ready.
            callLoadTextures()

            if (isTutorial) {
                // Keep the loading animation on screen for at least 580 ms before the tutorial starts
                val delayTime = 580L
                val duration = System.currentTimeMillis() - startTime
                // E.g. if loading took 200 ms the start waits another 380 ms; after 900 ms it
                // starts at once.
                val post = if (duration < delayTime) {
                    delayTime - duration
                } else 0L
                handler.postDelayed({
                    lottieView?.cancelAnimation()
                    lottieView?.visibility = View.GONE

                    // The board grows from half size to full and fades in; the tutorial view
                    // starts once that animation ends.
                    findViewById<GameView>(R.id.gameView)
                        .animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setListener(object : TJAnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                findViewById<QCircleAnimView>(R.id.tutorialView)
                                    .startAnimation()
                                // Centres the tutorial view horizontally, e.g. (1080 - 600) / 2 =
                                // 240.
                                findViewById<QCircleAnimView>(R.id.tutorialView).translationX =
                                    (DeviceUtil.getScreenWidth() - findViewById<QCircleAnimView>(
                                        R.id.tutorialView
                                    ).width).toFloat() / 2f
                                // The first action of the sequence is empty; the second plays the
                                // swipes.
                                findViewById<QCircleAnimView>(R.id.tutorialView).animateSequence(
                                    {

                                    },
                                    {
                                        val xOffset: Int = DeviceUtil.getScreenWidth() / 2
                                        val yOffset: Int = findViewById<GameView>(R.id.gameView).height / 2
                                        // Two diagonal swipes start 50 px either side of the
                                        // centre and move 300 px apart, e.g. with centre (540,
                                        // 800): (490, 850) to (190, 1150) and (590, 750) to (890,
                                        // 450).
                                        val xStart = Point(xOffset - 50, yOffset + 50)
                                        val xEnd = Point(xStart.x - 300, xStart.y + 300)
                                        findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playSwipe(
                                            xStart,
                                            xEnd
                                        )
                                        val yStart = Point(xOffset + 50, yOffset - 50)
                                        val yEnd = Point(yStart.x + 300, yStart.y - 300)
                                        findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playSwipe(
                                            yStart,
                                            yEnd
                                        )
                                    }
                                )
                            }
                        })

                }, post)
                // Runs at once, before the delayed animation starts.
                findViewById<GameView>(R.id.gameView).setTutorialScaleAndCenter()
            }
        }

        /**
         * Acts only in step 1: re-enables tinting, which onInitView turned off, taps the board
         * centre and restores the board's scale.
         */
        inner class TutorialGestureAction : () -> Unit {
            override fun invoke() {
                if (tutorialStep == 1) {
                    findViewById<GameView>(R.id.gameView).setCantTinting(false)
                    findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playTap(
                        findViewById<GameView>(
                            R.id.gameView
                        ).width / 2, findViewById<GameView>(
                            R.id.gameView
                        ).height / 2
                    )
                    findViewById<GameView>(R.id.gameView).restoreTutorialScale()
                }
            }
        }

        /**
         * Guarded by the step, so the text is set only while the tutorial is still at step 1.
         */
        inner class TutorialTipStep1Action : () -> Unit {
            override fun invoke() {
                if (tutorialStep == 1) {
                    findViewById<QCircleAnimView>(R.id.tutorialView).setText(getString(R.string.tutorial_step_6_tip))
                }
            }
        }

        /**
         * Sets the text only while the tutorial is at step 7.
         */
        inner class TutorialTipStep7Action : () -> Unit {
            override fun invoke() {
                if (tutorialStep == 7) {
                    findViewById<QCircleAnimView>(R.id.tutorialView).setText(getString(R.string.tutorial_step_9_tip))
                }
            }
        }

        /**
         * Taps mid-width at screen height minus the bottom bar minus half the action bar, e.g.
         * 2000 - 300 - 56 = 1644, then sets step 30, which TextureSelectListener waits for.
         */
        inner class GestureStartAction : () -> Unit {
            override fun invoke() {
                val location = intArrayOf(0, 0)
                findViewById<TextureChooseView>(R.id.textureChooseView).getLocationInWindow(
                    location
                )
                findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playTap(
                    DeviceUtil.getScreenWidth() / 2,
                    DeviceUtil.getScreenHeight() - resources
                        .getDimension(R.dimen.game_bottom_height).toInt() - resources
                        .getDimension(R.dimen.app_actionBar_size).toInt() / 2
                )
                tutorialStep = 30
            }
        }

        /**
         * Plays the same tap as GestureStartAction but leaves tutorialStep unchanged.
         */
        inner class GestureCenterAction : () -> Unit {
            override fun invoke() {
                val location = intArrayOf(0, 0)
                findViewById<TextureChooseView>(R.id.textureChooseView).getLocationInWindow(
                    location
                )
                findViewById<GestureSimulationAnimView>(R.id.gestureAnimView).playTap(
                    DeviceUtil.getScreenWidth() / 2,
                    DeviceUtil.getScreenHeight() - resources
                        .getDimension(R.dimen.game_bottom_height).toInt() - resources
                        .getDimension(R.dimen.app_actionBar_size).toInt() / 2
                )
            }
        }

        /**
         * Sets the text only while the tutorial is at step 3.
         */
        inner class TutorialTipStep3Action : () -> Unit {
            override fun invoke() {
                if (tutorialStep == 3) {
                    findViewById<QCircleAnimView>(R.id.tutorialView).setText(getString(R.string.tutorial_step_9_tip))
                }
            }
        }
    }

    class BackClickListener(private val activity: GameActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // Tools.cantOnclik debounces the button, so repeated taps close together do not start
            // a second save.
            if (Tools.cantOnclik()) {
                return
            }
            // The activity finishes only after the save and the bar slide are done, with RESULT_OK
            // when something was saved.
            activity.callRunTransition {
                activity.callFinishWithResult(it)
            }
        }
    }
}
