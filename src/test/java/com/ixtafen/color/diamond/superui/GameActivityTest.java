/*
 * Drives GameActivity end to end under Robolectric: each test copies a level from the assets into
 * the resource folder, starts the activity from the intent GameActivity.Companion.launch builds,
 * waits for the palette to fill, then plays with synthetic touch events and view clicks. Results
 * are read back through GameView's config, the DAOs, the Paper book "config" and GameConfigUtil
 * values, and private view fields through ReflectionHelpers. The controller field holds the
 * activity last started, so a test can pause, stop and destroy it before launching again. Ads,
 * billing and tutorial views are covered with SDKAgent's test switches, BillingClient.testPurchase
 * and standalone views in a bare Activity.
 */
package com.ixtafen.color.diamond.superui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.ew.sdk.SDKAgent;
import com.ixtafen.color.diamond.superui.activity.GameActivity;
import com.ixtafen.color.diamond.superui.activity.IndexActivity;
import com.ixtafen.color.diamond.superui.config.GameConfigDao;
import com.ixtafen.color.diamond.superui.config.ImageDao;
import com.ixtafen.color.diamond.superui.config.TextureDao;
import com.ixtafen.color.diamond.superui.config.TextureGroupDao;
import com.ixtafen.color.diamond.superui.config.model.GroupData;
import com.ixtafen.color.diamond.superui.config.model.ImageConfig;
import com.ixtafen.color.diamond.superui.config.model.ImageObject;
import com.ixtafen.color.diamond.superui.config.model.Texture;
import com.ixtafen.color.diamond.superui.dialog.GameWinDialog;
import com.ixtafen.color.diamond.superui.dialog.TipBuyDialog;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo;
import com.ixtafen.color.diamond.superui.ui.GestureSimulationAnimView;
import com.ixtafen.color.diamond.superui.ui.ImageTipView;
import com.ixtafen.color.diamond.superui.ui.QCircleAnimView;
import com.ixtafen.color.diamond.superui.ui.TJFloatingMenu;
import com.ixtafen.color.diamond.superui.ui.game.GameColorChooseView;
import com.ixtafen.color.diamond.superui.ui.game.GameView;
import com.ixtafen.color.diamond.superui.ui.game.LayerListView;
import com.ixtafen.color.diamond.superui.ui.game.TextureChooseView;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader;
import com.tjbaobao.framework.entity.PointF;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.UUID;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a level: GameActivity started by GameActivity.launch on a level copied from the
 * assets as the launcher copies it, driven with touches and clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Set by start on every launch; a test that launches twice tears the earlier activity down
     * through it, so the first instance is gone before the second starts.
     */
    private ActivityController<GameActivity> controller;

    @Test
    public void playFillsTheChosenNumberSavesRestoresAndWins() {
        // A random code per test keeps its saved config row and Paper entry apart from any other
        // test's.
        String code = UUID.randomUUID().toString();
        String path = copyLevel("game_res/a01tj", "a01tj");
        GameActivity game = launch(code, path, "a01", "add");
        GameView gameView = game.findViewById(R.id.gameView);
        GameColorChooseView palette = game.findViewById(R.id.colorChooseView);
        // The a01 level expects 5 numbers in the palette and 68 circles across its layers.
        assertEquals(5, palette.getAdapter().getItemCount());
        assertEquals(68, gameView.getConfig().valuesAll().size());

        zoomIn(gameView);
        // Group 0 is the number chosen at start, so untinted returns the first unfilled circle the
        // tap can fill.
        CircleInfo circle = untinted(gameView, 0);
        tap(gameView, circle);
        // The fill shows on the circle at once, before the background save the wait below checks
        // for.
        assertTrue(circle.isTinting);
        // the first fill saves the work with its preview in the background
        Host.runUntil(() -> GameConfigDao.findByCode(code) != null
                && new File(GameConfigDao.findByCode(code).imagePath).length() > 0, 10000);

        // Back saves the work with its preview and finishes with a result.
        click(game, R.id.iv_back);
        // Back finishes asynchronously, so the test waits up to 10 s for isFinishing before
        // reading the result.
        Host.runUntil(game::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertEquals(code, shadowOf(game).getResultIntent().getStringExtra("code"));
        // The saved row ties the work to image code a01 and points at a non-empty preview file,
        // while the circle state sits in Paper under the same code.
        ImageConfig row = GameConfigDao.findByCode(code);
        assertEquals("a01", row.imageCode);
        assertTrue(new File(row.imagePath).length() > 0);
        assertTrue(Paper.book("config").contains(code));
        // The first activity is torn down before relaunching with the same code.
        controller.pause().stop().destroy();

        // "update" restores the saved work.
        game = launch(code, path, "a01", "update");
        gameView = game.findViewById(R.id.gameView);
        // Exactly the one circle filled before Back comes back filled.
        assertEquals(1, tintedCount(gameView.getConfig()));

        zoomIn(gameView);
        // fillAll finishes every number on every shown layer, which must bring up GameWinDialog
        // and set IS_FIRST_FINISH.
        fillAll(game, gameView);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameWinDialog);
        assertTrue(GameConfigUtil.IS_FIRST_FINISH.<Boolean>value());
    }

    @Test
    public void onlyTheChosenNumberFillsAndUndoRedoFollowTheFills() {
        GameActivity game = launch(UUID.randomUUID().toString(), copyLevel("game_res/a01tj", "a01tj"), "a01", "add");
        GameView gameView = game.findViewById(R.id.gameView);
        zoomIn(gameView);

        // Group 1 is not the chosen number 0, so the tap on this circle must leave it unfilled.
        CircleInfo other = untinted(gameView, 1);
        tap(gameView, other);
        assertFalse(other.isTinting);

        CircleInfo circle = untinted(gameView, 0);
        tap(gameView, circle);
        assertTrue(circle.isTinting);
        // A second circle is filled and then undone, leaving the first fill as the next thing undo
        // removes.
        tap(gameView, untinted(gameView, 0));
        click(game, R.id.iv_tools_back);
        // the first fill can still be undone
        assertTrue(game.findViewById(R.id.iv_tools_back).isClickable());
        click(game, R.id.iv_tools_back);
        assertFalse(circle.isTinting);
        // Redo reapplies the fill the last undo removed.
        click(game, R.id.iv_tools_redo);
        assertTrue(circle.isTinting);
    }

    @Test
    public void aTallPictureIsCachedWholeForTheZoomedOutView() {
        String code = UUID.randomUUID().toString();
        String path = copyLevel("game_res/a01tj", "a01tj");
        GameView gameView = launch(code, path, "a01", "add").findViewById(R.id.gameView);
        GameConfigInfo tall = gameView.getConfig();
        controller.pause().stop().destroy();
        // The stored config gets a box 1.5 times as tall as wide, e.g. width 100 gives height 150,
        // and is written to Paper under the code so the update launch reads it.
        tall.boxHeight = tall.boxWidth * 1.5f;
        Paper.book("config").write(code, tall);

        gameView = launch(code, path, "a01", "update").findViewById(R.id.gameView);
        // zoomBitmap is private, so it is read by reflection; its height over width must match the
        // 1.5 box within 0.01.
        android.graphics.Bitmap zoomed = ReflectionHelpers.getField(gameView, "zoomBitmap");
        assertEquals(1.5f, (float) zoomed.getHeight() / zoomed.getWidth(), 0.01f);
    }

    @Test
    public void withALayerHiddenTheNumberPickedBeforeLosesItsRing() {
        GameActivity game = launch(UUID.randomUUID().toString(), copyLevel("game_res/a02tj", "a02tj"), "a02", "add");
        LayerListView layers = game.findViewById(R.id.layerListView);
        GameColorChooseView palette = game.findViewById(R.id.colorChooseView);
        // Clicking a layer row toggles that layer's visibility; each click gets 300 ms before the
        // next.
        layers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.runFor(300);
        // Number 1 is picked, then number 0; the ring, drawn as the background of llImage, must
        // follow the last pick and leave number 1.
        palette.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.runFor(300);
        palette.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.runFor(300);
        assertNotNull(palette.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llImage).getBackground());
        assertNull(palette.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llImage).getBackground());
    }

    @Test
    public void theWinComesOnlyOnceEveryLayerIsDone() {
        GameActivity game = launch(UUID.randomUUID().toString(), copyLevel("game_res/a02tj", "a02tj"), "a02", "add");
        GameView gameView = game.findViewById(R.id.gameView);
        LayerListView layers = game.findViewById(R.id.layerListView);
        // a02 has two layers, so a win needs both finished.
        assertEquals(2, layers.getAdapter().getItemCount());
        zoomIn(gameView);

        // With the top layer hidden, the lower one is filled to the end.
        layers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(gameView.isLayerShow(1));
        fillAll(game, gameView);
        // Layer 0 has no unfilled circle left, yet no win dialog may appear while layer 1 is
        // hidden and unfinished.
        assertEquals(0, untintedCount(gameView.getConfig(), 0));
        assertFalse(ShadowDialog.getLatestDialog() instanceof GameWinDialog);

        // Showing layer 1 again lets fillAll reach its circles; only then does the win dialog
        // appear.
        layers.findViewHolderForAdapterPosition(1).itemView.performClick();
        fillAll(game, gameView);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameWinDialog);
    }

    @Test
    public void aLevelThatDoesNotDecryptIsCopiedAgainFromTheAssets() {
        String path = copyLevel("game_res/a01tj", "a01tj");
        // The copied level is overwritten with bytes that do not decrypt, and an ImageDao row
        // records its code, name, path and image path.
        FileUtil.Writer.writeFile("damaged".getBytes(), path);
        ImageObject image = new ImageObject();
        image.code = "a01";
        image.name = "a01tj";
        image.path = path;
        image.imagePath = GameResourceUtil.getImageFolder() + "a01.png";
        ImageDao.saveImage(image);

        // Launching on the damaged file must still load all 68 circles, and the file grows past
        // the 7 bytes of "damaged", so the assets copy replaced it.
        GameActivity game = launch(UUID.randomUUID().toString(), path, "a01", "add");
        GameView gameView = game.findViewById(R.id.gameView);
        assertEquals(68, gameView.getConfig().valuesAll().size());
        assertTrue(new File(path).length() > "damaged".length());
    }

    @Test
    public void aPickedTextureIsStoredAndUsedByLaterFills() {
        // Textures are copied before launch; the chooser is expected to hold one row per texture
        // group, 2 of them.
        Host.copyTextures();
        GameActivity game = launch(UUID.randomUUID().toString(), copyLevel("game_res/a01tj", "a01tj"), "a01", "add");
        GameView gameView = game.findViewById(R.id.gameView);
        TextureChooseView chooser = game.findViewById(R.id.textureChooseView);
        assertEquals(2, chooser.getAdapter().getItemCount());

        // The ivTexture click opens the chooser; the second click comes only after the pick.
        click(game, R.id.ivTexture);
        assertTrue(chooser.shown);
        pickTexture(chooser, 2);
        // The picked id 2 is stored in GAME_CONFIG_TEXTURE_ID, and TextureLoader can build that
        // texture in the current colour.
        assertEquals(2, (int) GameConfigUtil.GAME_CONFIG_TEXTURE_ID.<Integer>value());
        assertNotNull(TextureLoader.createTexture(2, gameView.getChooseColor()));
        click(game, R.id.ivTexture);

        zoomIn(gameView);
        CircleInfo circle = untinted(gameView, 0);
        tap(gameView, circle);
        assertTrue(circle.isTinting);
        // bgType records the texture the fill used: 2, the picked id.
        assertEquals(2, circle.bgType);
    }

    @Test
    public void aTextureComesAtEachSizeAskedFor() {
        Host.copyTextures();
        // The width and height passed in set the bitmap size, so 32 and 128 come back as asked.
        assertEquals(32, TextureLoader.createTexture(1, 0xFF123456, 32, 32).getWidth());
        assertEquals(128, TextureLoader.createTexture(1, 0xFF123456, 128, 128).getWidth());
        // unscaled: the texture file's own 64 px
        assertEquals(64, TextureLoader.createTexture(1, 0xFF654321).getWidth());
    }

    @Test
    public void aHintMovesToAnUnfilledCircleOfTheChosenNumberAndCountsDown() {
        GameActivity game = launch(UUID.randomUUID().toString(), copyLevel("game_res/a01tj", "a01tj"), "a01", "add");
        GameView gameView = game.findViewById(R.id.gameView);
        ImageTipView tip = game.findViewById(R.id.iv_tools_tip);
        // A fresh player starts with 5 hints.
        assertEquals(5, tip.getTipNum());

        // One hint click spends one hint, 5 to 4, in the stored value and on the view; 600 ms lets
        // the board move.
        tip.performClick();
        Host.runFor(600);
        assertEquals(4, (int) GameConfigUtil.GAME_TIP_NUM.<Integer>value());
        assertEquals(4, tip.getTipNum());
        // The board now centres an unfilled circle of the chosen number.
        PointF centre = new PointF(gameView.getWidth() / 2f, gameView.getHeight() / 2f);
        boolean found = false;
        for (CircleInfo circle : gameView.getConfig().valuesAll()) {
            PointF p = gameView.getCirclePoint(circle);
            found |= circle.groupId == gameView.getChooseGroup() && !circle.isTinting
                    && Math.abs(p.x - centre.x) < 2 && Math.abs(p.y - centre.y) < 2;
        }
        assertTrue(found);
    }

    @Test
    public void withNoHintLeftTheBuyDialogOpensAndItsRowsStayUnpaid() {
        // The hint count is set to 0 before launch, so the hint click opens TipBuyDialog instead
        // of moving the board.
        GameConfigUtil.GAME_TIP_NUM.value(0);
        GameActivity game = launch(UUID.randomUUID().toString(), copyLevel("game_res/a01tj", "a01tj"), "a01", "add");
        game.findViewById(R.id.iv_tools_tip).performClick();
        Host.runFor(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipBuyDialog && dialog.isShowing());

        // Every row: the free one needs a video that is never ready, the paid ones a store that
        // sells nothing.
        android.support.v7.widget.RecyclerView rows = dialog.findViewById(com.coeurdejeu.dazzly.R.id.recyclerView);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            Host.runFor(100);
        }
        // After every row is tapped no hint has been added and the dialog stays open.
        assertEquals(0, (int) GameConfigUtil.GAME_TIP_NUM.<Integer>value());
        assertTrue(dialog.isShowing());

        // A purchase the store reports adds its hints.
        BillingClient.testPurchase("tip_pack_20");
        assertEquals(20, (int) GameConfigUtil.GAME_TIP_NUM.<Integer>value());
        assertEquals(20, ((ImageTipView) game.findViewById(R.id.iv_tools_tip)).getTipNum());
    }

    @Test
    public void groupFillRetexturesTheWholeNumberAndOneUndoRevertsIt() throws Exception {
        Host.copyTextures();
        GameActivity game = launch(UUID.randomUUID().toString(), copyLevel("game_res/a01tj", "a01tj"), "a01", "add");
        GameView gameView = game.findViewById(R.id.gameView);
        zoomIn(gameView);
        CircleInfo circle;
        // untinted returns null once no circle of number 0 is left unfilled on a shown layer,
        // which ends the loop.
        while ((circle = untinted(gameView, 0)) != null) {
            tap(gameView, circle);
        }

        game.findViewById(R.id.iv_tools_tinting).performClick();
        assertTrue(GameConfigUtil.GAME_CONFIG_IS_TINTING.<Boolean>value());
        assertTrue(game.findViewById(R.id.iv_tools_tinting).isSelected());
        // A tap on a filled circle picks its number for a new texture.
        Thread.sleep(500);
        tap(gameView, first(gameView, 0));
        TextureChooseView chooser = game.findViewById(R.id.textureChooseView);
        assertTrue(chooser.shown);
        // Picking texture 3 must retexture every circle of number 0, not only the tapped one.
        pickTexture(chooser, 3);
        for (CircleInfo c : gameView.getConfig().valuesAll()) {
            if (c.groupId == 0) assertEquals(3, c.bgType);
        }

        // One undo must revert the whole number from texture 3 to texture 1, the bgType the
        // earlier fills used.
        click(game, R.id.iv_tools_back);
        for (CircleInfo c : gameView.getConfig().valuesAll()) {
            if (c.groupId == 0) assertEquals(1, c.bgType);
        }
    }

    /** On a phone 1080 px wide, as the swipe step must fit its screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theTutorialRunsItsStepsToTheHomeScreen() throws Exception {
        // The tutorial's steps pick textures 2 and 3, so the texture files are copied first.
        Host.copyTextures();
        // The tutorial level comes from its own asset folder, not game_res.
        String path = copyLevel("tutorial_res/21180101-1.tj", "21180101-1.tj");
        // The extras the first-run tutorial starts the game with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("code", "21180101-1").putExtra("path", path)
                .putExtra("imageCode", "21180101-1").putExtra("isTutorial", true);
        GameActivity game = start(intent);
        GameView gameView = game.findViewById(R.id.gameView);
        View bubble = game.findViewById(R.id.tutorialView);
        // Waits 2 s before the first step's gesture.
        Host.runFor(2000);
        // a square board
        assertEquals(gameView.getConfig().boxWidth, gameView.getConfig().boxHeight, 0.01f);

        // 0: after the zoom demo, a gesture on the board; 1: tap a circle of the chosen number.
        tapAt(gameView, gameView.getWidth() / 2f, gameView.getHeight() / 2f);
        Host.runFor(1500);
        // Step numbers are read from the activity: the gesture moves to 1, the tap on a circle of
        // the chosen number to 2.
        assertEquals(1, game.getTutorialStep());
        tap(gameView, untinted(gameView, gameView.getChooseGroup()));
        assertEquals(2, game.getTutorialStep());

        // 2: the bubble picks the last number; its row is filled with one swipe.
        click(game, R.id.tutorialView);
        Host.runFor(1500);
        // 27 is the number the bubble's click must pick.
        assertEquals(27, gameView.getChooseGroup());
        long down = SystemClock.uptimeMillis();
        // The swipe runs from the first to the last circle id in getLayerIndexes, at the first
        // circle's height.
        PointF start = gameView.getCirclePointById(game.getLayerIndexes().get(0));
        PointF end = gameView.getCirclePointById(game.getLayerIndexes().get(game.getLayerIndexes().size() - 1));
        // both ends of the swipe are on the screen
        assertTrue(start.x >= 0 && end.x <= gameView.getWidth());
        gameView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start.x, start.y, 0));
        // A 250 ms hold follows ACTION_DOWN; then 20 moves each cover a twentieth of the way, e.g.
        // start.x 100 and end.x 500 put move 5 at 200.
        Thread.sleep(250);
        for (int i = 1; i <= 20; i++) {
            float x = start.x + (end.x - start.x) * i / 20;
            gameView.dispatchTouchEvent(MotionEvent.obtain(down, down + 250 + i, MotionEvent.ACTION_MOVE, x, start.y, 0));
        }
        // ACTION_UP comes 300 ms after the down, on end.x.
        gameView.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, end.x, start.y, 0));
        Host.runFor(1500);
        // The finished swipe leads to step 30; the activity's steps go 2, 30, 4, 5.
        assertEquals(30, game.getTutorialStep());

        // 30: a texture; 4: the bubble shows the tools; 5: the group tool.
        click(game, R.id.ivTexture);
        pickTexture(game.findViewById(R.id.textureChooseView), 2);
        click(game, R.id.tutorialView);
        // After the texture and a bubble click the step is 5; iv_tools_base opens the tool menu so
        // iv_tools_tinting can be clicked.
        assertEquals(5, game.getTutorialStep());
        click(game, R.id.iv_tools_base);
        click(game, R.id.iv_tools_tinting);
        Host.runFor(1500);
        assertEquals(6, game.getTutorialStep());

        // 6: a gesture on the board; 7: a texture for the whole number; 8: the bubble ends it.
        tapAt(gameView, gameView.getWidth() / 2f, gameView.getHeight() / 2f);
        Host.runFor(1500);
        click(game, R.id.ivTexture);
        pickTexture(game.findViewById(R.id.textureChooseView), 3);
        // Every circle in the tutorial's row must now carry texture 3 from the group tool.
        for (int id : game.getLayerIndexes()) assertEquals(3, gameView.findCircleById(id).bgType);
        assertEquals(8, game.getTutorialStep());
        Host.runFor(1000);
        // The bubble's last click turns off IS_SHOW_TUTORIAL, starts IndexActivity and finishes
        // the game.
        bubble.performClick();
        assertFalse(GameConfigUtil.IS_SHOW_TUTORIAL.<Boolean>value());
        assertEquals(IndexActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void theToolMenuOpensClosesAndCollapses() {
        GameActivity game = launch(UUID.randomUUID().toString(), copyLevel("game_res/a01tj", "a01tj"), "a01", "add");
        TJFloatingMenu menu = game.findViewById(R.id.tjFloatingMenu);
        View tinting = game.findViewById(R.id.iv_tools_tinting);
        // iv_tools_base toggles the menu: one click shows iv_tools_tinting, the next makes it
        // INVISIBLE.
        click(game, R.id.iv_tools_base);
        assertEquals(View.VISIBLE, tinting.getVisibility());
        // a layout pass leaves the open menu open
        menu.requestLayout();
        Host.runFor(100);
        assertEquals(View.VISIBLE, tinting.getVisibility());
        click(game, R.id.iv_tools_base);
        assertEquals(View.INVISIBLE, tinting.getVisibility());

        // collapse closes the open menu
        click(game, R.id.iv_tools_base);
        // collapse is called on the open menu; 600 ms covers its closing.
        menu.collapse();
        Host.runFor(600);
        assertEquals(View.INVISIBLE, tinting.getVisibility());
    }

    /** The tutorial's bubble: its outro after its intro shows the finish icon alone and nudges in one loop. */
    @Test
    public void theBubblesOutroAfterItsIntroKeepsOneIconAndOneNudge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QCircleAnimView bubble = new QCircleAnimView(activity);
        activity.setContentView(bubble, new ViewGroup.LayoutParams(600, 300));
        // the intro and its nudge; the wait before the next nudge starts
        bubble.playIntro();
        // 2.6 s of looper time plays the intro and its nudge; the 3 s sleep then passes real time
        // as well.
        Host.runFor(2600);
        Thread.sleep(3000);
        bubble.playOutro();
        Host.runFor(2600);
        // showLearnIcon must be false after the outro, so only the finish icon is shown.
        assertFalse(ReflectionHelpers.<Boolean>getField(bubble, "showLearnIcon"));
        // the intro's wait ends before the outro's
        Object nudge = ReflectionHelpers.getField(bubble, "slideAnimator");
        // After 4 s more the slideAnimator field must hold the same instance, so no second nudge
        // was started.
        Thread.sleep(4000);
        Host.runFor(100);
        assertSame(nudge, ReflectionHelpers.getField(bubble, "slideAnimator"));
    }

    /** The tutorial's gesture hint: after a reset and a new tap, the old tap's dot no longer changes. */
    @Test
    public void aTapPlayedAfterAResetLoopsAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GestureSimulationAnimView hint = new GestureSimulationAnimView(activity);
        activity.setContentView(hint);
        hint.playTap(100, 100);
        // The first dot of the first tap is kept so it can be watched after the reset.
        GestureSimulationAnimView.SwipeDot old = ReflectionHelpers.<List<GestureSimulationAnimView.SwipeDot>>getField(hint, "dots").get(0);
        Host.runFor(200);
        hint.reset();
        hint.playTap(200, 200);
        Host.runFor(700);
        // Alpha 77 is set by hand on the old dot; if anything still animated it, the value would
        // change during the next 2.5 s.
        old.setAlpha(77);
        // more than a whole loop of the tap
        Host.runFor(2500);
        assertEquals(77, old.getAlpha());
    }

    @Test
    public void theBannerSlotOpensOnlyWhenABannerIsWanted() {
        String path = copyLevel("game_res/a01tj", "a01tj");
        GameActivity game = launch(UUID.randomUUID().toString(), path, "a01", "add");
        // With no ads ready the banner slot stays GONE.
        assertEquals(View.GONE, game.findViewById(R.id.llBanner).getVisibility());
        controller.pause().stop().destroy();

        // The SDKAgent switches mark ads ready and set banner_ad to 1; the finally block clears
        // all three so later tests start with no banner.
        SDKAgent.testAdsReady = true;
        SDKAgent.testOnlineParams.put("banner_ad", "1");
        try {
            game = launch(UUID.randomUUID().toString(), path, "a01", "add");
            assertEquals(View.VISIBLE, game.findViewById(R.id.llBanner).getVisibility());
            assertTrue(SDKAgent.testShown.contains("banner"));
        } finally {
            SDKAgent.testAdsReady = false;
            SDKAgent.testOnlineParams.clear();
            SDKAgent.testShown.clear();
        }
    }

    // --- helpers: the app's own paths to a level on screen ---

    /** Copies a level from the assets into the resource folder, as the launcher does. */
    private static String copyLevel(String asset, String name) {
        // Returns the resource folder plus the name, the path the tests pass as the level path.
        String path = GameResourceUtil.getResFolder() + name;
        FileUtil.copyFile(Tools.getAssetsInputSteam(asset), path);
        return path;
    }

    /** GameActivity as GameActivity.launch starts it, once its level has loaded. */
    private GameActivity launch(String code, String path, String imageCode, String updateType) {
        // A bare Activity is the caller of launch with request code 10001; the intent launch
        // started is taken from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GameActivity.Companion.launch(from, 10001, code, path, imageCode, updateType);
        return start(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    private GameActivity start(Intent intent) {
        // Each start replaces controller, so only the latest activity can be torn down through it.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = controller.get();
        GameColorChooseView palette = game.findViewById(R.id.colorChooseView);
        // Waits up to 20 s for the palette to have items, the sign the level has loaded, then 500
        // ms more.
        Host.runUntil(() -> palette.getAdapter().getItemCount() > 0, 20000);
        Host.runFor(500);
        return game;
    }

    /** Away from the fitted zoom, where the first tap only zooms in. */
    private static void zoomIn(GameView gameView) {
        tapAt(gameView, gameView.getWidth() / 2f, gameView.getHeight() / 2f);
        Host.runFor(600);
    }

    private static void tap(GameView gameView, CircleInfo circle) {
        // getCirclePoint gives the circle's place on screen at the current zoom, so taps follow
        // pans and zooms.
        PointF p = gameView.getCirclePoint(circle);
        tapAt(gameView, p.x, p.y);
    }

    private static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 10 ms apart at one point form a tap; no MOVE is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each click is followed by 600 ms so its animations and posted work end before the next
        // check.
        Host.runFor(600);
    }

    /** Picks every number in turn and taps each of its unfilled circles on the shown layers. */
    private static void fillAll(GameActivity game, GameView gameView) {
        GameColorChooseView palette = game.findViewById(R.id.colorChooseView);
        for (int i = 0; i < palette.getAdapter().getItemCount(); i++) {
            // The palette is scrolled to position i first, because
            // findViewHolderForAdapterPosition returns null for rows not laid out.
            palette.scrollToPosition(i);
            Host.runFor(100);
            palette.findViewHolderForAdapterPosition(i).itemView.performClick();
            Host.runFor(100);
            CircleInfo circle;
            // untinted skips hidden layers, so their circles stay unfilled.
            while ((circle = untinted(gameView, gameView.getChooseGroup())) != null) {
                tap(gameView, circle);
            }
        }
        Host.runFor(300);
    }

    /** Taps the texture in the chooser: its group's row, then its place in the row. */
    private static void pickTexture(TextureChooseView chooser, int textureId) {
        // g counts groups in TextureGroupDao.queryAll order and i textures within a group,
        // matching the chooser's rows and each row's items; e.g. if texture 2 is the second of the
        // first group, g is 0 and i is 1.
        int g = 0;
        for (GroupData group : TextureGroupDao.queryAll()) {
            int i = 0;
            for (Texture texture : TextureDao.findByGroupCode(group.code)) {
                if (texture.id == textureId) {
                    chooser.scrollToPosition(g);
                    Host.runFor(100);
                    android.support.v7.widget.RecyclerView row =
                            (android.support.v7.widget.RecyclerView) chooser.findViewHolderForAdapterPosition(g).itemView;
                    row.findViewHolderForAdapterPosition(i).itemView.performClick();
                    Host.runFor(300);
                    return;
                }
                i++;
            }
            g++;
        }
        // No group holds the id, so the test fails here.
        throw new AssertionError("no texture " + textureId);
    }

    /**
     * Walks layers in index order, skips hidden ones, and returns the first unfilled circle of the
     * number, or null when none is left, which ends the fill loops.
     */
    private static CircleInfo untinted(GameView gameView, int group) {
        GameConfigInfo config = gameView.getConfig();
        for (int i = 0; i < config.values().size(); i++) {
            if (!gameView.isLayerShow(i)) continue;
            for (CircleInfo circle : config.getLayerCircleList(i)) {
                if (circle.groupId == group && !circle.isTinting) return circle;
            }
        }
        return null;
    }

    /**
     * Unlike untinted, ignores fill state and layer visibility.
     */
    private static CircleInfo first(GameView gameView, int group) {
        for (CircleInfo circle : gameView.getConfig().valuesAll()) {
            if (circle.groupId == group) return circle;
        }
        return null;
    }

    private static int tintedCount(GameConfigInfo config) {
        int n = 0;
        for (CircleInfo circle : config.valuesAll()) if (circle.isTinting) n++;
        return n;
    }

    /**
     * Counts only the given layer, whether shown or hidden.
     */
    private static int untintedCount(GameConfigInfo config, int layer) {
        int n = 0;
        for (CircleInfo circle : config.getLayerCircleList(layer)) if (!circle.isTinting) n++;
        return n;
    }
}
