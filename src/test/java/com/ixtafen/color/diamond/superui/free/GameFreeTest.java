/*
 * Robolectric tests of free mode, where circles are placed on the board by tapping and laid in
 * trails by dragging, then saved, exported, shared or deleted. Each test opens GameFreeActivity
 * through open with a code and an update type, waits for loading to end and drives GameFreeView
 * with touches dispatched straight to it. Every touch helper ends with frame. Results are read
 * from the board's config, from labels and alphas, from the Paper book game_free_config and from
 * the upload queue in GameConfigUtil. Some tests start the home screen first, and one checks that
 * the home screen's free list grows by the saved drawing.
 */
package com.ixtafen.color.diamond.superui.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.GameFreeActivity;
import com.ixtafen.color.diamond.superui.activity.IndexActivity;
import com.ixtafen.color.diamond.superui.activity.UploadInfoListType;
import com.ixtafen.color.diamond.superui.activity.ShareActivity;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.listener.OnGestureListener;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeUploadInfo;
import com.ixtafen.color.diamond.superui.model.config.res.GameResInfo;
import com.ixtafen.color.diamond.superui.ui.GameBgChooseView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeView;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.TouchGestureDetector;
import com.tjbaobao.framework.ui.BaseRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import io.paperdb.Paper;
import me.limeice.common.function.algorithm.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Free mode: GameFreeActivity started as the home screen's free list starts it, drawn on
 * with taps and drags.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFreeTest {

    @Test
    public void aNewDrawingIsDrawnAndSavedOnBack() {
        // The home screen's free list is read before and after saving, to show the saved drawing
        // is added to it.
        IndexActivity home = Host.startHome().get();
        BaseRecyclerView<?, ?> freeList = home.findViewById(R.id.freeRecycleView);
        int listed = freeList.getAdapter().getItemCount();
        String code = UUID.randomUUID().toString();
        // add opens a new drawing under a fresh random code, so nothing stored by another test is
        // loaded.
        GameFreeActivity game = open(code, "add");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        // A new drawing allows 1000 circles, and the label counts down from there.
        assertEquals("1000", text(game, R.id.tvNumRemain));
        // Done is dimmed to half alpha while the board has no circle.
        assertEquals(0.5f, game.findViewById(R.id.iv_done).getAlpha(), 0);

        tapAt(view, 70, 70);
        assertEquals(1, view.getConfig().getCircleNum());
        // A horizontal drag at y = 200 from x = 70 to 250, well clear of the first circle at (70,
        // 70), so the trail cannot overlap it.
        drag(view, 70, 200, 250, 200);
        int drawn = view.getConfig().getCircleNum();
        // A drag lays a trail of many circles, not one; only a lower bound is fixed, because the
        // count depends on how the trail is spaced.
        assertTrue(drawn > 5);
        // Worked: if drawn is 8, the label reads 992.
        assertEquals(String.valueOf(1000 - drawn), text(game, R.id.tvNumRemain));
        assertEquals(1f, game.findViewById(R.id.iv_done).getAlpha(), 0);

        // a second back while saving saves nothing more
        game.onBackPressed();
        game.onBackPressed();
        // The checks below rely on the save being complete by the time the screen is finishing.
        Host.runUntil(game::isFinishing, 10000);
        GameFreeConfigInfo saved = Paper.book("game_free_config").read(code);
        // Equal to drawn, so the second back neither saved again nor added anything.
        assertEquals(drawn, saved.getCircleNum());
        // No colour was picked, so the first circle of the first layer carries the colour a
        // drawing starts with.
        assertEquals(Color.parseColor("#E91E63"), saved.values().get(0).values().get(0).color);
        // The preview is named by the drawing's code and must hold some bytes.
        assertTrue(new File(GameResourceUtil.getFreeIndexImageFolder() + code + ".png").length() > 0);
        // The home list, already open, grows by one without being reopened.
        assertEquals(listed + 1, freeList.getAdapter().getItemCount());
    }

    @Test
    public void aSavedDrawingReopensAndDoneOpensTheShare() {
        Host.startHome();
        String code = UUID.randomUUID().toString();
        GameFreeActivity game = open(code, "add");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        // Two taps far apart, so neither is an overlap error and both count.
        tapAt(view, 70, 70);
        tapAt(view, 250, 250);
        // Back saves the drawing, and the screen must finish before the drawing is reopened.
        click(game, R.id.iv_back);
        Host.runUntil(game::isFinishing, 10000);

        // update loads the drawing stored under the same code.
        game = open(code, "update");
        view = game.findViewById(R.id.gameFreeView);
        assertEquals(2, view.getConfig().getCircleNum());
        // 1000 less the 2 saved circles.
        assertEquals("998", text(game, R.id.tvNumRemain));
        tapAt(view, 160, 160);
        // Done finishes the screen and starts the share screen.
        click(game, R.id.iv_done);
        Host.runUntil(game::isFinishing, 10000);
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(code, share.getStringExtra("code"));
        // The share intent carries the drawing's code and type 1.
        assertEquals(1, share.getIntExtra("type", 0));
        // Done also saved: the stored count includes the third circle.
        assertEquals(3, Paper.book("game_free_config").<GameFreeConfigInfo>read(code).getCircleNum());
    }

    @Test
    public void aSavedDrawingOfMoreThanTenCirclesIsExportedAndQueuedForUpload() throws Exception {
        Host.startHome();
        String code = UUID.randomUUID().toString();
        GameFreeActivity game = open(code, "add");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        // Ten taps on a grid of five columns by two rows, 45 px apart: x at 70, 115, 160, 205 and
        // 250, y at 70 and 115.
        for (int i = 0; i < 10; i++) {
            tapAt(view, 70 + (i % 5) * 45, 70 + (i / 5) * 45);
        }
        click(game, R.id.iv_back);
        Host.runUntil(game::isFinishing, 10000);
        String queue = GameConfigUtil.GAME_FREE_UPLOAD_FILES.value();
        // Exactly ten circles is not enough to be queued. The queue may be unset (null) or hold
        // other drawings, but it must not hold this code.
        assertFalse(queue != null && queue.contains(code));

        game = open(code, "update");
        view = game.findViewById(R.id.gameFreeView);
        // (250, 250) is clear of the grid, whose lower row is at y = 115, so this becomes the
        // eleventh circle.
        tapAt(view, 250, 250);
        click(game, R.id.iv_back);
        Host.runUntil(game::isFinishing, 10000);
        String preview = GameResourceUtil.getFreeIndexImageFolder() + code + ".png";
        String export = GameResourceUtil.getFreeResConfigFolder() + code + ".tj";
        // The queue is a JSON list, read back with the type from UploadInfoListType.
        List<GameFreeUploadInfo> queued = new Gson().fromJson(GameConfigUtil.GAME_FREE_UPLOAD_FILES.<String>value(), new UploadInfoListType().getType());
        // Preview first, then the export, each with the MIME type as queued; the preview keeps its
        // .png name while queued as image/jpeg.
        assertEquals(Arrays.asList(preview, "image/jpeg", export, "application/json"),
                Arrays.asList(queued.get(0).path, queued.get(0).type, queued.get(1).path, queued.get(1).type));
        // the export is a level file: encrypted with the shared key, one layer of 11 circles
        byte[] json = new a(50).b(Files.readAllBytes(new File(export).toPath()), GameResourceUtil.getSharedKey().getBytes("UTF-8"));
        // The decoded text parses as a level; 11 is the 10 circles of the first session plus the
        // one added after reopening.
        GameResInfo level = new Gson().fromJson(new String(json, "UTF-8"), GameResInfo.class);
        assertEquals(11, level.values().get(0).values().size());
    }

    @Test
    public void anOverlappingCircleIsAnErrorWithItsTip() {
        GameFreeActivity game = open(UUID.randomUUID().toString(), "add");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        // Circles 10 px apart overlap: the later one is marked as the error and the earlier one
        // stays valid.
        tapAt(view, 160, 160);
        tapAt(view, 170, 160);
        GameFreeCircleInfo second = view.getConfig().values().get(0).values().get(1);
        assertTrue(second.isError);
        assertFalse(view.getConfig().values().get(0).values().get(0).isError);
        // the next tap reports the error instead of placing a circle
        tapAt(view, 70, 70);
        assertEquals(2, view.getConfig().getCircleNum());
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameFreeCircleErrorTipView).getVisibility());
        assertEquals(game.getString(R.string.game_free_error_tip_text), text(game.findViewById(R.id.gameFreeCircleErrorTipView), R.id.tvTip));
    }

    @Test
    public void theThousandthCircleIsTheLast() {
        String code = UUID.randomUUID().toString();
        // Builds a full drawing directly: one layer, 1000 circles at 40 per row and 25 apart from
        // 10, so x runs from 10 to 985 and y from 10 to 610.
        GameFreeConfigInfo config = new GameFreeConfigInfo();
        config.code = code;
        config.addLayer();
        for (int i = 0; i < 1000; i++) {
            config.addCircle(new GameFreeCircleInfo(10 + (i % 40) * 25, 10 + (i / 40) * 25, 10));
        }
        // Written to the same Paper book and key that the screen loads from on update.
        Paper.book("game_free_config").write(code, config);
        GameFreeActivity game = open(code, "update");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        assertEquals("0", text(game, R.id.tvNumRemain));
        // The 1001st tap is refused: the count stays at 1000 and the limit tip shows.
        tapAt(view, 250, 250);
        assertEquals(1000, view.getConfig().getCircleNum());
        assertEquals(game.getString(R.string.game_free_error_tip_2_text), text(game.findViewById(R.id.gameFreeCircleErrorTipView), R.id.tvTip));
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameFreeCircleErrorTipView).getVisibility());
    }

    @Test
    public void aFourthLayerIsRefused() {
        GameFreeActivity game = open(UUID.randomUUID().toString(), "add");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        // The layer tiles sit in the recycler inside the layer view.
        BaseRecyclerView<?, ?> layers = game.findViewById(R.id.gameFreeLayerView).findViewById(R.id.recyclerView);
        for (int i = 0; i < 3; i++) {
            // Taking the child at the adapter's last position assumes every tile is a laid-out
            // child, so child index and adapter position agree.
            layers.getChildAt(layers.getAdapter().getItemCount() - 1).performClick();
            Host.runFor(300);
        }
        // Three clicks leave 3 layers but 4 tiles, the extra tile being the one clicked to add;
        // the refused click shows the toast checked below.
        assertEquals(3, view.getConfig().values().size());
        assertEquals(4, layers.getAdapter().getItemCount());
        assertEquals("图层不能多于3个", ShadowToast.getTextOfLatestToast());
        // a new circle goes to the last layer added
        tapAt(view, 160, 160);
        assertEquals(1, view.getConfig().values().get(2).getCircleNum());
        // the third layer's tile hides the third layer
        layers.getChildAt(2).performClick();
        Host.runFor(300);
        // Hiding is per layer: isShow drops for the third layer while the second stays shown.
        assertFalse(view.getConfig().values().get(2).isShow);
        assertTrue(view.getConfig().values().get(1).isShow);
    }

    @Test
    public void theEraserRemovesCirclesAndAnEmptiedDrawingIsDeletedOnBack() {
        Host.startHome();
        String code = UUID.randomUUID().toString();
        GameFreeActivity game = open(code, "add");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        // One circle, then back, saves the drawing together with its preview.
        tapAt(view, 160, 160);
        click(game, R.id.iv_back);
        Host.runUntil(game::isFinishing, 10000);
        String preview = GameResourceUtil.getFreeIndexImageFolder() + code + ".png";
        assertTrue(new File(preview).exists());

        game = open(code, "update");
        view = game.findViewById(R.id.gameFreeView);
        // The eraser tool puts the board in eraser mode and swaps the tip text.
        click(game, R.id.iv_tools_eraser);
        assertTrue(view.isEraserMode());
        assertEquals(game.getString(R.string.game_free_activity_tip_eraser), text(game.findViewById(R.id.gameFreeCircleTipView), R.id.tvTip));
        // An eraser tap where no circle lies removes nothing.
        tapAt(view, 70, 70);
        assertEquals(1, view.getConfig().getCircleNum());
        // A tap on the saved circle at (160, 160) removes it.
        tapAt(view, 160, 160);
        assertEquals(0, view.getConfig().getCircleNum());
        // With the board empty, done dims back to half alpha.
        assertEquals(0.5f, game.findViewById(R.id.iv_done).getAlpha(), 0);

        // Backing out of an emptied drawing deletes its stored config and its preview instead of
        // saving.
        click(game, R.id.iv_back);
        Host.runUntil(game::isFinishing, 10000);
        assertFalse(Paper.book("game_free_config").contains(code));
        assertFalse(new File(preview).exists());
    }

    @Test
    public void aPhotoFromTheGalleryIsCroppedIntoTheBackground() throws Exception {
        String code = UUID.randomUUID().toString();
        GameFreeActivity game = open(code, "add");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        // With no background photo yet, the picture tool starts the gallery pick with request code
        // 102.
        click(game, R.id.iv_tools_pic);
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(102, pick.requestCode);
        File photo = new File(game.getCacheDir(), "photo.jpg");
        // A 400 by 200 JPEG written to the cache directory is returned as the picked photo.
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering the picked file uri makes the screen ask for a crop next.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Host.runFor(300);

        // the crop app writes its picture into the file that the FileProvider uri names
        ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        // 105 is the crop request, and its output extra tells the crop app where to write.
        assertEquals(105, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String background = GameResourceUtil.getGameImageFolder() + code + ".jpg";
        // The content uri, under the authority from R.string.authorities, names the same file as
        // the game image folder path built above.
        assertEquals("content://" + game.getString(R.string.authorities) + "/files/image/game/" + code + ".jpg", output.toString());
        // The test writes the cropped picture, 1600 by 800, into that file itself.
        try (OutputStream out = new FileOutputStream(background)) {
            Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the screen takes the picture from the file it named, not
        // from the intent.
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Host.runFor(300);
        // The board's config now points at the cropped file.
        assertEquals(background, view.getConfig().bgImagePath);
        assertTrue(new File(background).length() > 0);

        // with a photo the button opens its panel instead of the gallery
        click(game, R.id.iv_tools_pic);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameFreeBgEditView).getVisibility());
        // null means no further activity was started for a result.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void undoAndRedoFollowTheTapsAndTheDrags() {
        GameFreeActivity game = open(UUID.randomUUID().toString(), "add");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        // One tap, then a drag: two undo steps.
        tapAt(view, 160, 70);
        drag(view, 70, 200, 250, 200);
        int drawn = view.getConfig().getCircleNum();
        click(game, R.id.iv_tools_back);
        // One undo removes the whole drag, leaving only the tap's circle.
        assertEquals(1, view.getConfig().getCircleNum());
        click(game, R.id.iv_tools_back);
        assertEquals(0, view.getConfig().getCircleNum());
        // Undo dims to half alpha once nothing is left to undo.
        assertEquals(0.5f, game.findViewById(R.id.iv_tools_back).getAlpha(), 0);
        click(game, R.id.iv_tools_redo);
        click(game, R.id.iv_tools_redo);
        // Two redos restore both steps and the full count.
        assertEquals(drawn, view.getConfig().getCircleNum());
        assertEquals(0.5f, game.findViewById(R.id.iv_tools_redo).getAlpha(), 0);
        // a new circle drops what was left to redo
        click(game, R.id.iv_tools_back);
        tapAt(view, 250, 250);
        // The count stays at the tap's circle plus the new one, so redo did not bring the drag
        // back.
        click(game, R.id.iv_tools_redo);
        assertEquals(2, view.getConfig().getCircleNum());
    }

    @Test
    public void aDragEndsAtTheFingerAndATouchTakenByAParentIsNoTap() throws Exception {
        // the board's gesture detector, held a moment and then moved 20 px right and 10 px up
        TouchGestureDetector detector = new TouchGestureDetector(RuntimeEnvironment.getApplication());
        // Holds the last position passed to onDrag.
        float[] dragged = new float[2];
        detector.setListener(new OnGestureListener() {
            @Override
            public void onDrag(float x, float y, float downX, float downY, float movedX, float movedY) {
                dragged[0] = x;
                dragged[1] = y;
            }
        });
        long now = SystemClock.uptimeMillis();
        detector.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 70, 200, 0));
        // Real time passes for the hold, and the move's event time is also 300 after the down.
        Thread.sleep(300);
        detector.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, 90, 190, 0));
        // onDrag gets where the finger is now, 70 + 20 = 90 and 200 - 10 = 190, not the distance
        // moved.
        assertEquals(90, dragged[0], 0);
        assertEquals(190, dragged[1], 0);

        GameFreeActivity game = open(UUID.randomUUID().toString(), "add");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 160, 0));
        // CANCEL is what a view gets when a parent takes the touch over; it ends the gesture with
        // no tap, so no circle is placed.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_CANCEL, 160, 160, 0));
        frame(view);
        assertEquals(0, view.getConfig().getCircleNum());
    }

    @Test
    public void aColourPickedInTheShownBackgroundListColoursTheBoard() {
        GameFreeActivity game = open(UUID.randomUUID().toString(), "add");
        GameFreeView view = game.findViewById(R.id.gameFreeView);
        GameBgChooseView chooser = game.findViewById(R.id.gameBgChooseView);
        // The run lets the chooser come up before an item is clicked.
        chooser.show();
        Host.runFor(300);
        // the white entry, then the preset colours
        BaseRecyclerView<?, ?> list = (BaseRecyclerView<?, ?>) chooser.getChildAt(0);
        // Position 0 is white, so position 1 is the first preset colour, which is index 0 of the
        // board's colour array.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(view.getBgColorArray()[0], view.getConfig().bgColor);
        // the board's box is painted in it
        List<Integer> rects = new java.util.ArrayList<>();
        // A canvas that records the paint colour of each drawRect call taking a RectF; the bitmap
        // gives it the view's size.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(android.graphics.RectF rect, android.graphics.Paint paint) {
                rects.add(paint.getColor());
            }
        });
        // The config colour is among the rectangles drawn.
        assertTrue(rects.contains(view.getConfig().bgColor));
        chooser.hide();
        assertFalse(chooser.isShowing());
        // hide leaves the chooser GONE, not merely invisible.
        assertEquals(View.GONE, chooser.getVisibility());
    }

    // --- helpers: the program's own paths to the screen ---

    /** GameFreeActivity with the extras GameFreeLaunchAction and the preview's "update" give it. */
    private static GameFreeActivity open(String code, String updateType) {
        // The code names the drawing: add starts a new one, and update loads the one stored under
        // that code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameFreeActivity.class)
                .putExtra("code", code).putExtra("updateType", updateType);
        // the window gets its focus once it shows, as on a device
        GameFreeActivity game = Robolectric.buildActivity(GameFreeActivity.class, intent).setup().windowFocusChanged(true).get();
        // The loading animation going GONE marks the end of loading; its bound of 20000 is larger
        // than the other waits here.
        View loading = game.findViewById(R.id.lottieLoadAnimView);
        Host.runUntil(() -> loading.getVisibility() == View.GONE, 20000);
        // A further run so work that follows the load can happen before the test touches the
        // board.
        Host.runFor(300);
        return game;
    }

    private static void tapAt(View view, float x, float y) {
        // Down and up at the same point, 10 apart in event time, make a tap and never a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        frame(view);
    }

    /** The host draws no frames: the board is drawn as the screen would draw it after a touch. */
    private static void frame(View view) {
        Host.runFor(300);
        // The bitmap takes the view's size, so the view must already be laid out, because
        // Bitmap.createBitmap rejects a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger held a moment, then moved: the drag that lays a trail of circles. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        try {
            // The hold is real time, since the moves are stamped only 1 to 20 after the down.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Twenty evenly spaced moves: from 70 to 250 each step is 9 px, so step 10 lands at x =
        // 160.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
        }
        // Up at the end point, stamped after the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x1, y1, 0));
        frame(view);
    }

    private static void click(GameFreeActivity game, int id) {
        game.findViewById(id).performClick();
        // Each click is followed by a run of 600, so what the click posts has time to happen.
        Host.runFor(600);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(GameFreeActivity game, int id) {
        // Looks up through the decor view, so any view in the window can be read.
        return text(game.getWindow().getDecorView(), id);
    }
}
