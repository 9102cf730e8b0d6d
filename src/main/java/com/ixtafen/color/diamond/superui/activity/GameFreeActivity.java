/*
 * Runs a drawing screen built around one GameFreeView and the panels around it: a colour list, a
 * texture chooser, a size slider, a background colour chooser, a background image editor, a layer
 * list and a floating tool menu. Clicks and listener callbacks pass the user's choices into
 * GameFreeView, and GameFreeViewListenerImpl passes load, selection, count and undo/redo events
 * back out to those panels. The data for gameCode is loaded once, on the first window focus. Back,
 * done and the system back key save the config on an IO thread, tell IndexActivity about the
 * change and then leave, either by finishing or by opening ShareActivity. The saving flag makes
 * sure only one save runs.
 */
package com.ixtafen.color.diamond.superui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.adapter.free.GameFreeLayerAdapter;
import com.ixtafen.color.diamond.superui.base.AppActivity;
import com.ixtafen.color.diamond.superui.config.TextureDao;
import com.ixtafen.color.diamond.superui.config.TextureGroupDao;
import com.ixtafen.color.diamond.superui.config.model.GroupData;
import com.ixtafen.color.diamond.superui.config.model.Texture;
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener;
import com.ixtafen.color.diamond.superui.listener.GameFreeViewListener;
import com.ixtafen.color.diamond.superui.listener.OnItemClickListener;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeColorInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeLayerInfo;
import com.ixtafen.color.diamond.superui.model.list.game.TXGroupInfo;
import com.ixtafen.color.diamond.superui.model.list.game.TXItemInfo;
import com.ixtafen.color.diamond.superui.ui.GameBgChooseView;
import com.ixtafen.color.diamond.superui.ui.ImageTipView;
import com.ixtafen.color.diamond.superui.ui.TJFloatingMenu;
import com.ixtafen.color.diamond.superui.ui.game.TextureChooseView;
import com.ixtafen.color.diamond.superui.ui.game.TouchAnimView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeBgEditView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeChooseView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeCircleErrorTipView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeCircleTipView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeColorListView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeLayerView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeNumRemainView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeSizePreView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeSizeProgressView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeView;
import com.ixtafen.color.diamond.superui.utils.TjTransferUtils;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tjbaobao.framework.listener.OnProgressBarListener;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.ResourcesGetTools;
import com.tjbaobao.framework.utils.RxJavaUtil;
import com.tjbaobao.framework.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.limeice.common.function.CloseUtils;

public class GameFreeActivity extends AppActivity {
    /**
     * Stays true until the first window focus, so initData is called only once for each activity
     * instance.
     */
    private boolean initialDataPending = true;
    /**
     * Read from the "code" extra. It names the config being edited, the background jpg file and
     * the code passed to IndexActivity and ShareActivity.
     */
    private String gameCode;
    /**
     * After a successful save, "update" calls onGameUpdated and "add" calls onGameAdded. Any other
     * value, null included, calls neither.
     */
    private String updateType;
    /**
     * Set to true by both save paths and never reset here. Once one save has started, later back
     * or done taps start no second save.
     */
    private boolean saving = false;

    @BindView(R.id.lottieLoadAnimView)
    LottieAnimationView lottieLoadAnimView;
    @BindView(R.id.gameFreeView)
    GameFreeView gameFreeView;
    @BindView(R.id.colorListView)
    GameFreeColorListView colorListView;
    @BindView(R.id.textureImageView)
    RoundedImageView textureImageView;
    @BindView(R.id.textureChooseView)
    TextureChooseView textureChooseView;
    @BindView(R.id.gameFreeSizeProgressView)
    GameFreeSizeProgressView gameFreeSizeProgressView;
    @BindView(R.id.gameBgChooseView)
    GameBgChooseView gameBgChooseView;
    @BindView(R.id.gameFreeTouchView)
    GameFreeChooseView gameFreeChooseView;
    @BindView(R.id.iv_done)
    ImageView ivDone;
    @BindView(R.id.touchAnimView)
    TouchAnimView touchAnimView;
    @BindView(R.id.iv_tools_back)
    ImageView ivToolsBack;
    @BindView(R.id.iv_tools_redo)
    ImageView ivToolsRedo;
    @BindView(R.id.iv_tools_tinting)
    ImageTipView ivToolsTinting;
    @BindView(R.id.iv_tools_eraser)
    ImageTipView ivToolsEraser;
    @BindView(R.id.iv_tools_pic)
    ImageTipView ivToolsPic;
    @BindView(R.id.viewBg)
    View viewBg;
    @BindView(R.id.tjFloatingMenu)
    TJFloatingMenu tjFloatingMenu;
    @BindView(R.id.gameFreeCircleErrorTipView)
    GameFreeCircleErrorTipView gameFreeCircleErrorTipView;
    @BindView(R.id.gameFreeCircleTipView)
    GameFreeCircleTipView gameFreeCircleTipView;
    @BindView(R.id.gameFreeNumRemainView)
    GameFreeNumRemainView gameFreeNumRemainView;
    @BindView(R.id.llTools)
    View llTools;
    @BindView(R.id.gameFreeSizePreView)
    GameFreeSizePreView gameFreeSizePreView;
    @BindView(R.id.gameFreeBgEditView)
    GameFreeBgEditView gameFreeBgEditView;
    @BindView(R.id.gameFreeLayerView)
    GameFreeLayerView gameFreeLayerView;

