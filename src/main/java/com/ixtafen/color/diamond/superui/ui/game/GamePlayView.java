/*
 * Draws a level's circles layer by layer, scaled and centered into the view, and loops a reveal
 * animation over them. A config read from Paper storage goes through applyConfig, which swaps it
 * in, asks for layout and hands it to PlayViewLoadTask. That task runs prepareConfig on an IO
 * thread to raise smaller overlapping circles in position and to sort each layer, while layout
 * runs computeScale. The flags configLoaded and sizeReady gate drawing, and whichever of those two
 * steps finishes second starts the AnimationTask, whose worker thread changes the fill and alpha
 * fields that onDraw reads.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixtafen.color.diamond.superui.model.config.BaseCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.BaseLayerInfo;
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader;
import com.tjbaobao.framework.utils.BaseTimerTask;
import com.tjbaobao.framework.utils.Equation;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.LogUtil;
import com.tjbaobao.framework.utils.RxJavaUtil;
import com.tjbaobao.framework.utils.Tools;

import io.paperdb.Paper;

import java.util.Collections;

public class GamePlayView extends View {
    private BaseConfigInfo config;
    private int viewWidth;
    private int viewHeight;
    /**
     * Left and top margins, in view pixels, that center the scaled box; set by computeScale and
     * applied as a canvas translation in onDraw.
     */
    private float offsetX;
    private float offsetY;
    /**
     * View pixels per box unit; every circle coordinate and radius is multiplied by it.
     */
    private float scale;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint texturePaint;
    /**
     * Created on the first textured draw and reused for every later one.
     */
    private Matrix matrix = null;
    private boolean showBg;
    private boolean showWater;
    /**
     * Set by prepareConfig on the IO thread once sorting is done.
     */
    private boolean configLoaded;
    /**
     * Set by computeScale; applyConfig clears it so the next layout recomputes the fit for the new
     * box.
     */
    private boolean sizeReady;
    /**
     * Replaced on each applyConfig, because a task keeps the config it was built with.
     */
    private AnimationTask animationTask = new AnimationTask();

    public GamePlayView(Context context) {
        this(context, null);
    }

    public GamePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(1.5f);
        fillPaint.setColor(Color.WHITE);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f);
        strokePaint.setColor(Color.BLACK);

        showBg = true;

        texturePaint = new Paint();
        texturePaint.setAntiAlias(true);

        showWater = false;
        configLoaded = false;
        sizeReady = false;
    }

    /**
     * Reads a GameConfigInfo by id from the "config" book; a read error is logged, and a missing
     * or failed entry leaves the current config in place.
     */
    public void loadConfig(String id) {
        GameConfigInfo c = null;
        try {
            c = Paper.book("config").read(id);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (c != null) {
            applyConfig(new BaseConfigInfo(c));
        }
    }

    /**
     * Same as loadConfig but for GameFreeConfigInfo records in the "game_free_config" book; both
     * are wrapped in BaseConfigInfo so the rest of the view treats them alike.
     */
    public void loadFreeConfig(String id) {
        GameFreeConfigInfo c = null;
        try {
            c = Paper.book("game_free_config").read(id);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (c != null) {
            applyConfig(new BaseConfigInfo(c));
        }
    }

    /**
     * Clears both ready flags before swapping the config. onDraw then skips drawing until the
     * background prepare has run, and the relayout asked for here recomputes the scale for the new
     * box. The running animation stops, and the new config gets its own.
     */
    private void applyConfig(BaseConfigInfo config) {
        sizeReady = false;
        configLoaded = false;
        animationTask.stopTimer();
        this.config = config;
        animationTask = new AnimationTask();
        requestLayout();
        RxJavaUtil.runOnIOThread(new PlayViewLoadTask(this, config));
    }

    /**
     * Runs on the IO thread. After overlaps are resolved, each layer is sorted by ascending
     * position and then reversed, so it ends highest first: positions 1, 5, 3 become 5, 3, 1.
     */
    final void prepareConfig(BaseConfigInfo config) {
        resolveOverlaps();
        for (int i = 0; i < config.layerNum; i++) {
            Collections.sort(config.getLayerCircleInfo(i), (o1, o2) -> Integer.compare(o1.position, o2.position));
            Collections.reverse(config.getLayerCircleInfo(i));
        }
        configLoaded = true;
        // If layout has already run, this is the second ready step and starts the animation;
        // otherwise computeScale starts it.
        if (sizeReady) {
            animationTask.startTimer();
        }
    }

    /**
     * For each pair of shown, overlapping circles in a layer, moves the smaller circle's position
     * above the larger one's. For example, a circle with r 5 at position 2 that overlaps one with
     * r 10 at position 4 moves to position 5. Equal radii, including a circle paired with itself,
     * are left alone.
     */
    private void resolveOverlaps() {
        for (int l = 0; l < config.layerNum; l++) {
            for (BaseCircleInfo cc : config.getLayerCircleInfo(l)) {
                if (cc.isShow) {
                    for (BaseCircleInfo cc1 : config.getLayerCircleInfo(l)) {
                        if (cc1.isShow) {
                            if (isOverlapping(cc, cc1)) {
                                if (cc.r < cc1.r) {
                                    if (cc.position < cc1.position) {
                                        cc.position = cc1.position + 1;
                                    }
                                } else if (cc.r > cc1.r) {
                                    if (cc.position > cc1.position) {
                                        cc1.position = cc.position + 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the distance between centers is below the larger radius, meaning one center lies
     * inside the bigger circle. With radii 10 and 3, centers 6 apart count as overlapping and
     * centers 12 apart do not.
     */
    private boolean isOverlapping(BaseCircleInfo c1, BaseCircleInfo c2) {
        return (float) Equation.getDistanceBy2Dot(c1.x, c1.y, c2.x, c2.y) < Math.max(c1.r, c2.r);
    }

    /**
     * Fits the box into the view keeping its aspect ratio, trying full width first and falling
     * back to full height if that overflows. For a 1080x800 view and a 500x500 box, the width fit
     * needs 1080 of height, so the size becomes 800x800 with offsetX 140, offsetY 0 and scale 1.6.
     */
    private void computeScale() {
        if (config == null) {
            return;
        }
        float boxW = config.boxWidth;
        float boxH = config.boxHeight;
        float drawW = viewWidth;
        float drawH = drawW * boxH / boxW;
        if (drawH > viewHeight) {
            drawH = viewHeight;
            drawW = drawH * boxW / boxH;
        }
        offsetX = (viewWidth - drawW) / 2;
        offsetY = (viewHeight - drawH) / 2;
        this.scale = drawW / boxW;
        // Paired with the check in prepareConfig, so the animation starts once both steps are
        // done.
        sizeReady = true;
        if (configLoaded) {
            animationTask.startTimer();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!configLoaded || !sizeReady) {
            return;
        }
        canvas.setDrawFilter(GameResourceUtil.drawFilter);
        // Moves the origin to the centered box, so circle coordinates only need scaling.
        canvas.translate(offsetX,offsetY);
        //画背景圆
        for (BaseLayerInfo layerInfo : config.values()) {
            // A layer the animation has not revealed yet is skipped.
            if (!layerInfo.isShow) {
                continue;
            }
            // A shown, filled circle draws textured when it has a texture id and solid otherwise.
            // A layer-0 circle that is not in error draws solid whether or not it is shown or
            // filled. Any other unfilled or hidden circle draws nothing.
            for (BaseCircleInfo innerCc : layerInfo.values()) {
                if (innerCc.isShow) {
                    if (innerCc.isShowFill) {
                        if (innerCc.textureId != -1) {
                            drawTexturedCircle(canvas, innerCc, scale);
                        } else {
                            drawSolidCircle(canvas, innerCc, scale);
                        }
                    } else if (!innerCc.isError && layerInfo.layerId == 0) {
                        drawSolidCircle(canvas, innerCc, scale);
                    }
                } else if (!innerCc.isError && layerInfo.layerId == 0) {
                    drawSolidCircle(canvas, innerCc, scale);
                }
            }
        }
    }

    /**
     * Draws the circle in colorGray at scaled box coordinates; setShowBg(false) turns these off
     * while textured circles keep drawing.
     */
    private void drawSolidCircle(Canvas canvas, BaseCircleInfo cc, float scale) {
        if (canvas == null || !showBg) {
            return;
        }
        float x = cc.x * scale;
        float y = cc.y * scale;
        float r = cc.r * scale;
        fillPaint.setAlpha(cc.showAlpha);
        fillPaint.setColor(cc.colorGray);
        canvas.drawCircle(x, y, r, fillPaint);
    }

    private void drawTexturedCircle(Canvas canvas, BaseCircleInfo cc, float scale) {
        if (canvas == null) {
            return;
        }
        if (matrix == null) {
            matrix = new Matrix();
        }

        float x = cc.x * scale;
        float y = cc.y * scale;
        // The radius is enlarged by a fixed factor, so the pattern reaches a little past the
        // circle's scaled radius.
        float r = cc.r * scale * 1.1052631f;

        Bitmap pattern = TextureLoader.createTexture(cc.textureId, cc.color, 128f, 128f);

        if (!ImageUtil.isOk(pattern)) {
            return;
        }

        float size = r * 2;
        float scaleW = size / pattern.getWidth();
        float scaleH = size / pattern.getHeight();
        // The smaller ratio fits the whole bitmap inside the 2r square; with 2r = 64 and a 128x128
        // pattern, the scale is 0.5.
        float uniformScale = Math.min(scaleW, scaleH);

        matrix.setTranslate(x - r, y - r);
        // Scaling about the translated corner keeps the bitmap's top-left at (x - r, y - r) as it
        // resizes.
        matrix.postScale(uniformScale, uniformScale, x - r, y - r);

        texturePaint.setAlpha(cc.showAlpha);
        canvas.drawBitmap(pattern, matrix, texturePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // A zero-sized pass is skipped, so sizeReady stays false until a real size arrives.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (!sizeReady) {
            computeScale();
        }
    }

    public void setShowBg(boolean b) {
        showBg = b;
        invalidate();
    }

    public void setShowWater(boolean b) {
        showWater = b;
    }

    /**
     * Stops the current task; the circles keep whatever fill and alpha the task last set.
     */
    public void stopAnimation() {
        animationTask.stopTimer();
    }

    /**
     * Worker loop that replays the reveal until it is canceled. Most isCancel checks sit in the
     * pauses, so a cancel takes effect at the next pause.
     */
    private class AnimationTask extends BaseTimerTask {
        // The config this animation was made for; a later applyConfig does not reach it.
        private final BaseConfigInfo config = GamePlayView.this.config;

        @Override
        public void run() {
            if (config == null) {
                return;
            }
            int num = config.getShowCircleNum();
            // Per-step delay is 3000ms divided by the shown count, capped at 30ms. 50 circles give
            // 60, so 30; 200 circles give 15. A work with no circle filled yet has no steps.
            int time = num == 0 ? 30 : 3000 / num;
            if (time > 30) {
                time = 30;
            }
            while (!isCancel) {
                // Every shown circle is filled at alpha 255, and only the first layer in iteration
                // order stays visible.
                int index = 0;
                for (BaseLayerInfo layerInfo : config.values()) {
                    for (BaseCircleInfo cc : layerInfo.values()) {
                        if (cc.isShow) {
                            cc.isShowFill = true;
                        }
                        cc.showAlpha = 255;
                    }
                    layerInfo.isShow = (index == 0);
                    index++;
                }
                postInvalidateOnAnimation();
                // An 800 ms hold, taken in 100 ms slices so a cancel is noticed quickly.
                for (int i = 0; i < 8; i++) {
                    if (isCancel) return;
                    Tools.sleep(100);
                }
                // Unfills each shown circle and lowers its alpha by 30 (255 becomes 225),
                // redrawing once per circle with 5 ms between.
                for (BaseLayerInfo layerInfo : config.values()) {
                    for (BaseCircleInfo cc : layerInfo.values()) {
                        if (cc.isShow) {
                            cc.isShowFill = false;
                            cc.showAlpha = cc.showAlpha - 30;
                            if (cc.showAlpha < 0) {
                                cc.showAlpha = 0;
                            }
                            postInvalidateOnAnimation();
                            Tools.sleep(5);
                        }
                    }
                }
                // Restores full alpha so the fade does not carry over into the reveal.
                for (BaseLayerInfo layerInfo : config.values()) {
                    for (BaseCircleInfo cc : layerInfo.values()) {
                        if (cc.isShow) {
                            cc.showAlpha = 255;
                        }
                    }
                }
                for (int i = 0; i < 3; i++) {
                    if (isCancel) return;
                    Tools.sleep(100);
                }

                // Step i reveals the first i + 1 shown circles in layer and list order. A newly
                // revealed circle is filled at alpha 100, every revealed circle then gains 30 per
                // step up to 255, and its layer becomes visible. Hidden circles do not use up a
                // step.
                for (int i = 0; i < num; i++) {
                    boolean changed = false;
                    int step = 0;
                    for (BaseLayerInfo layerInfo : config.values()) {
                        for (BaseCircleInfo cc : layerInfo.values()) {
                            if (step <= i) {
                                if (cc.isShow) {
                                    layerInfo.isShow = true;
                                    if (!cc.isShowFill) {
                                        cc.isShowFill = true;
                                        cc.showAlpha = 100;
                                        changed = true;
                                    }
                                    cc.showAlpha = cc.showAlpha + 30;
                                    if (cc.showAlpha > 255) {
                                        cc.showAlpha = 255;
                                    }
                                    step++;
                                }
                            } else if (i == num - 1 && !layerInfo.isShow) {
                                layerInfo.isShow = true;
                                changed = true;
                                break;
                            }
                        }
                    }
                    if (isCancel) return;
                    // Sleeps only after a visible change, so steps that change nothing run without
                    // a delay.
                    if (changed) {
                        postInvalidateOnAnimation();
                        Tools.sleep(time);
                    }
                }
                // Six more rounds of +30 bring every shown circle to 255; the last circle revealed
                // starts at 130 and needs five.
                for (int i = 0; i < 6; i++) {
                    for (BaseLayerInfo layerInfo : config.values()) {
                        for (BaseCircleInfo cc : layerInfo.values()) {
                            if (cc.isShow) {
                                cc.showAlpha = cc.showAlpha + 30;
                                if (cc.showAlpha > 255) {
                                    cc.showAlpha = 255;
                                }
                            }
                        }
                    }
                    if (isCancel) return;
                    postInvalidateOnAnimation();
                    Tools.sleep(time);
                }
                // A one-second hold before the next pass.
                for (int i = 0; i < 10; i++) {
                    if (isCancel) return;
                    Tools.sleep(100);
                }
            }
        }
    }
}
