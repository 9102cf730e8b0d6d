/*
 * Draws a centred square preview of a textured colour over a translucent white wash, sized from a
 * line size and a scale. setSize stores the inputs, raises needsRedraw and invalidates; onDraw
 * renders once and lowers the flag. Any later draw without a new setSize therefore leaves the view
 * empty, and clearPreview relies on exactly that to blank it.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader;
import com.tjbaobao.framework.ui.base.BaseUI;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.Tools;

public class GameFreeSizePreView extends BaseUI {
    private static final float previewSize = DeviceUtil.getScreenWidth() * 0.4f;
    private static final float minPaddingPx = Tools.dpToPx(40);
    private static final float maxPaddingPx = Tools.dpToPx(60);
    /**
     * Translucent white, filled over the whole view behind the preview.
     */
    private static final int overlayColor = Color.parseColor("#88FFFFFF");

    private boolean needsRedraw = false;
    private int lineSize, color, textureId;
    private float scale;
    private Paint paint;
    private RectF dstRect;
    private Rect srcRect;

    private Bitmap shadowBitmap;
    private NinePatch shadowPatch;

    public GameFreeSizePreView(Context context) {
        super(context);
    }

    public GameFreeSizePreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFreeSizePreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyle) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        this.shadowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_shadow);
        this.shadowPatch = new NinePatch(shadowBitmap, shadowBitmap.getNinePatchChunk(), null);

        this.dstRect = new RectF();
        this.srcRect = new Rect();
    }

    /**
     * Does not invalidate, and setSize replaces the value, so it only affects a draw that runs
     * before the next setSize.
     */
    public void setScale(float value) {
        this.scale = value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!needsRedraw) {
            return;
        }

        canvas.setDrawFilter(GameResourceUtil.drawFilter);

        // The texture is rebuilt at 316 by 316 on every draw and then scaled into the target
        // square, so its pixel size does not depend on the view.
        Bitmap preview = TextureLoader.createTexture(textureId, color, 316.0f, 316.0f);
        if (ImageUtil.isOk(preview)) {
            // The square's side is 2 * value. With scale 2 and lineSize 19, value is about 42 and
            // the side about 84 px, centred by splitting the leftover width and height evenly.
            float value = scale * lineSize * 1.1052631f;
            float left = (viewWidth - value * 2) / 2;
            float top = (viewHeight - value * 2) / 2;
            // 预览图居中绘制
            dstRect.set(left, top, left + value * 2, top + value * 2);
            srcRect.set(0, 0, preview.getWidth(), preview.getHeight());

            canvas.drawColor(overlayColor);
            canvas.drawBitmap(preview, srcRect, dstRect, null);
        }
        // Cleared even when the texture failed, so a failed draw is not retried until setSize is
        // called again.
        needsRedraw = false;
    }

    public void setSize(int lineSize, int textureId, int color, float scale) {
        needsRedraw = true;
        this.lineSize = lineSize;
        this.textureId = textureId;
        this.color = color;
        this.scale = scale;
        invalidate();
    }

    public void clearPreview() {
        needsRedraw = false;
        invalidate();
    }
}