    /**
     * Picks an image from the gallery and crops it. Its results reach ResourcesGetListener through
     * onActivityResult.
     */
    private ResourcesGetTools resourcesGetTools;

    @Override
    protected void onInitValues(Bundle savedInstanceState) {
        super.onInitValues(savedInstanceState);
        // getStringExtra returns null when the extra is missing. A null code would then flow into
        // initData and into the file paths built from it.
        gameCode = getIntent().getStringExtra("code");
        updateType = getIntent().getStringExtra("updateType");
    }

    @Override
    protected void onLoadData() {

    }

    @Override
    protected void onInitView() {
        // The layout must be set before ButterKnife.bind, or none of the @BindView fields can be
        // resolved.
        setContentView(R.layout.game_free_activity_layout);
        ButterKnife.bind(this);
        // GameFreeView gets its touch animation view and choose view before any listener is
        // attached.
        gameFreeView.setTouchAnimView(touchAnimView);
        gameFreeView.setGameFreeChooseView(gameFreeChooseView);
        gameFreeView.setGameFreeViewListener(new GameFreeViewListenerImpl());
        colorListView.setOnItemClickListener(new ColorItemClickListener());
        textureChooseView.setOnItemClickListener(new TextureChooseListener());
        gameFreeSizeProgressView.setOnProgressBarListener(new ProgressBarListener());
        gameBgChooseView.setOnItemClick(new GameBgChooseListener());
        gameFreeCircleErrorTipView.setOnGameFreeCircleErrorTipListener(new CircleErrorTipListener());
        resourcesGetTools = new ResourcesGetTools(this);
        resourcesGetTools.setOnResourcesGetListener(new ResourcesGetListener());
        gameFreeBgEditView.setOnBgEditViewListener(new GameFreeBgEditListener());
        gameFreeLayerView.setOnLayerItemClickListener(new GameFreeLayerListener());
        tjFloatingMenu.setOnFloatingMenuListener(new FloatingMenuClickListener());

        // Parses the asset synchronously on the UI thread. If the result is null, no animation
        // plays, but the view is still made visible and hidden by the load and save paths.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(context, "anim/loading.json");
        if (composition != null) {
            lottieLoadAnimView.setComposition(composition);
            // The loading animation repeats until the view is hidden.
            lottieLoadAnimView.setRepeatCount(LottieDrawable.INFINITE);
            lottieLoadAnimView.playAnimation();
        }
        initToolButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Prepares the transition keyed "IndexActivity_GameActivity". The fadeOut with the same
        // key in applyConfigToViews finishes it once loading is done. This call runs again on
        // every onStart.
        TjTransferUtils.TransferHelper.prepareHide(this, "IndexActivity_GameActivity");
    }

    /**
     * Gives each of the three ImageTipViews an off image and an on image and turns its tip off.
     * Their selected state then decides which image is shown.
     */
    private void initToolButtons() {
        ivToolsTinting.setShowTip(false);
        ivToolsTinting.setImageOffId(R.drawable.ic_operation_group_no);
        ivToolsTinting.setImageOnId(R.drawable.ic_operation_group_yes);
        ivToolsEraser.setShowTip(false);
        ivToolsEraser.setImageOffId(R.drawable.ic_operation_eraser_no);
        ivToolsEraser.setImageOnId(R.drawable.ic_operation_eraser_yes);
        ivToolsPic.setShowTip(false);
        ivToolsPic.setImageOffId(R.drawable.ic_operation_addpic_1);
        ivToolsPic.setImageOnId(R.drawable.ic_operation_addpic_2);
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        // Back saves before leaving, just like the system back key.
        saveAndExit();
    }

    @OnClick(R.id.iv_done)
    void onDoneClick() {
        // The saving check stops a share from starting while a save is still running.
        if (Tools.cantOnclik()) {
            return;
        }
        if (!saving) {
            saveAndShare();
        }
    }

