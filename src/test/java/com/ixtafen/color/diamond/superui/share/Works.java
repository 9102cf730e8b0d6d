/*
 * Builds the works that ContinueTest and ShareTest share. playedLevel drives a real GameActivity
 * until the game saves its own row and image. freeDrawing writes a GameFreeConfigInfo into the
 * "game_free_config" book together with a blank preview file. levelPath copies the bundled level
 * into the res folder, and both playedLevel and openWork rely on it. Every work gets a random UUID
 * code, so works never collide within one process.
 */
package com.ixtafen.color.diamond.superui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.GameActivity;
import com.ixtafen.color.diamond.superui.config.GameConfigDao;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.ui.game.GameColorChooseView;
import com.ixtafen.color.diamond.superui.ui.game.GameView;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.tjbaobao.framework.entity.PointF;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.Tools;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.UUID;

import io.paperdb.Paper;

import static org.robolectric.Shadows.shadowOf;

/** Saved works to continue and share, made the way the app makes them. */
final class Works {
    private Works() {
    }

    /** A level played through GameActivity: one circle filled, saved by the game itself. Returns its code. */
    static String playedLevel() {
        String code = UUID.randomUUID().toString();
        // A plain activity used only to capture the intent that launch starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Launched with request code 10001 and "add". ContinueTest later expects the preview to
        // relaunch with 10001 and "update".
        GameActivity.Companion.launch(from, 10001, code, levelPath(), "a01", "add");
        ActivityController<GameActivity> game =
                Robolectric.buildActivity(GameActivity.class, shadowOf(from).getNextStartedActivityForResult().intent).setup();
        GameColorChooseView palette = game.get().findViewById(R.id.colorChooseView);
        // The palette fills only after the level has loaded; the wait allows up to 20 s of real
        // time.
        Host.runUntil(() -> palette.getAdapter().getItemCount() > 0, 20000);
        Host.runFor(500);
        GameView board = game.get().findViewById(R.id.gameView);
        // the first tap only zooms in from the fitted view
        tapAt(board, board.getWidth() / 2f, board.getHeight() / 2f);
        Host.runFor(600);
        // Taps the first circle of the chosen group and stops, so exactly one circle gets filled.
        for (CircleInfo circle : board.getConfig().valuesAll()) {
            if (circle.groupId == board.getChooseGroup()) {
                PointF p = board.getCirclePoint(circle);
                tapAt(board, p.x, p.y);
                break;
            }
        }
        // Waits for both the row and a non-empty image file, because openWork reads that file's
        // path.
        Host.runUntil(() -> GameConfigDao.findByCode(code) != null
                && new File(GameConfigDao.findByCode(code).imagePath).length() > 0, 10000);
        // Torn down only after the save is on disk.
        game.pause().stop().destroy();
        return code;
    }

    /** The level file, copied from the assets as the launcher copies it. */
    static String levelPath() {
        String path = GameResourceUtil.getResFolder() + "a01tj";
        // Copied on every call, overwriting the same path.
        FileUtil.copyFile(Tools.getAssetsInputSteam("game_res/a01tj"), path);
        return path;
    }

    /** A free drawing as free mode stores it: its config in the "game_free_config" book and its preview. */
    static String freeDrawing() {
        return freeDrawing(1, 1);
    }

    /** The same with six circles in each layer, in the given texture (-1: plain colour). */
    static String freeDrawing(int layers, int textureId) {
        GameFreeConfigInfo config = new GameFreeConfigInfo();
        config.code = UUID.randomUUID().toString();
        // Two colours alternate, and groupId follows the same i % 2, so each group has one colour.
        int[] colors = {0xFFE53935, 0xFF1E88E5};
        for (int layer = 0; layer < layers; layer++) {
            config.addLayer();
            for (int i = 0; i < 6; i++) {
                // Centres run along x = 150, 330, ..., 1050, at y = 600 for layer 0 and y = 800
                // for layer 1, each with radius 80.
                GameFreeCircleInfo circle = new GameFreeCircleInfo(150 + i * 180, 600 + layer * 200, 80);
                circle.color = colors[i % 2];
                circle.groupId = i % 2;
                circle.textureId = textureId;
                config.addColor(circle.color);
                config.addCircle(circle);
            }
        }
        config.imagePath = GameResourceUtil.getFreeIndexImageFolder() + config.code + ".png";
        // A blank 480 x 480 preview, so that the imagePath read by the preview and share screens
        // exists.
        ImageUtil.saveBitmap(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888), config.imagePath);
        config.changeTime = System.currentTimeMillis();
        Paper.book("game_free_config").write(config.code, config);
        return config.code;
    }

    static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends the down and the up 10 ms apart with the same down time, straight into the view
        // rather than through its parents.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
