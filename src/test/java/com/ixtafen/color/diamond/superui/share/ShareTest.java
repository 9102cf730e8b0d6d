/*
 * Opens ShareActivity for a work from Works, taps a share target and a picture or video choice,
 * and checks what ends up on disk, in the gallery, in the clipboard or in the started intents.
 * Video tests also call GameVideoRenderer directly; it reports to an Outcome from its io thread,
 * and the test thread waits either on looper steps or on latches. setUp grants storage first, so
 * the choice dialog opens at once unless a test withdraws the grant. The 320dp-at-mdpi qualifiers
 * fix the screen at 320 pixels wide, which sets the video's frame size.
 */
package com.ixtafen.color.diamond.superui.share;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.ShareActivity;
import com.ixtafen.color.diamond.superui.dialog.CopyOkDialog;
import com.ixtafen.color.diamond.superui.dialog.ProgressDialog;
import com.ixtafen.color.diamond.superui.dialog.ShareDialog;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.model.config.BaseConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeView;
import com.ixtafen.color.diamond.superui.utils.BaseVideoRenderer;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.GameVideoRenderer;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a work as a picture or a video. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        // Granted before each test; theChoiceOpensForTheTappedTargetOnceStorageIsGranted denies it
        // again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aPictureGoesToTheGalleryAsA1080SquarePng() {
        String code = Works.playedLevel();
        ShareActivity share = open(code, 0);
        share.findViewById(R.id.iv_share_local).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof ShareDialog && choice.isShowing());
        // Picks the picture in the dialog that the local target opened.
        choice.findViewById(R.id.ll_pic).performClick();

        // The exported picture is named after the work's code, in the app's image folder.
        File png = new File(GameResourceUtil.getImageAppPath() + code + ".png");
        Bitmap picture = BitmapFactory.decodeFile(png.getPath());
        assertEquals(1080, picture.getWidth());
        assertEquals(1080, picture.getHeight());
        // and a copy of it in the gallery
        try (Cursor gallery = share.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{png.getName()}, null)) {
            assertTrue(gallery.moveToFirst());
        }
        // the done animation closes the progress dialog
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Host.runUntil(() -> !progress.isShowing(), 10000);
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void aVideoIsRenderedToAnMp4AndCopiedToTheGallery() throws Exception {
        String code = Works.freeDrawing();
        ShareActivity share = open(code, 1);
        share.findViewById(R.id.iv_share_local).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_video).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // the done animation closes the progress once the video is copied and in the gallery
        Host.runUntil(() -> !progress.isShowing(), 60000);
        assertTrue(((TextView) progress.findViewById(R.id.tvProgress)).getText().toString().endsWith("%"));
        File[] videos = new File(GameResourceUtil.getVideoAppPath()).listFiles();
        // Exactly one file is in the video folder, and it is not named after the work's code.
        assertEquals(1, videos.length);
        assertNotEquals(code + ".mp4", videos[0].getName());
        try (Cursor gallery = share.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Video.Media.DISPLAY_NAME + "=?", new String[]{videos[0].getName()}, null)) {
            assertTrue(gallery.moveToFirst());
        }

        // a square drawing on a 320 px wide screen gives 320 x 320 frames
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(videos[0]));
        assertEquals(new Size(320, 320), grab.getMediaInfo().getDim());
        Picture frame = grab.getNativeFrame();
        assertEquals(320, frame.getCroppedWidth());
        // the watermark marks the bottom right corner of a non-subscriber's video
        byte[] luma = frame.getPlaneData(0);
        // Row 310, column 300 lies in the bottom right; row 10, column 10 lies in the top left.
        // Their values must differ by more than 40.
        assertTrue(Math.abs(luma[310 * frame.getWidth() + 300] - luma[10 * frame.getWidth() + 10]) > 40);
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void aVideoWithItsOutroCompletesAndOneWithoutAConfigReportsAnError() {
        Outcome outro = new Outcome();
        // Differs from the other renders here only in its true second argument, which is the outro
        // case the test name describes.
        GameVideoRenderer.loadFreeConfig(Works.freeDrawing()).render(false, true, outro);
        // Stops on either report; the file check below assumes completion.
        Host.runUntil(() -> outro.path != null || outro.error, 60000);
        assertTrue(new File(outro.path).length() > 0);

        Outcome none = new Outcome();
        new GameVideoRenderer(null).render(false, false, none);
        // Checked with no wait, so a null config must report onError before render returns.
        assertTrue(none.error);
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void closingDuringAVideoStopsItBeforeItsFrameIsRecycled() throws Exception {
        CountDownLatch drawn = new CountDownLatch(1);
        CountDownLatch looked = new CountDownLatch(1);
        // One-slot array so the io-thread callback can hand its finding to the test thread.
        boolean[] recycledWhileDrawing = {false};
        Outcome outcome = new Outcome() {
            @Override
            public void onFrame(Bitmap frame) {
                // Only the first frame is inspected; later frames return at once.
                if (drawn.getCount() == 0) return;
                drawn.countDown();
                try {
                    // Holds the io thread inside onFrame for 300 ms, while the test thread calls
                    // release.
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
                // The frame must still be usable after release, so release may not recycle it
                // while a frame is being handled.
                recycledWhileDrawing[0] = frame.isRecycled();
                looked.countDown();
            }
        };
        GameVideoRenderer renderer = GameVideoRenderer.loadFreeConfig(Works.freeDrawing());
        renderer.render(false, false, outcome);
        // Latches rather than looper steps, because the frame arrives on an io thread.
        assertTrue(drawn.await(10, TimeUnit.SECONDS));
        // as the share screen's back does
        renderer.release();
        assertTrue(looked.await(10, TimeUnit.SECONDS));
        assertFalse(recycledWhileDrawing[0]);
        // After release, completion is never reported.
        assertNull(outcome.path);
    }

    @Test
    public void onlyNonSubscribersGetTheWatermark() {
        String code = Works.playedLevel();
        // The same corner of the same work, exported first without and then with a subscription.
        int free = exportedCorner(code);
        GameConfigUtil.IS_SUBSCRIBE.value(true);
        int subscribed = exportedCorner(code);
        // the watermark's colour, which stands out on a white picture
        assertNotEquals(subscribed, free);
        // Blue under 128 means the pixel is not white, since white has 255 in every channel.
        assertTrue(Color.blue(free) < 128);
    }

    @Test
    public void aFreeDrawingsPictureKeepsTheCirclesAfterAnErrorCircle() {
        // the drawing's texture, id 1, among the bundled ones
        Host.copyTextures();
        GameFreeConfigInfo config = Paper.book("game_free_config").read(Works.freeDrawing());
        // Marks the first circle of the first layer as an error circle.
        config.values().get(0).values().get(0).isError = true;
        // drawn as the share screen draws a free drawing's picture
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1080, Bitmap.Config.RGB_565));
        // Called directly with 0.9f as its last argument, the way the share screen draws a free
        // drawing.
        GameFreeView.drawConfigPreview(canvas, new BaseConfigInfo(config), 0.9f);
        // the host's canvas lists each circle drawn: the five after the error circle
        String drawn = ((ShadowCanvas) Shadow.extract(canvas)).getDescription();
        // The description holds " at (" once per circle, so splitting gives one more part than
        // circles: 6 parts means 5 circles.
        assertEquals(5, drawn.split(" at \\(").length - 1);
    }

    @Test
    public void aMissingAppGivesItsToastAndAnInstalledOneGetsThePicture() {
        String code = Works.playedLevel();
        ShareActivity share = open(code, 0);
        // No package for the target is installed yet, so the tap shows a toast and no dialog.
        share.findViewById(R.id.iv_share_ins).performClick();
        Host.runFor(100);
        assertEquals(share.getString(R.string.toast_share_instagram_not_install), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(share.getPackageManager()).installPackage(instagram);
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = instagram.packageName;
        target.activityInfo.name = "com.instagram.share.ShareHandler";
        // Registers the installed package as a handler for an image send, so the target is now
        // found.
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        // Lets the click debounce run out before the next tap.
        Host.runFor(600);
        share.findViewById(R.id.iv_share_ins).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic).performClick();

        // The started intent is a chooser that wraps the send intent aimed at the installed
        // package.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(instagram.packageName, send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream's authority must equal the app's authorities string.
        assertEquals(share.getString(R.string.authorities), stream.getAuthority());
    }

    @Test
    public void theChoiceOpensForTheTappedTargetOnceStorageIsGranted() {
        // Overrides the grant from setUp, so the tap asks for storage instead of opening the
        // choice.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String code = Works.playedLevel();
        ShareActivity share = open(code, 0);
        share.findViewById(R.id.iv_share_local).performClick();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(share).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reports the grant through the activity's callback, the way a device would after the user
        // agrees.
        share.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic).performClick();
        // saved to the gallery, as the tap on "local" asked
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void theTipCopiesTheTagAndConfirms() {
        ShareActivity share = open(Works.freeDrawing(), 1);
        share.findViewById(R.id.tvTip).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The tip's tap puts this tag on the clipboard as the clip's first item.
        assertEquals("#Diamond Art", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog ok = ShadowDialog.getLatestDialog();
        assertTrue(ok instanceof CopyOkDialog && ok.isShowing());
        // The confirmation closes itself within ten seconds.
        Host.runUntil(() -> !ok.isShowing(), 10000);
    }

    /** The share screen as IndexContinueActivity2 opens it. */
    private static ShareActivity open(String code, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("code", code).putExtra("type", type);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // A second of looper time for the share screen to load the work before any tap.
        Host.runFor(1000);
        return share;
    }

    /** What a render reports from its io thread. */
    private static class Outcome implements BaseVideoRenderer.RenderListener {
        /**
         * Volatile because the io thread writes these fields and the test thread polls them.
         */
        volatile String path;
        volatile boolean error;

        @Override
        public void onError() {
            error = true;
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onFrame(Bitmap frame) {
        }

        @Override
        public void onComplete(String path) {
            this.path = path;
        }
    }

    /** The pixel under the watermark's place in a picture exported for another app. */
    private static int exportedCorner(String code) {
        ShareActivity share = open(code, 0);
        share.findViewById(R.id.iv_share_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        Bitmap picture = BitmapFactory.decodeFile(GameResourceUtil.getImageAppPath() + code + ".png");
        // The pixel at (928, 1056) of the 1080 picture, 152 px from the right edge and 24 px from
        // the bottom.
        return picture.getPixel(1080 - 152, 1080 - 24);
    }
}