    /**
     * Toggles the texture panel. Opening it goes through resetPanelState(-1), which closes the
     * other panels, hides the tool bar and clears the picture button. Closing it brings the tools
     * back.
     */
    @OnClick(R.id.textureImageView)
    void onTextureIvClick() {
        clearEraserMode();
        if (textureChooseView.shown){
            textureChooseView.hide();
            showTools();
        } else {
            resetPanelState(-1);
            textureChooseView.show();
        }
    }

    @OnClick({R.id.iv_tools_back, R.id.iv_tools_eraser, R.id.iv_tools_redo})
    void onToolsClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_tools_eraser) {
            // The eraser state is read back from GameFreeView and inverted, so the button always
            // follows the view and not its own selected state.
            boolean isEraser = !gameFreeView.isEraserMode();
            gameFreeView.toEraser(isEraser);
            ivToolsEraser.setSelected(isEraser);
            // Any eraser toggle closes open panels and hides the tool bar, then the size slider is
            // locked or unlocked to match.
            resetPanelState(-1);
            if (ivToolsEraser.isSelected()) {
                gameFreeCircleTipView.showTip(getString(R.string.game_free_activity_tip_eraser));
                showSizeProgress();
            } else {
                hideSizeProgress();
            }
        } else if (id == R.id.iv_tools_back) {
            // undo returns whether it did something. The back button is dimmed to 0.5 and made
            // unclickable on false, and restored on true.
            boolean result = gameFreeView.undo();
            if (result) {
                ivToolsBack.setAlpha(1);
                ivToolsBack.setClickable(true);
            } else {
                ivToolsBack.setAlpha(0.5f);
                ivToolsBack.setClickable(false);
            }
        } else if (id == R.id.iv_tools_redo) {
            // Same pattern as undo, driven by the result of redo.
            boolean result = gameFreeView.redo();
            if (result) {
                ivToolsRedo.setAlpha(1);
                ivToolsRedo.setClickable(true);
            } else {
                ivToolsRedo.setAlpha(0.5f);
                ivToolsRedo.setClickable(false);
            }
        }
    }

    /**
     * Receives item ids from the floating menu through FloatingMenuClickListener. Ids other than
     * the two handled here do nothing.
     */
    private void onToolsMenuSelect(int id) {
        if (id == R.id.iv_tools_tinting) {
            clearEraserMode();
            ivToolsTinting.setSelected(!ivToolsTinting.isSelected());
            // The grouping switch in GameFreeView follows the button's new selected state. The tip
            // appears only when grouping is switched on.
            gameFreeView.setGroupSwitch(ivToolsTinting.isSelected());
            if (ivToolsTinting.isSelected()) {
                gameFreeCircleTipView.showTip(getString(R.string.game_free_activity_tip_group));
            }
        } else if (id == R.id.iv_tools_pic) {
            clearEraserMode();
            // When a background image file already exists, the picture button toggles the editor
            // panel. Otherwise it opens the gallery, and the result comes back through
            // ResourcesGetListener.
            GameFreeConfigInfo config = gameFreeView.getConfig();
            if (FileUtil.exists(config.bgImagePath)) {
                boolean isSelect = !ivToolsPic.isSelected();
                ivToolsPic.setSelected(isSelect);
                if (isSelect) {
                    // Passing the picture button's id keeps it selected while the other panels
                    // close and the tool bar hides.
                    resetPanelState(R.id.iv_tools_pic);
                    gameFreeBgEditView.show();
                } else {
                    gameFreeBgEditView.hide();
                    showTools();
                }
            } else {
                resourcesGetTools.getImgByGallery();
            }
        }
    }

    private void showSizeProgress() {
        gameFreeSizeProgressView.lock();
    }

    private void hideSizeProgress() {
        gameFreeSizeProgressView.unlock();
    }

    /**
     * Called before most other actions so that eraser mode never stays on when the user switches
     * to a colour, texture or tool. It also unlocks the size slider.
     */
    private void clearEraserMode() {
        gameFreeView.toEraser(false);
        ivToolsEraser.setSelected(false);
        hideSizeProgress();
    }

    /**
     * Hides all three panels without checking which one is open.
     */
    private void hidePanels() {
        textureChooseView.hide();
        gameBgChooseView.hide();
        gameFreeBgEditView.hide();
    }

    private void hideTools() {
        // Shrinks the bar to 0.8 and fades it out, then marks it INVISIBLE once the animation
        // ends. INVISIBLE keeps its layout space.
        llTools.animate().scaleX(0.8f).scaleY(0.8f).alpha(0).setListener(new TJAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                llTools.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
        // Same shrink and fade as the tool bar, applied to the floating menu.
        tjFloatingMenu.animate().alpha(0).scaleX(0.8f).scaleY(0.8f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tjFloatingMenu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showTools() {
        // Clearing the listener stops this show animation from carrying the hide listener, which
        // would otherwise set the views INVISIBLE when it ends.
        llTools.animate().translationY(0).alpha(1f).scaleX(1).scaleY(1).setListener(null);
        tjFloatingMenu.animate().translationY(0).alpha(1f).scaleX(1).scaleY(1).setListener(null);
        // Visibility is restored right away so the fade back to alpha 1 can be seen.
        llTools.setVisibility(View.VISIBLE);
        tjFloatingMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Always closes every panel. The value -2 shows the tools and any other value hides them. The
     * picture button is cleared unless the value is its own id. For example, -1 hides the tools
     * and clears it, iv_tools_pic hides the tools but leaves it selected, and -2 shows the tools
     * and clears it.
     */
    private void resetPanelState(int exValue) {
        hidePanels();
        if (exValue != -2) {
            hideTools();
        } else {
            showTools();
        }
        if (exValue != R.id.iv_tools_pic) {
            ivToolsPic.setSelected(false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what delivers gallery and crop results to ResourcesGetListener.
        resourcesGetTools.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The data load is held back until the window first gains focus rather than done in
        // onInitView. The flag stops later focus changes from loading again.
        if (initialDataPending) {
            initialDataPending = false;
            gameFreeView.initData(gameCode);
        }
    }

    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    /**
     * Shows the loader, then saves and releases both drawing views on the IO thread. On the UI
     * thread it notifies IndexActivity and finishes.
     */
    public void saveAndExit() {
        if (saving) {
            return;
        }
        saving = true;
        lottieLoadAnimView.setVisibility(View.VISIBLE);
        RxJavaUtil.runOnIOToUI(new RxJavaUtil.RxTask<Boolean>() {
            @Override
            public Boolean onIOThreadBack() {
                // saveConfig runs before destroy, so the config is written while the view still
                // holds its data.
                boolean result = gameFreeView.saveConfig(true);
                gameFreeView.destroy();
                gameFreeChooseView.destroy();
                return result;
            }

            @Override
            public void onUIThread(Boolean success) {
                if (success) {
                    if ("update".equals(updateType)) {
                        // Relies on IndexActivity.instance being set. If it were null, this line
                        // would throw after the save had already finished.
                        IndexActivity.instance.onGameUpdated(gameCode);
                    } else if ("add".equals(updateType)) {
                        IndexActivity.instance.onGameAdded(gameCode);
                    }
                }
                lottieLoadAnimView.setVisibility(View.GONE);
                // The activity finishes whether the save succeeded or failed. Only the
                // IndexActivity notification depends on success.
                activity.finish();
            }
        });
    }

    /**
     * The saving flag is never cleared, because this path always ends by leaving the activity; it
     * stops a second tap on done or back from starting another save.
     */
    private void saveAndShare() {
        saving = true;
        lottieLoadAnimView.setVisibility(View.VISIBLE);
        RxJavaUtil.runOnIOToUI(new RxJavaUtil.RxTask<Boolean>() {
            @Override
            public Boolean onIOThreadBack() {
                boolean result = gameFreeView.saveConfig(true);
                gameFreeView.destroy();
                gameFreeChooseView.destroy();
                return result;
            }

            @Override
            public void onUIThread(Boolean success) {
                GameFreeActivity.this.lottieLoadAnimView.setVisibility(View.GONE);
                String imgPath = GameResourceUtil.getFreeIndexImageFolder() + gameCode + ".png";
                if (success) {
                    if ("update".equals(updateType)) {
                        IndexActivity.instance.onGameUpdated(gameCode);
                    } else if ("add".equals(updateType)) {
                        IndexActivity.instance.onGameAdded(gameCode);
                    }
                }
                // Opens ShareActivity with the extras "code" and "type" (type 1) and finishes this
                // activity, whether the save succeeded or not.
                GameFreeActivity.this.startActivityAndFinish(ShareActivity.class, new String[]{"code", "type"}, gameCode, 1);
            }
        });
    }


    /**
     * A single tap selects a colour. A double tap calls confirmColor, which is empty.
     */
    private class ColorItemClickListener implements OnItemClickListener {
        @Override
        public void onClick(Object o) {
            selectColor((GameFreeColorInfo) o);
        }

        @Override
        public void onClickDouble(Object o) {
            confirmColor((GameFreeColorInfo) o);
        }

        /**
         * The preview uses the texture of the selected circle if one is selected, otherwise the
         * config's chooseTextureId. Either way the new colour becomes the base texture colour for
         * GameFreeView.
         */
        public void selectColor(GameFreeColorInfo info) {
            textureChooseView.setColor(info.color);
            GameFreeCircleInfo targetCircleInfo = gameFreeView.getTargetCircleInfo();
            if (targetCircleInfo != null && targetCircleInfo.isSelect) {
                Bitmap bitmap = TextureLoader.createTexture(targetCircleInfo.textureId, info.color);
                // If the bitmap is not usable, the previous preview image stays in place.
                if (ImageUtil.isOk(bitmap)) {
                    textureImageView.setImageBitmap(bitmap);
                }
            } else {
                Bitmap bitmap = TextureLoader.createTexture(gameFreeView.getConfig().chooseTextureId, info.color);
                if (ImageUtil.isOk(bitmap)) {
                    textureImageView.setImageBitmap(bitmap);
                }
            }
            gameFreeView.setBaseTexture(info.color);
            clearEraserMode();
        }

        public void confirmColor(GameFreeColorInfo info) {

        }
    }

    /**
     * Picking a texture sets both colour and texture id as the base in GameFreeView, marks the
     * item selected and redraws the preview from the same id and colour.
     */
    private class TextureChooseListener implements TextureChooseView.SelectListener {
        @Override
        public void onItemSelected(TXItemInfo item) {
            clearEraserMode();
            gameFreeView.setBaseTexture(item.color, item.id);
            textureChooseView.selectItem(item.id, false);
            textureImageView.setImageBitmap(TextureLoader.createTexture(item.id, item.color));
        }

        @Override
        public void onItemDeselected(TXItemInfo info) {

        }
    }

    /**
     * Drives the circle radius from the size slider and shows a live size preview while the slider
     * is dragged.
     */
    private class ProgressBarListener implements OnProgressBarListener {
        @Override
        public void onStartTrackingTouch() {
        }

        @Override
        public void onProgressChanged(float progress) {
            // The preview changes only when setBaseCircleR reports true. The float progress is cut
            // to an int for it, so a progress of 12.9 is shown as size 12.
            if (gameFreeView.setBaseCircleR(progress)) {
                GameFreeConfigInfo config = gameFreeView.getConfig();
                if (config!=null){
                    gameFreeSizePreView.setSize((int) progress, config.chooseTextureId, config.chooseColor, gameFreeView.scale);
                }
            }
        }

        @Override
        public void onStopTrackingTouch() {
            // The preview is cleared as soon as the drag ends.
            gameFreeSizePreView.clearPreview();
        }
    }

    private class GameBgChooseListener implements GameBgChooseView.OnBgSelectListener {
        @Override
        public void onSelect(GameBgChooseView.BgItem bgItem) {
            gameFreeView.setBgColor(bgItem.color);
        }
    }

    private class CircleErrorTipListener implements GameFreeCircleErrorTipView.ErrorTipListener {
        @Override
        public void onTipTouched(GameFreeCircleInfo circleInfo) {
            // Tapping the error tip moves the view to the circle it refers to.
            gameFreeView.moveToCircle(circleInfo);
        }
    }

    /**
     * Handles the two image steps: the gallery pick under request code 102 and the crop result
     * under 105.
     */
    private class ResourcesGetListener implements ResourcesGetTools.OnResourcesGetListener {
        @Override
        public void onSuccess(int requestCode, InputStream fileStream, Intent data) {
            // For 102, the picked image is cropped into <game image folder><gameCode>.jpg. The
            // target is given as a FileProvider uri whose authority comes from the string
            // resource.
            if (102 == requestCode) {
                String cutPath = GameResourceUtil.getGameImageFolder() + gameCode + ".jpg";
                Uri result = FileProvider.getUriForFile(context, getString(R.string.authorities), new File(cutPath));
                Uri imgUri = data.getData();
                resourcesGetTools.startCutFromGallery(imgUri, result);
            }
        }

        @Override
        public void onSuccess(int requestCode, String filePath, Intent data) {
            // The filePath argument is not used. The crop result is always read from the same
            // fixed jpg path.
            String bgImagePath = GameResourceUtil.getGameImageFolder() + gameCode + ".jpg";
            if (105 == requestCode) {
                InputStream is = null;
                try {
                    // Read the bounds first to pick a sample size that fits the drawing box
                    is = new FileInputStream(new File(bgImagePath));
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, only the width and height are read and no
                    // pixels are decoded.
                    BitmapFactory.decodeStream(is, null, options);
                    int bitWidth = options.outWidth;
                    int bitHeight = options.outHeight;
                    // An unreadable or empty image returns here. The finally block still runs and
                    // closes the stream.
                    if(bitWidth<= 0 || bitHeight<=0){
                        return;
                    }
                    float boxWidth = gameFreeView.getConfig().boxWidth;
                    float boxHeight = gameFreeView.getConfig().boxHeight;
                    // The larger of the two ratios wins. A 2000x1000 image in a 500x500 box gives
                    // 4 and 2, so the ratio is 4. An image smaller than the box gives a ratio
                    // below 1, which is raised to 1.
                    float widthRatio = bitWidth / boxWidth;
                    float heightRatio = bitHeight / boxHeight;
                    float ratio;
                    if (widthRatio > heightRatio) {
                        ratio = widthRatio;
                    } else {
                        ratio = heightRatio;
                    }
                    if (ratio < 1) {
                        ratio = 1;
                    }
                    // Adding 0.5 before truncating rounds to the nearest whole number: 2.4 gives 2
                    // and 2.6 gives 3. BitmapFactory then rounds any value that is not a power of
                    // two down, so 3 acts as 2.
                    options.inSampleSize = (int) (ratio + 0.5f);
                    options.inJustDecodeBounds = false;
                    // The bounds pass has used up the stream, so the file is opened again for the
                    // real decode.
                    CloseUtils.close(is);
                    is = new FileInputStream(new File(bgImagePath));
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                    if (ImageUtil.isOk(bitmap)) {
                        // The jpg file is overwritten with the downsampled bitmap, so later loads
                        // of this path read the smaller image.
                        ImageUtil.saveBitmap(bitmap, bgImagePath);
                        gameFreeView.setBgImage(bgImagePath, bitmap);
                        // The picture button switches to its image for an existing background and
                        // ends unselected.
                        ivToolsPic.setImageOffId(R.drawable.ic_operation_addpic_2);
                        ivToolsPic.setSelected(false);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        @Override
        public void onFail(int requestCode, int errorCode) {

        }
    }

    private class GameFreeBgEditListener implements GameFreeBgEditView.BgEditListener {
        @Override
        public void onAlphaChanged(int progress) {
            gameFreeView.changeBgAlpha(progress);
        }

        /**
         * After the delete, the off image is chosen by whether the background file still exists.
         * The editor then closes and the tools come back.
         */
        @Override
        public void onDelete() {
            gameFreeView.delBgImage();
            String bgPath = gameFreeView.getConfig().bgImagePath;
            if (FileUtil.exists(bgPath)) {
                ivToolsPic.setImageOffId(R.drawable.ic_draw_pic_no);
            } else {
                ivToolsPic.setImageOffId(R.drawable.ic_draw_pic_add);
            }
            gameFreeBgEditView.hide();
            ivToolsPic.setSelected(false);
            showTools();
        }

        @Override
        public void onAdd() {
            // Adding from the editor goes through the same gallery and crop flow as the tool menu.
            resourcesGetTools.getImgByGallery();
        }

        @Override
        public void onClose() {
            gameFreeBgEditView.hide();
            showTools();
        }
    }

    private class FloatingMenuClickListener implements TJFloatingMenu.OnFloatingMenuListener {
        @Override
        public void onMenuOpen() {

        }

        @Override
        public void onMenuClose() {

        }

        @Override
        public void onItemClick(int id) {
            onToolsMenuSelect(id);
        }
    }

    /**
     * Forwards layer visibility toggles and add requests to GameFreeView, and keeps the layer list
     * in step.
     */
    private class GameFreeLayerListener implements GameFreeLayerView.LayerClickListener{
        @Override
        public void onLayerToggled(GameFreeLayerAdapter.LayerInfo2 info) {
            // The toggled tile's count and selected state are passed as they are to
            // changeLayerState.
            gameFreeView.changeLayerState(info.count, info.selected);
        }

        /**
         * A false result from addLayer leaves the layer list unchanged and shows a toast. On
         * success, the list gets a tile with the new layer's id.
         */
        @Override
        public void onAddClick() {
            boolean success = gameFreeView.addLayer();
            if(!success){
                Tools.showToast("图层不能多于3个");
            }else{
                // values() has already grown by one at this point. With two layers before the add,
                // it holds three and the new tile gets 2.
                gameFreeLayerView.addLayer(gameFreeView.getConfig().values().size() - 1);
            }
        }
    }

    /**
     * Receives the callbacks from GameFreeView and maps each one onto the panels, buttons and tips
     * of this activity.
     */
    class GameFreeViewListenerImpl implements GameFreeViewListener {
        @Override
        public void onLoadFinish(GameFreeConfigInfo configInfo) {
            // When loading finishes, the colour list is built, then the texture groups, then the
            // preview scale is set. The remaining view state is handed to ApplyConfigTask.
            setupColorList(configInfo);

            loadTextureGroups(configInfo.chooseColor, configInfo.chooseTextureId);
            gameFreeSizePreView.setScale(gameFreeView.fitScale);

            // This update, like the colour list and texture groups, is posted through
            // RxJavaUtil.runOnUI and not run directly inside the callback.
            RxJavaUtil.runOnUI(new ApplyConfigTask(this, configInfo));
        }

        /**
         * Copies the loaded config onto every panel: circle count, slider, preview, background
         * colours, grouping button, picture button and layers. It hides the loader and finishes
         * the opening transition.
         */
        final void applyConfigToViews(GameFreeConfigInfo info) {
            gameFreeNumRemainView.setNumRemain(info.getCircleNum());
            gameFreeSizeProgressView.setProgress(info.baseCircleR);
            setTextureImage(info.chooseColor);
            gameBgChooseView.setColors(gameFreeView.getBgColorArray());
            gameBgChooseView.setSelect(info.bgColor);
            lottieLoadAnimView.setVisibility(View.GONE);
            ivToolsTinting.setSelected(info.isGroupSwitch);
            if (FileUtil.exists(info.bgImagePath)) {
                ivToolsPic.setImageOffId(R.drawable.ic_operation_addpic_2);
            } else {
                ivToolsPic.setImageOffId(R.drawable.ic_operation_addpic_1);
            }
            ivToolsPic.setSelected(false);
            // One tile is made for each layer in config order, with its id and visibility. After
            // them, one more entry built from the boolean constructor is added.
            List<GameFreeLayerAdapter.LayerInfo2> layerInfos = new ArrayList<>();
            for(GameFreeLayerInfo layerInfo : info.values()){
                layerInfos.add(gameFreeLayerView.getLayerAdapter().new LayerInfo2(layerInfo.id, layerInfo.isShow));
            }
            layerInfos.add(gameFreeLayerView.getLayerAdapter().new LayerInfo2(true));
            gameFreeLayerView.setLayers(layerInfos);
            // The done button starts out enabled only if the loaded config already has circles.
            updateDoneButton();
            // Pairs with the prepareHide in onStart; the picture fades out once loading has
            // finished.
            TjTransferUtils.TransferHelper.fadeOut(GameFreeActivity.this.activity, "IndexActivity_GameActivity", () -> null);
        }

        @Override
        public void onScale(float oldScale, float scale) {
            // The scale drop is divided by 0.3 to get a rate. Going from 1.0 to 0.85 gives 0.5,
            // and a drop of 0.3 gives 1.0.
            float rate = (oldScale - scale) / 0.3f;
            RxJavaUtil.runOnUI(new UpdateAlphaTask(this, rate));
        }

        final void updateViewAlpha(float rate) {
            // Only rates below 0.8 change the background alpha. At 0.8 or more, the last alpha set
            // stays.
            if (rate < 0.8f) {
                viewBg.setAlpha(rate);
            }
        }

        @Override
        public void chooseCircle(GameFreeCircleInfo circleInfo) {
            // The circle's texture and colour are written into the config, so the next previews
            // and new circles use them.
            gameFreeView.getConfig().chooseTextureId = circleInfo.textureId;
            gameFreeView.getConfig().chooseColor = circleInfo.color;
            gameFreeSizeProgressView.setProgress(circleInfo.r);
            colorListView.setColor(circleInfo.color);
            textureChooseView.selectItem(circleInfo.textureId, false);
            textureChooseView.setColor(circleInfo.color);
            textureImageView.setImageBitmap(TextureLoader.createTexture(circleInfo.textureId, circleInfo.color));
        }

        @Override
        public void cancelCircle() {
            // When a circle is deselected, the slider goes back to the config's base radius.
            gameFreeSizeProgressView.setProgress(gameFreeView.getConfig().baseCircleR);
        }

        @Override
        public void onCircleSizeChange(GameFreeCircleInfo circleInfo) {
            gameFreeSizeProgressView.setProgress(circleInfo.r);
        }

        /**
         * Returns true only if no panel was open. A touch that closes a panel reports false. Every
         * touch closes the panels and shows the tools through the -2 value.
         */
        @Override
        public boolean onTouchDown() {
            boolean isShow = !(textureChooseView.shown
                            || gameBgChooseView.isShowing()
                            || gameFreeBgEditView.shown);
            resetPanelState(-2);
            return isShow;
        }

        @Override
        public void onCloseEraser() {
        }

        @Override
        public void onCircleError(GameFreeCircleInfo circleInfo, boolean draging) {
            // The tip shows or hides according to the circle's own isError flag. The draging flag
            // is passed on to show.
            if (circleInfo.isError) {
                gameFreeCircleErrorTipView.show(circleInfo, draging);
                gameFreeCircleErrorTipView.setText(getString(R.string.game_free_error_tip_text));
            } else {
                gameFreeCircleErrorTipView.hide();
            }
        }

        @Override
        public void onUndoChange(boolean enable) {
            if (enable) {
                ivToolsBack.setAlpha(1);
                ivToolsBack.setClickable(true);
            } else {
                ivToolsBack.setAlpha(0.5f);
                ivToolsBack.setClickable(false);
            }
        }

        @Override
        public void onRedoChange(boolean enable) {
            if (enable) {
                ivToolsRedo.setAlpha(1);
                ivToolsRedo.setClickable(true);
            } else {
                ivToolsRedo.setAlpha(0.5f);
                ivToolsRedo.setClickable(false);
            }
        }

        @Override
        public void onAddCircle(GameFreeCircleInfo circleInfo) {
            gameFreeNumRemainView.setNumRemain(gameFreeView.getConfig().getCircleNum());
            updateDoneButton();
        }

        @Override
        public void onRemoveCircle(GameFreeCircleInfo circleInfo) {
            gameFreeNumRemainView.setNumRemain(gameFreeView.getConfig().getCircleNum());
            updateDoneButton();
        }

        @Override
        public void onCircleNumError(boolean isError) {
            if (isError) {
                gameFreeCircleErrorTipView.setText(getString(R.string.game_free_error_tip_2_text));
                // This error has no circle attached, so show gets null.
                gameFreeCircleErrorTipView.show(null, true);
            } else {
                gameFreeCircleErrorTipView.hide();
            }
        }

        /**
         * Builds one group per stored texture group, filling in each texture with the given
         * colour. Only the texture whose id matches selectTextureId is marked selected. A null
         * group list gives no groups, and a group whose texture list is null is still added,
         * empty.
         */
        private void loadTextureGroups(int color, int selectTextureId) {
            List<TXGroupInfo> groups = new ArrayList<>();
            List<GroupData> groupDatas = TextureGroupDao.queryAll();
            if (groupDatas != null) {
                for (GroupData groupData : groupDatas) {
                    TXGroupInfo groupInfo = new TXGroupInfo();
                    groupInfo.code = groupData.code;
                    List<Texture> textures = TextureDao.findByGroupCode(groupData.code);
                    if (textures != null) {
                        for (Texture texture : textures) {
                            TXItemInfo item = new TXItemInfo();
                            item.color = color;
                            item.groupCode = groupInfo.code;
                            item.id = texture.id;
                            item.isLock = texture.isLock;
                            item.lockType = texture.lockType;
                            item.isSelect = texture.id == selectTextureId;
                            groupInfo.addItem(item);
                        }
                    }
                    groups.add(groupInfo);
                }
            }

            RxJavaUtil.runOnUI(new SetTextureGroupsTask(this, groups, color));
        }

        final void setTextureGroups(List<TXGroupInfo> groups, int color) {
            textureChooseView.setGroups(groups);
            textureChooseView.setColor(color);
        }

        /**
         * The preview uses the config's chosen texture with the colour passed in.
         */
        private void setTextureImage(int color) {
            textureImageView.setImageBitmap(TextureLoader.createTexture(gameFreeView.getConfig().chooseTextureId, color));
        }

        /**
         * Done is enabled and fully opaque only when there is at least one circle. With zero
         * circles it is dimmed to 0.5 and cannot be clicked.
         */
        private void updateDoneButton() {
            if (gameFreeView.getConfig().getCircleNum() > 0) {
                ivDone.setClickable(true);
                ivDone.setAlpha(1f);
            } else {
                ivDone.setClickable(false);
                ivDone.setAlpha(0.5f);
            }
        }

        /**
         * Makes one entry per config colour and marks every entry that equals chooseColor as
         * selected, so a colour listed twice is marked twice.
         */
        private void setupColorList(GameFreeConfigInfo configInfo) {
            List<GameFreeColorInfo> colorInfoList = new ArrayList<>();
            for (Integer color : configInfo.colorList()) {
                GameFreeColorInfo info = new GameFreeColorInfo();
                info.color = color.intValue();
                info.isSelect = configInfo.chooseColor == info.color;
                colorInfoList.add(info);
            }
            RxJavaUtil.runOnUI(new GameFreeListUpdateTask(this, colorInfoList));
        }

        final void setColorList(List<GameFreeColorInfo> colorInfoList) {
            colorListView.setItems(colorInfoList);
        }
    }

}
