/*
 * Opens IndexContinueActivity2 (and once IndexContinueActivity) with the same extras the app's
 * launch actions give it, on works that Works builds. Each test then taps a control and checks the
 * started intent or the returned result. openWork reads the saved row's imagePath, so it needs a
 * code that playedLevel has already saved. openDrawing only needs a free drawing in the Paper
 * book. Each open runs 500 ms of looper time so the preview's loading finishes before any tap.
 */
package com.ixtafen.color.diamond.superui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.GameActivity;
import com.ixtafen.color.diamond.superui.activity.GameFreeActivity;
import com.ixtafen.color.diamond.superui.activity.IndexContinueActivity;
import com.ixtafen.color.diamond.superui.activity.IndexContinueActivity2;
import com.ixtafen.color.diamond.superui.activity.ShareActivity;
import com.ixtafen.color.diamond.superui.config.GameConfigDao;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.ui.game.GamePlayView;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.TjTransferUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Continuing a saved work from its preview. */
@RunWith(RobolectricTestRunner.class)
public class ContinueTest {

    @Test
    public void continueOpensTheSavedLevelWithUpdate() {
        String code = Works.playedLevel();
        // isConfig true is the case where delete and copy are shown. False, the likes case, hides
        // them.
        IndexContinueActivity2 preview = openWork(code, true);

        preview.findViewById(R.id.btContinue).performClick();
        // Looper time for the click's transition, before the preview starts the game.
        Host.runFor(1500);
        ShadowActivity.IntentForResult game = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        // The request code must match the one GameActivity.Companion.launch received when the
        // level was first played.
        assertEquals(10001, game.requestCode);
        assertEquals(code, game.intent.getStringExtra("code"));
        assertEquals(Works.levelPath(), game.intent.getStringExtra("path"));
        assertEquals("update", game.intent.getStringExtra("updateType"));
        // The preview finishes itself once the game is started.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aFreeDrawingContinuesInFreeMode() {
        String code = Works.freeDrawing();
        IndexContinueActivity2 preview = openDrawing(code);

        // A free drawing continues by tapping the play view itself; there is no btContinue tap
        // here.
        preview.findViewById(R.id.gamePlayView).performClick();
        Host.runFor(1500);
        Intent free = shadowOf(preview).getNextStartedActivity();
        assertEquals(GameFreeActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(code, free.getStringExtra("code"));
        assertEquals("update", free.getStringExtra("updateType"));
    }

    @Test
    public void aDrawingLoadedIntoTheShownPreviewPlaysLayerByLayer() {
        IndexContinueActivity2 preview = openDrawing(Works.freeDrawing());
        GamePlayView view = preview.findViewById(R.id.gamePlayView);
        // Two layers in plain colour, loaded into the preview that is already shown.
        view.loadFreeConfig(Works.freeDrawing(2, -1));
        // The replay starts with the first layer alone: its six circles, none of the second's.
        int[] drawn = new int[1];
        // Each poll draws the view into a new bitmap canvas and counts the circles the shadow
        // canvas records. The loop ends at the first frame that drew any circle.
        Host.runUntil(() -> {
            Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            return (drawn[0] = shadowOf(canvas).getCirclePaintHistoryCount()) > 0;
        }, 5000);
        // Six is one layer's worth; twelve would mean both layers drawn at once.
        assertEquals(6, drawn[0]);
        // Stops the replay that loadFreeConfig started.
        view.stopAnimation();
    }

    @Test
    public void deleteAsksFirstThenReturnsDeleteAndCopyReturnsCopy() {
        String code = Works.playedLevel();
        IndexContinueActivity2 preview = openWork(code, true);
        preview.findViewById(R.id.ivDelete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancelling only closes the dialog; no result is set and the preview stays open.
        ask.findViewById(R.id.fw_dialog_win_bt_cancel).performClick();
        assertFalse(preview.isFinishing());

        // Lets the click debounce, which HostApplication resets, run out before the second tap.
        Host.runFor(600);
        preview.findViewById(R.id.ivDelete).performClick();
        // Confirming sets the result and finishes the preview in the same click.
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_win_bt_continue).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("delete", shadowOf(preview).getResultIntent().getStringExtra("type"));
        assertEquals(code, shadowOf(preview).getResultIntent().getStringExtra("code"));

        // A new preview for the same code works because delete only returned a result. The row
        // still exists, and openWork reads it.
        IndexContinueActivity2 again = openWork(code, true);
        again.findViewById(R.id.ivCopy).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("copy", shadowOf(again).getResultIntent().getStringExtra("type"));
        assertEquals(code, shadowOf(again).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void aWorkOpenedFromTheLikesCannotBeDeletedOrCopiedButShares() {
        String code = Works.playedLevel();
        IndexContinueActivity2 preview = openWork(code, false);
        assertEquals(View.GONE, preview.findViewById(R.id.ivDelete).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.ivCopy).getVisibility());

        preview.findViewById(R.id.ivShare).performClick();
        Host.runFor(1500);
        ShadowActivity.IntentForResult share = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(10002, share.requestCode);
        assertEquals(code, share.intent.getStringExtra("code"));
        // Type 0 is what ShareTest.open passes for a played level; 1 is used there for free
        // drawings.
        assertEquals(0, share.intent.getIntExtra("type", -1));
    }

    @Test
    public void clearingAFlightLeavesThePreviewOnScreen() {
        IndexContinueActivity2 preview = openWork(Works.playedLevel(), true);
        // Clears the transfer under that key while the preview is showing; the preview's own views
        // must stay.
        TjTransferUtils.TransferHelper.clear(preview, "IndexActivity_GameActivity");
        assertNotNull(preview.findViewById(R.id.gamePlayView));
    }

    @Test
    public void theOlderPreviewContinuesTheLevelWithUpdate() {
        String code = Works.playedLevel();
        // The older preview gets only code, resPath and imageCode, with no imagePath or isConfig.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexContinueActivity.class)
                .putExtra("code", code).putExtra("resPath", Works.levelPath()).putExtra("imageCode", "a01");
        IndexContinueActivity preview = Robolectric.buildActivity(IndexContinueActivity.class, intent).setup().get();
        Host.runFor(500);

        preview.findViewById(R.id.btContinue).performClick();
        Host.runFor(1000);
        ShadowActivity.IntentForResult game = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(10001, game.requestCode);
        assertEquals(code, game.intent.getStringExtra("code"));
        assertEquals("update", game.intent.getStringExtra("updateType"));
        assertTrue(preview.isFinishing());
    }

    /** The preview of a free drawing with the extras ContinueFreeLaunchAction gives it. */
    private static IndexContinueActivity2 openDrawing(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexContinueActivity2.class)
                .putExtra("code", code).putExtra("imagePath", GameResourceUtil.getFreeIndexImageFolder() + code + ".png")
                .putExtra("isConfig", true).putExtra("type", 1);
        IndexContinueActivity2 preview = Robolectric.buildActivity(IndexContinueActivity2.class, intent).setup().get();
        Host.runFor(500);
        return preview;
    }

    /** The preview of a saved level with the extras ContinueActivityLaunchAction gives it. */
    private static IndexContinueActivity2 openWork(String code, boolean isConfig) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexContinueActivity2.class)
                .putExtra("code", code).putExtra("resPath", Works.levelPath()).putExtra("imageCode", "a01")
                .putExtra("imagePath", GameConfigDao.findByCode(code).imagePath).putExtra("isConfig", isConfig);
        IndexContinueActivity2 preview = Robolectric.buildActivity(IndexContinueActivity2.class, intent).setup().get();
        Host.runFor(500);
        return preview;
    }
}
