/*
 * Draws a sequence of frames into an offscreen bitmap on an IO thread and, while encoding is on,
 * copies each written frame into an MP4 encoder, reporting frames, progress, completion and errors
 * to a listener. Subclasses supply the frame size and count, and draw the background, the first
 * layer, one item per frame, the overlay, the watermark and a closing top image. render reads the
 * frame count, calls computeSize, allocates the two bitmaps, builds the encoder and only then
 * starts RenderTask, so state that computeSize sets is ready for the draw callbacks. RenderTask
 * and release share the cancelled flag and synchronize on the renderer.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;

import com.tjbaobao.framework.utils.ConstantUtil;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.LogUtil;
import com.tjbaobao.framework.utils.RxJavaUtil;
import com.tjbaobao.framework.utils.Tools;

import io.reactivex.disposables.Disposable;

public abstract class BaseVideoRenderer {
    /**
     * Shared by every canvas this class draws on, turning on anti-aliasing and bitmap filtering.
     */
    private static final PaintFlagsDrawFilter FILTER = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The composed frame; it is created once and reused by later renders for as long as
     * ImageUtil.isOk accepts it.
     */
    private Bitmap frameBitmap;
    private Canvas frameCanvas;
    /**
     * Holds the first layer, drawn once per task and then copied onto frameBitmap.
     */
    private Bitmap prevBitmap;
    private Canvas prevCanvas;
    private Disposable disposable;
    /**
     * Stays true in this class; when false, changed frames are paced by a 40 ms sleep instead of
     * being written.
     */
    private boolean encodeEnabled = true;
    private FrameEncoderMp4 encoder = null;
    private int frameCount;
    /**
     * Volatile because release sets it from the caller's thread while the IO task reads it between
     * frames.
     */
    volatile boolean cancelled = false;
    /**
     * When false, the first layer is not drawn.
     */
    boolean visible = true;


    public BaseVideoRenderer() {
        initPaints();
    }

    /**
     * Prepares bitmaps and encoder on the calling thread, then runs RenderTask on an IO thread and
     * keeps its Disposable for release. A failed encoder build cancels the task only when a
     * listener is present to hear the error.
     */
    public void render(boolean introEnabled, boolean outroEnabled, RenderListener l) {
        if(!cancelled) {
            // Read before the task starts, so the loop bound stays fixed for the whole run.
            frameCount = getFrameCount();
            FrameSize frameSize = computeSize();
            if (!ImageUtil.isOk(frameBitmap)) {
                frameBitmap = Bitmap.createBitmap(frameSize.getWidth(), frameSize.getHeight(), Bitmap.Config.ARGB_8888);
                frameCanvas = new Canvas(frameBitmap);
                prevBitmap = Bitmap.createBitmap(frameSize.getWidth(), frameSize.getHeight(), Bitmap.Config.ARGB_8888);
                prevCanvas = new Canvas(prevBitmap);
            }
            if (encodeEnabled) {
                try {
                    encoder = new FrameEncoderMp4.Builder(frameSize.width, frameSize.height, getOutputPath()).build();
                } catch (Exception e) {
                    if (l != null) {
                        l.onError();
                        cancelled=true;
                    }
                }
            }
            // Runs even when the encoder build failed; the task then sees cancelled and only
            // finishes the encoder.
            disposable = RxJavaUtil.runOnIOThread(new RenderTask(introEnabled, outroEnabled, l));
        }else{
            // A renderer already cancelled, by release or by a subclass, reports the error at once
            // and starts nothing.
            if(l!=null){
                l.onError();
            }
        }
    }

    /**
     * Checks that this device can encode by writing 10 red frames at the renderer's own size to a
     * scratch file in the video cache. Returns false below API 18, when computeSize gives null, or
     * when any encoder step throws.
     */
    public boolean testEncoder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            FrameSize frameSize = computeSize();
            if(frameSize==null){
                return false;
            }
            String videoPath = ConstantUtil.getVideoCachePath() + "test.mp4";
            try {
                // Removes the scratch file left by an earlier test before encoding again.
                FileUtil.delFileIfExists(videoPath);
                FrameEncoderMp4 encoder = new FrameEncoderMp4.Builder(frameSize.width, frameSize.height, videoPath).build();
                for (int i = 0; i < 10; i++) {
                    Canvas canvas = encoder.beginFrame();
                    if (canvas != null) {
                        canvas.drawColor(0xffff0000);
                        encoder.endFrame(canvas);
                    }
                }
                encoder.finish();
            } catch (Exception e) {
                LogUtil.exception(e);
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Also stops and disposes the running task: the bitmaps are recycled once the task has stopped
     * at its next check. A later render reports an error.
     */
    public void release(){
        cancelled = true;
        synchronized (this) {
            frameCanvas = null;
            prevCanvas = null;
            ImageUtil.recycled(frameBitmap);
            ImageUtil.recycled(prevBitmap);
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    protected abstract void initPaints();

    protected abstract void drawBackground(Canvas canvas);

    protected void drawWatermark(Canvas canvas, Bitmap finalMap){}

    /**
     * Returns whether the frame changed; only changed frames are written inside the item loop.
     */
    protected abstract boolean drawItem(Canvas canvas, int relativeIndex);

    protected abstract int getFrameStep();

    protected abstract void drawFirstLayer(Canvas canvas);

    /**
     * Fills the frame canvas at the start of each task; opaque white unless overridden.
     */
    protected int getBackgroundColor(){
        return 0xFFFFFFFF;
    };

    protected abstract void drawOverlay(Canvas canvas);
    protected abstract int getFrameCount();
    protected abstract void drawTop(Canvas canvas);
    protected abstract FrameSize computeSize();

    protected abstract String getOutputPath();

    /**
     * Every callback is made from the IO thread; onFrame receives frameBitmap itself, which the
     * task keeps drawing over, and onProgress gets i / frameCount, so 1.0 is never sent.
     */
    public static interface RenderListener{
        void onError();
        void onProgress(float progress);
        void onFrame(Bitmap bitmap);
        void onComplete(String path);
    }

    public class FrameSize{
        int width;
        int height;
        public FrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public class RenderTask implements RxJavaUtil.IOTask<Object>{
        private boolean introEnabled;
        private boolean outroEnabled;
        private RenderListener listener;

        RenderTask(boolean introEnabled, boolean outroEnabled, RenderListener listener) {
            this.introEnabled = introEnabled;
            this.outroEnabled = outroEnabled;
            this.listener = listener;
        }

        /**
         * Order: background and gray first layer, 15 intro frames, one step per circle, 64 frames
         * holding the result, an optional outro, then finish. The cancelled flag, also set by any
         * encoder error or by release, stops the frame writes and, at the next check, the task,
         * which finishes the encoder first. release waits for the task under the renderer's lock.
         */
        @Override
        public void onIOThread() {
            synchronized (BaseVideoRenderer.this) {
                if(cancelled){
                    finishEncoding();
                    return;
                }

                frameCanvas.setDrawFilter(FILTER);
                frameCanvas.drawColor(getBackgroundColor());

                // The first layer is drawn on prevBitmap and copied onto the frame; it is skipped
                // when not visible or once the bitmap is recycled.
                if (visible && ImageUtil.isOk(prevBitmap)) {
                    drawFirstLayer(prevCanvas);
                    frameCanvas.drawBitmap(prevBitmap, 0, 0, null);
                }

                if (introEnabled){
                    if(frameCanvas==null){
                        return;
                    }
                    drawBackground(frameCanvas);
                    notifyFrame(frameBitmap);
                    for (int i = 0; i < 15; i++) {
                        writeFrame(frameBitmap);
                    }
                }
                if(cancelled){
                    finishEncoding();
                    return;
                }

                for (int i = 0; i < frameCount; i++) {
                    // With 4 items the values sent are 0, 0.25, 0.5 and 0.75, each before its item
                    // is drawn.
                    notifyProgress((float) i / frameCount);

                    if(frameCanvas==null){
                        return;
                    }
                    boolean frameChanged = drawItem(frameCanvas, i);
                    notifyFrame(frameBitmap);
                    if(!encodeEnabled && frameChanged){
                        Tools.sleep(40);
                    }
                    int frameStep = getFrameStep();
                    // 有变化时，按步长、最后一帧或每3帧写入一次视频帧
                    if(frameChanged && (frameStep!=1 && i % frameStep == 0 || i >= frameCount - 1 || i%3==0)){
                        writeFrame(frameBitmap);
                    }
                    if(cancelled){
                        finishEncoding();
                        return;
                    }
                }

                for (int i = 0; i < 64; i++) {
                    writeFrame(frameBitmap);
                }
                if (outroEnabled) {
                    if(frameCanvas==null){
                        return;
                    }
                    drawTop(frameCanvas);
                    notifyFrame(frameBitmap);
                    writeFrame(frameBitmap);
                }

                if(cancelled){
                    finishEncoding();
                    return;
                }
                // finish may fail and call notifyError, which sets cancelled, so the check below
                // keeps a failed file from being reported as complete.
                finishEncoding();

                if(cancelled){
                    return;
                }
                notifyComplete();
            }
        }

        /**
         * The encoded copy is built as frame, then watermark, then overlay, so these extras appear
         * only in the video and never in the bitmap handed to onFrame. With no encoder,
         * obtainCanvas gives null and nothing is written.
         */
        private void writeFrame(Bitmap finalMap) {
            Canvas canvas = obtainCanvas();

            if (!cancelled && canvas != null && ImageUtil.isOk(finalMap)) {
                canvas.setDrawFilter(FILTER);
                canvas.drawBitmap(finalMap, 0, 0, null);
                drawWatermark(canvas,finalMap);
                drawOverlay(canvas);

                encodeCanvas(canvas);
            }
        }

        /**
         * A beginFrame failure sets cancelled through notifyError, so every later writeFrame skips
         * its drawing.
         */
        private Canvas obtainCanvas() {
            if (encoder != null) {
                try {
                    return encoder.beginFrame();
                } catch (Exception e) {
                    notifyError();
                }
            }
            return null;
        }

        private void encodeCanvas(Canvas canvas) {
            if (encoder != null) {
                try {
                    encoder.endFrame(canvas);
                } catch (Exception e) {
                    notifyError();
                }
            }
        }

        /**
         * Called before each cancelled return and at the normal end, so the encoder is finished
         * before the task ends.
         */
        private void finishEncoding() {
            if (encoder != null) {
                try {
                    encoder.finish();
                } catch (Exception e) {
                    // A task that was already cancelled does not report the failure again.
                    if (!cancelled) {
                        notifyError();
                    }
                }
            }
        }

        private void notifyFrame(final Bitmap bitmap) {
            if (listener != null) {
                listener.onFrame(bitmap);
            }
        }

        private void notifyComplete() {
            if (listener != null) {
                listener.onComplete(getOutputPath());
            }
        }

        /**
         * Sets cancelled before calling the listener, so the loop stops at its next check.
         */
        private void notifyError() {
            cancelled = true;
            if (listener != null) {
                listener.onError();
            }
        }

        private void notifyProgress(final float progress) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

}
