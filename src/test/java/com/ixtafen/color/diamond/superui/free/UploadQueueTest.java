/*
 * Tests the upload queue of free drawings, a JSON list of path and MIME type pairs kept in
 * GameConfigUtil.GAME_FREE_UPLOAD_FILES, which is sent when IndexActivity starts. One test writes
 * two small files, queues them and waits for the queue to become an empty JSON array. It then
 * finds their bytes in the storage folder under the app's files directory. The other queues a path
 * that has no file and checks that the queue is left exactly as it was.
 */
package com.ixtafen.color.diamond.superui.free;

import com.google.gson.Gson;
import com.ixtafen.color.diamond.superui.activity.IndexActivity;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeUploadInfo;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The upload queue of free drawings, sent when the home screen loads. */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

    @Test
    public void aQueuedDrawingIsUploadedWhenTheHomeLoads() throws Exception {
        // a preview and its exported config, queued as saving a drawing of more than 10 circles
        // queues them
        String preview = GameResourceUtil.getFreeIndexImageFolder() + "drawing.png";
        String config = GameResourceUtil.getFreeResConfigFolder() + "drawing.tj";
        // Small, distinct byte contents so each uploaded copy can be matched to its source.
        FileUtil.Writer.writeFile(new byte[]{1, 2, 3}, preview);
        FileUtil.Writer.writeFile(new byte[]{4, 5}, config);
        // Stored as the Gson JSON text of the list of entries.
        GameConfigUtil.GAME_FREE_UPLOAD_FILES.value(new Gson().toJson(Arrays.asList(
                entry(preview, "image/jpeg"), entry(config, "application/json"))));

        // Starting the home screen is what sends the queue.
        Robolectric.buildActivity(IndexActivity.class).setup();
        // An emptied queue is stored as the text [] rather than cleared.
        Host.runUntil(() -> "[]".equals(GameConfigUtil.GAME_FREE_UPLOAD_FILES.value()), 10000);
        // Uploads land under this folder, the image under images and the config under res, each in
        // a folder named by the app version.
        File bucket = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase_storage/game_free_res/android");
        String version = DeviceUtil.getAppVersion();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(bucket, "images/" + version + "/drawing.png").toPath()));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(bucket, "res/" + version + "/drawing.tj").toPath()));
    }

    @Test
    public void aFailedUploadStaysQueued() {
        String missing = GameResourceUtil.getFreeIndexImageFolder() + "gone.png";
        // Nothing is ever written at this path, so its upload fails.
        String queue = new Gson().toJson(Arrays.asList(entry(missing, "image/jpeg")));
        GameConfigUtil.GAME_FREE_UPLOAD_FILES.value(queue);

        Robolectric.buildActivity(IndexActivity.class).setup();
        Host.runFor(2000);
        // The stored text is unchanged, entry for entry.
        assertEquals(queue, GameConfigUtil.GAME_FREE_UPLOAD_FILES.value());
    }

    private static GameFreeUploadInfo entry(String path, String type) {
        GameFreeUploadInfo info = new GameFreeUploadInfo();
        info.path = path;
        info.type = type;
        return info;
    }
}
