/*
 * Draws the editing overlay for one selected GameFreeCircleInfo: a dashed, shaded square with
 * resize handles at two corners, add and delete icons at the other two, and the circle's texture
 * over them. Model coordinates map to the view as (value + offset) * scale, using values from
 * setParameter. hitTest turns a touch into a handle code, and dragHandle applies the resulting
 * move or resize to the circle in model units. The shared rectangles and handleSize are recomputed
 * by updateBounds and clampHandleSize during onDraw, hitTest and isInside, so hitTest reads
 * whatever bounds were computed last.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.imp.BaseViewImp;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader;
import com.tjbaobao.framework.ui.base.BaseUI;
import com.tjbaobao.framework.utils.Equation;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.Tools;

public class GameFreeChooseView extends BaseUI implements BaseViewImp {
    /**
     * baseRadius is the largest handle radius. handleRadius is the smallest half-side of the
     * selection box, in pixels.
     */
    private static final float baseRadius = Tools.dpToPx(8);
    private static final float handleRadius = Tools.dpToPx(20);

    private static final int colorSelected = Color.parseColor("#FFCD36");
    private static final int colorSelectedFill = Color.parseColor("#44FFCD36");
    private static final int colorError = Color.parseColor("#E33C3C");
    private static final int colorWarn = Color.parseColor("#E5B830");
    private static final int colorErrorFill = Color.parseColor("#44E22931");
    private static final int colorShadow = Color.parseColor("#29000000");
    private static final int colorErrorShadow = Color.parseColor("#29ff0000");

    /**
     * Set by setParameter. A view coordinate is (model coordinate + offset) * scale.
     */
    private float scale;
    private float offsetX, offsetY;
    /**
     * circleBounds is the selection box, never less than 2 * handleRadius wide. imageBounds is the
     * circle's own scaled square, where the texture is drawn.
     */
    private RectF circleBounds;
    private RectF imageBounds;
    private RectF buttonBounds;
    private Rect srcRect;
    private float handleSize = baseRadius;

    /**
     * Nothing is drawn while null. The resize methods write to this circle, not to the one passed
     * to dragHandle.
     */
    private GameFreeCircleInfo selected;
    
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint imagePaint;
    private Bitmap addBitmap, deleteBitmap;
    private Bitmap addDisabledBitmap;
    private Matrix matrix;

    private boolean groupMode = false;

    public GameFreeChooseView(Context context) {
        super(context,null);
    }

    public GameFreeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GameFreeChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        srcRect = new Rect();
        circleBounds = new RectF();
        buttonBounds = new RectF();
        imageBounds = new RectF();
        matrix = new Matrix();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(3);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(colorSelected);
        // Dashes of 40 pixels on and 15 off.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{40,15}, 0));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        addBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_draw_zoom_add);
        deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_draw_zoom_delete);
        addDisabledBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_draw_zoom_add_no);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selected == null) {
            return;
        }
        // Only a circle flagged isSelect is drawn. The controls go first, so the texture lies over
        // the shaded fill.
        if (selected.isSelect) {
            canvas.setDrawFilter(GameResourceUtil.drawFilter);
            updateBounds(selected);
            drawControls(canvas, selected);
            drawTexture(canvas, selected);
        }
    }

    private void updateBounds(GameFreeCircleInfo circle) {
        // With scale 2 and offsetX 10, a circle at x 40 is centred at view x 100.
        float cx = (circle.x + offsetX) * scale;
        float cy = (circle.y + offsetY) * scale;
        // The model radius is enlarged by a fixed factor above 1 and then scaled, so the image
        // extends slightly past r.
        float r = (circle.r * 1.1052631f) * scale;

        float hitR = handleRadius;
        float displayR = r;
        imageBounds.set(cx - displayR, cy - displayR, cx + displayR, cy + displayR);
        float boxR = displayR;
        // A small circle still gets a box at least 2 * handleRadius wide, so its handles and icons
        // stay apart.
        if (boxR < hitR) boxR = hitR;
        circleBounds.set(cx - boxR, cy - boxR, cx + boxR, cy + boxR);
    }

    private void drawTexture(Canvas canvas, GameFreeCircleInfo circle) {
        if (canvas == null) {
            return;
        }

        // Builds a 316 × 316 texture from the circle's texture id and colour on every draw and
        // stretches it into imageBounds.
        final Bitmap maskBitmap = TextureLoader.createTexture(circle.textureId, circle.color, 316f, 316f);
        if (ImageUtil.isOk(maskBitmap)) {
            int maskWidth = maskBitmap.getWidth();
            int maskHeight = maskBitmap.getHeight();
            srcRect.set(0, 0, maskWidth, maskHeight);
            // A circle in error is drawn at alpha 100 of 255, so it looks faded.
            if (circle.isError) {
                imagePaint.setAlpha(100);
            } else {
                imagePaint.setAlpha(255);
            }
            canvas.drawBitmap(maskBitmap, srcRect, imageBounds, imagePaint);
        }
    }

    private void drawControls(Canvas canvas, GameFreeCircleInfo circle) {
        final boolean isError = circle.isError;
        final int primaryColor = isError ? colorError: colorSelected;
        final int primaryColorFill = isError ? colorErrorFill : colorSelectedFill;

        strokePaint.setColor(primaryColor);
        canvas.drawRect(circleBounds, strokePaint);
        if (isError) {
            fillPaint.setColor(colorErrorShadow);
        } else {
            fillPaint.setColor(colorShadow);
        }
        // Shades the whole box, red-tinted when the circle is in error.
        canvas.drawRect(circleBounds, fillPaint);

        // Recomputed from the current box width before any handle is sized.
        clampHandleSize();

        fillPaint.setColor(primaryColorFill);
        fillPaint.setStyle(Paint.Style.FILL);
        // The top-left and bottom-right circles are the resize handles that hitTest reports as 1
        // and 2, each drawn as a 1.6× translucent halo under a solid dot.
        canvas.drawCircle(circleBounds.left, circleBounds.top, handleSize * 1.6f, fillPaint);
        canvas.drawCircle(circleBounds.right, circleBounds.bottom, handleSize * 1.6f, fillPaint);

        fillPaint.setColor(primaryColor);
        canvas.drawCircle(circleBounds.left, circleBounds.top, handleSize, fillPaint);
        canvas.drawCircle(circleBounds.right, circleBounds.bottom, handleSize, fillPaint);


        // Icons span 1.8 × handleSize on each side of their corner, the same radius hitTest and
        // getStrokeCircleR use for them.
        float buttonSize = handleSize * 1.8f;
        buttonBounds.set(circleBounds.right - buttonSize, circleBounds.top - buttonSize,
                circleBounds.right + buttonSize, circleBounds.top + buttonSize);
        srcRect.set(0, 0, addBitmap.getWidth(), addBitmap.getHeight());
        if (isError) {
            if (ImageUtil.isOk(addDisabledBitmap)) {
                canvas.drawBitmap(addDisabledBitmap, srcRect, buttonBounds, null);
            }
        } else {
            if (ImageUtil.isOk(addBitmap)) {
                canvas.drawBitmap(addBitmap, srcRect, buttonBounds, null);
            }
        }

        buttonBounds.set(circleBounds.left - buttonSize, circleBounds.bottom - buttonSize,
                circleBounds.left + buttonSize, circleBounds.bottom + buttonSize);
        srcRect.set(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
        if (ImageUtil.isOk(deleteBitmap)) {
            canvas.drawBitmap(deleteBitmap, srcRect, buttonBounds, null);
        }
    }

    /**
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
    public void setParameter(float scale, float offsetX, float offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        postInvalidate();
    }

    public void selectCircle(GameFreeCircleInfo circle) {
        selected = circle;
        invalidate();
    }

    /**
     * Returns 1 for the top-left resize handle, 2 for the bottom-right one, 3 for the delete icon
     * at bottom-left, 4 for the add icon at top-right, 0 for the body and -1 for a miss. Corners
     * are tested in that order before the body, so a corner wins where the areas overlap.
     */
    public int hitTest(float x, float y, GameFreeCircleInfo circle) {
        float l = circleBounds.left;
        float r = circleBounds.right;
        float t = circleBounds.top;
        float b = circleBounds.bottom;

        clampHandleSize();

        //点选
        float moveRadius = handleSize * 2.6f * 1.6f;
        float editRadius = handleSize * 1.8f;

        // Near a corner but inside the box, the grab radius is 2 * moveRadius, capped at 30% of
        // the box width. With handleSize 8, moveRadius is 33.28 and the radius 66.56, but a box
        // 100 wide caps it at 30.
        float maxHandleRadius = 2 * moveRadius;
        if (maxHandleRadius > circleBounds.width() * 0.3f) {
            maxHandleRadius = circleBounds.width() * 0.3f;
        }

        float dis = (float) Equation.getDistanceBy2Dot(x, y, l, t);
        // The inner limit applies only in the quadrant facing into the box; outside it, moveRadius
        // is used.
        if (x > l && y > t) {
            if (dis < maxHandleRadius)
                return 1;
        } else {
            if (dis < moveRadius) {
                return 1;
            }
        }

        dis = (float) Equation.getDistanceBy2Dot(x, y, r, b);
        if (x < r && y < b) {
            if (dis < maxHandleRadius) {
                return 2;
            }
        } else {
            if (dis < moveRadius) {
                return 2;
            }
        }

        // Icon hits use editRadius, which matches the icons' half-size.
        dis = (float) Equation.getDistanceBy2Dot(x, y, l, b);
        if (dis < editRadius) {
            return 3;
        }

        dis = (float) Equation.getDistanceBy2Dot(x, y, r, t);
        if (dis < editRadius) {
            return 4;
        }

        // Recomputes the bounds from this circle before testing the body.
        if (isInside(x, y, circle)) {
            return 0;
        }
        return -1;
    }

    /**
     * Accepts points within the box grown by 2.6 × handleSize on every side. It calls updateBounds
     * first, so it works before any draw.
     */
    public boolean isInside(float x, float y, GameFreeCircleInfo circle) {
        updateBounds(circle);

        float moveRadius = handleSize * 2.6f;
        float left = circleBounds.left - moveRadius;
        float right = circleBounds.right + moveRadius;
        float top = circleBounds.top - moveRadius;
        float bottom = circleBounds.bottom + moveRadius;
        return x > left && x < right && y > top && y < bottom;
    }

    /**
     * dx and dy are added to the model coordinates as they are, so the caller must pass them in
     * model units. Codes 0, 3 and 4 move the circle; 1 and 2 resize it. The edges are read before
     * any change.
     */
    public void dragHandle(int type, float dx, float dy, GameFreeCircleInfo circle) {
        final float left = circle.x - circle.r;
        final float top = circle.y - circle.r;
        final float right = circle.x + circle.r;
        final float bottom = circle.y + circle.r;

        // Using the smaller component makes a resize change width and height equally.
        final float size = Math.min(Math.abs(dx), Math.abs(dy));

        switch (type) {
            case 0:
            case 3:
            case 4:
                circle.x += dx;
                circle.y += dy;
                break;

            case 1:
                resizeTopLeft(dx, dy, size, right, left, bottom);
                break;

            case 2:
                resizeBottomRight(dx, dy, size, right, left, top);
                break;
        }
    }

    private void resizeTopLeft(float dx, float dy, float size, float right, float left, float bottom) {
        // Resizes only when dx and dy share a sign; any other drag is ignored. Dragging toward the
        // bottom-right shrinks the circle from this corner, and dragging the other way grows it.
        if (dx > 0 && dy > 0 || dx < 0 && dy < 0) {
            if (dx < 0 && dy < 0) {
                size = -size;
            }
            // Keeps the bottom-right corner fixed. For x 50, r 20, dx = dy = 4: r = (70 - 34) / 2
            // = 18, and the new centre x is 70 - 18 = 52. A radius of 0 or below is ignored; other
            // values are clamped to 4..150.
            float r = (right - (left + size)) / 2;
            if (r > 0) {
                if (r < 4) {
                    r = 4;
                } else if (r > 150) {
                    r = 150;
                }
                selected.r = r;
                selected.x = (right - selected.r);
                selected.y = (bottom - selected.r);
            }

        }
    }

    private void resizeBottomRight(float dx, float dy, float size, float right, float left, float top) {
        if (dx > 0 && dy > 0 || dx < 0 && dy < 0) {
            if (dx < 0 && dy < 0) {
                size = -size;
            }

            // Keeps the top-left corner fixed. For x 50, r 20, dx = dy = 4: r = (74 - 30) / 2 = 22
            // and x = 52. When the radius is clamped, only r is set and the centre stays put.
            float r = (right + size - left) / 2;
            if (r > 0) {
                if (r < 4) {
                    r = 4;
                    selected.r = (r);
                } else if (r > 150) {
                    r = 150;
                    selected.r = (r);
                } else {
                    selected.r = (r);
                    selected.x = (left + selected.r);
                    selected.y = (top + selected.r);
                }
            }
        }
    }

    /**
     * The handle radius is baseRadius, cut to 20% of the box width for small boxes: a box 30
     * pixels wide gets 6.
     */
    private void clampHandleSize() {
        handleSize = baseRadius;
        if (handleSize > (circleBounds.width() * 0.2f)) {
            handleSize = (circleBounds.width() * 0.2f);
        }
    }
    public void clearSelection() {
        selected = null;
        invalidate();
    }

    /**
     * Equals the icons' hit radius; it reflects the handleSize from the last draw or hit test.
     */
    public float getStrokeCircleR() {
        return handleSize * 1.8f;
    }

    @Override
    public void destroy() {
        selected = null;
        ImageUtil.recycled(addBitmap);
        ImageUtil.recycled(deleteBitmap);
        ImageUtil.recycled(addDisabledBitmap);
    }

    /**
     * Turning group mode on drops the selection; turning it off changes nothing else.
     */
    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
        if (this.groupMode) {
            clearSelection();
        }
    }
}
