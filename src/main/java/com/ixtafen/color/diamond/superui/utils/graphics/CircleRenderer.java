/*
 * Draws animated overlays for game circles: a rotating tinted texture over a disc (phase 0) or a
 * star sprite sequence (phase 1), shown only on circles that are selected, shown, not in error and
 * animating. loadConfig or loadFreeConfig rebuilds the circle states and starts a timer task that
 * randomly sets circles animating. draw then renders them and keeps asking for redraws through the
 * Listener while anything drew. The loaders, the timer task and draw all lock on the circles list.
 * setTransform supplies the offset and scale that map config coordinates to screen pixels.
 */
package com.ixtafen.color.diamond.superui.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.LruCache;

import com.ixtafen.color.diamond.superui.model.config.BaseCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeLayerInfo;
import com.tjbaobao.framework.utils.BaseTimerTask;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleRenderer {
    // --- 状态与数据 ---
    private final List<CircleState> circles = new ArrayList<>();

    /**
     * Read once when the class loads and used only for off-screen culling.
     */
    private static final int screenWidth = DeviceUtil.getScreenWidth();
    private static final int screenHeight = DeviceUtil.getScreenHeight();

    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * Budget in bytes, because sizeOf returns byte counts. For example, a 268435456-byte heap
     * gives 44739242 bytes.
     */
    private final static int cacheSize = maxMemory / 6;

    private LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            recycleEntry(evicted, key, oldValue, newValue);
        }

        protected void recycleEntry(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // 只回收因容量不足被移除的位图
            if (evicted && oldValue != null && !oldValue.isRecycled()) {
                oldValue.recycle();
            }
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Null or recycled bitmaps count as 0 bytes toward the budget.
            return bitmapSize(key, value);
        }

        protected int bitmapSize(String key, Bitmap value) {
            if (value != null && !value.isRecycled()) {
                return value.getByteCount();
            }
            return 0;
        }
    };

    /**
     * Number of star frames, star_0.png through star_31.png. It is also the frame value at which a
     * star animation ends.
     */
    private int frameCount = 32;

    // --- 动画控制 ---
    private boolean needsRedraw = true;
    private AnimTask animTimer = new AnimTask();

    // --- 变换参数 ---
    private float offsetX, offsetY, scale;

    // --- 外部交互 ---
    private Listener listener;

    // --- 画笔 ---
    private Paint bitmapPaint;
    private Paint circlePaint;

    private boolean paused = false;

    /**
     * Created lazily by the first draw call and reused for every later bitmap.
     */
    private Matrix matrix;

    public CircleRenderer() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        // 初始化时预加载所有星星帧位图
        for (int i = 0; i < frameCount; i++) {
            // If the frames exceed the budget, the earliest ones are evicted and recycled, and
            // they are decoded again on demand.
            loadStarBitmap(i);
        }
    }

    /**
     * Replaces all states. Each new state starts selected, not animating, with phase -1.
     */
    public void loadConfig(GameConfigInfo circleConfig) {
        if (circleConfig == null) return;
        synchronized (circles) {
            circles.clear();
            for (CircleInfo info : circleConfig.valuesAll()) {
                CircleState circleState = new CircleState();
                circleState.info = circleState.toBaseInfo(info);
                circles.add(circleState);
            }

            // The timer is started on every load, so each tick sees the freshly built list.
            animTimer.startTimer(0,1000L);
            invalidate();
        }
    }

    /**
     * Layers are flattened in iteration order into one list, so selectCircle indexes span all
     * layers.
     */
    public void loadFreeConfig(GameFreeConfigInfo circleFreeConfig) {
        if (circleFreeConfig == null) return;
        synchronized (circles) {
            circles.clear();
            for (GameFreeLayerInfo layerInfo : circleFreeConfig.values()) {
                for (GameFreeCircleInfo info : layerInfo.values()) {
                    CircleState circleState = new CircleState();
                    circleState.info = circleState.toBaseInfo(info);
                    circles.add(circleState);
                }
            }

            animTimer.startTimer(0,1000L);
            invalidate();
        }
    }


    /**
     * Each tick may start star animations on selected, visible, non-error circles that are not
     * already animating. New starts stop once five animating states have been counted earlier in
     * the list.
     */
    private class AnimTask extends BaseTimerTask {
        @Override
        public void run() {
            synchronized (circles){
                int animatingCount = 0;
                for (CircleState state : circles) {
                    BaseCircleInfo info = state.info;
                    if (state.selected && info.isShow && !info.isError && !state.animating) {
                        if (animatingCount < 5) {
                            // Phase becomes 1 before the random test, so an eligible circle is set
                            // to the star path even on ticks when it does not start.
                            state.phase = 1;
                            // num falls in [0, size), so a start has probability 3/size. With 30
                            // circles that is 10% per tick; with 3 or fewer circles every eligible
                            // one starts.
                            int num = (int) (Math.random() * circles.size());
                            if (num < 3) {
                                // Picks an offset in [-r, r) from the unscaled radius. For
                                // example, r = 40 gives a value between -40 and 40.
                                state.startX = (float) (-info.r + info.r * 2 * Math.random());
                                state.startY = (float) (-info.r + info.r * 2 * Math.random());
                                state.animating = true;
                            }
                        }
                        // When the task is cancelled it returns mid-list, skipping the invalidate
                        // at the end.
                        if (isCancel){
                            return;
                        }
                    }
                    if (state.animating) {
                        animatingCount++;
                    }
                }
                invalidate();
            }
        }
    }

    private Bitmap loadStarBitmap(int frame) {
        // A key such as star_7.png, decoded from anim_frame/star/star_7.png on a miss.
        String frameKey = "star_" + frame + ".png";
        Bitmap bitmap = bitmapCache.get(frameKey);
        // A missing or recycled entry is decoded again; a failed decode is not cached and null is
        // returned.
        if (!ImageUtil.isOk(bitmap)) {
            bitmap = ImageUtil.getBitmap("anim_frame/star/" + frameKey);
            if (bitmap != null) {
                // 将位图放入缓存中，避免重复解码
                bitmapCache.put(frameKey, bitmap);
            }
        }
        return bitmap;
    }

    public void draw(Canvas canvas) {
        // While paused nothing is drawn and no further redraw is requested.
        if (paused) {
            return;
        }
        synchronized (circles) {
            for (CircleState state : circles) {
                BaseCircleInfo info = state.info;
                if (state.selected && state.animating && info.isShow && !info.isError) {
                    if (state.phase == 0) {
                        drawTexture(canvas, state);
                    } else {
                        drawStar(canvas, state);
                    }
                    // Set once for each state drawn, so the redraw chain continues only while
                    // something is animating.
                    needsRedraw = true;
                }
            }
        }

        // 只要有任何动画在进行，就请求下一次重绘
        if (needsRedraw) {
            // Cleared before requesting the redraw, so a draw that finds nothing animating ends
            // the loop. needsRedraw starts true, so the first draw always asks for one redraw.
            needsRedraw = false;
            invalidate();
        }
    }

    public void invalidate() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    private void drawTexture(Canvas canvas, CircleState state) {
        if (matrix == null) {
            matrix = new Matrix();
        }
        BaseCircleInfo info = state.info;

        // Config coordinates are shifted by the offset first and only then multiplied by scale.
        float centerX = info.x + offsetX;
        float centerY = info.y + offsetY;
        float left = (centerX - info.r) * scale;
        float top = (centerY - info.r) * scale;
        // Zero sizes passed internally make TextureLoader return the unscaled texture.
        Bitmap bitmap = TextureLoader.createTexture(info.textureId, info.color);
        if (ImageUtil.isOk(bitmap)) {
            // Scales the bitmap so its width equals the scaled diameter. For r = 50, scale = 2 and
            // a 400-px bitmap, sc = 0.5, giving 200 px.
            float sc = (info.r * 2 * scale) / bitmap.getWidth();
            float right = left + bitmap.getWidth() * sc;
            float bottom = top + bitmap.getHeight() * sc;
            // The circle is skipped when it lies wholly off screen.
            if (right < 0 || bottom < 0 || (left > screenWidth || top > screenHeight)) {
                return;
            }
            // Translating and then scaling about (left, top) keeps the top-left corner fixed; the
            // rotation then pivots on the scaled circle centre.
            matrix.setTranslate(left, top);
            matrix.postScale(sc, sc, left, top);
            matrix.postRotate(state.rotation, centerX * scale, centerY * scale);
            // The disc, in circlePaint's color, is painted under the texture.
            canvas.drawCircle(centerX * scale, centerY * scale, info.r * scale, circlePaint);
            canvas.drawBitmap(bitmap, matrix, null);
            // Rotation grows by speed degrees for each drawn frame, not with elapsed time.
            state.rotation += state.speed;
        }
    }

    private void drawStar(Canvas canvas, CircleState state) {
        if (matrix == null) {
            matrix = new Matrix();
        }
        BaseCircleInfo info = state.info;
        // frame grows by 0.5 per draw, so each image shows for two draws and a full run takes 64
        // draws.
        int frame = (int) state.frame;
        float centerX = info.x + offsetX;
        float centerY = info.y + offsetY;
        float left = (centerX - info.r) * scale;
        float top = (centerY - info.r) * scale;
        Bitmap bitmap = loadStarBitmap(frame);
        if (ImageUtil.isOk(bitmap)) {
            // Star size depends only on screen width, not on radius or scale. A 1080-px screen
            // gives a 162-px star.
            float sc = (DeviceUtil.getScreenWidth() * 0.15f) / bitmap.getWidth();
            float right = left + bitmap.getWidth() * sc;
            float bottom = top + bitmap.getHeight() * sc;
            // The cull test ignores the random start offset. A star off screen ends at once.
            if (right < 0 || bottom < 0 || (left > screenWidth || top > screenHeight)) {
                state.frame = 0;
                state.animating = false;
                return;
            }
            // 动画位置基于动画开始时的随机偏移
            matrix.setTranslate(left + state.startX, top + state.startY);
            // The pivot is (left, top), not the translated corner, so the random start offset is
            // multiplied by sc along with the bitmap.
            matrix.postScale(sc, sc, left, top);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            // 更新帧
            state.frame += 0.5f;
            // Reaching frameCount resets the state so the timer can pick it again.
            if (state.frame >= frameCount) {
                state.frame = 0;
                state.animating = false;
            }
        }
    }

    // --- 外部设置 ---

    public void setTransform(float offsetX, float offsetY, float scale) {
        // Only stores the values; they take effect on the next draw.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        invalidate();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Clears selection and stops running animations, so draw shows nothing until circles are
     * selected again.
     */
    public void deselectAll() {
        for (CircleState state : circles) {
            state.selected = false;
            state.animating = false;
        }
    }

    /**
     * Out-of-range indexes are ignored. Selecting only makes a circle eligible; the timer still
     * decides when it animates.
     */
    public void selectCircle(int index) {
        if (index >= 0 && index < circles.size()) {
            circles.get(index).selected = true;
        }
    }

    public void setCircleColor(int color) {
        // Used only for the disc drawn beneath textures.
        circlePaint.setColor(color);
    }

    // --- 内部类 ---
    private class CircleState {
        BaseCircleInfo info;

        boolean animating = false;
        // 动画相关状态
        int phase = -1; // 0:texture, 1:star
        /**
         * Degrees added to rotation for each drawn texture frame.
         */
        float speed = 1.0f;
        float rotation = 0;

        /**
         * Every loaded circle is eligible until deselectAll runs.
         */
        boolean selected = true;

        float frame; // 星星动画帧
        /**
         * Random offset from the circle's top-left, applied to the star before it is scaled.
         */
        float startX, startY;

        /**
         * Overloads wrap either config type into the shared BaseCircleInfo the renderer reads.
         */
        BaseCircleInfo toBaseInfo(CircleInfo circleInfo) {
            return new BaseCircleInfo(circleInfo);
        }
        BaseCircleInfo toBaseInfo(GameFreeCircleInfo freeCircleInfo) {
            return new BaseCircleInfo(freeCircleInfo);
        }


    }

    /**
     * onChanged is called from invalidate, both from draw and from the timer task, so it can
     * arrive off the drawing thread.
     */
    public interface Listener {
        void onChanged();
    }
}
