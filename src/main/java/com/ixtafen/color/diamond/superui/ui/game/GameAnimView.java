/*
 * Draws a game animation by handing the canvas to a CircleRenderer made in onInitView. Config,
 * circle color and the pan and zoom transform go straight to the renderer. The renderer's
 * onChanged callback calls postInvalidate, and onDraw then draws unless setStop(true) has paused
 * it.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo;
import com.ixtafen.color.diamond.superui.utils.graphics.CircleRenderer;
import com.tjbaobao.framework.ui.base.BaseUI;

public class GameAnimView extends BaseUI implements CircleRenderer.Listener {

    private boolean stopped;

    public GameAnimView(Context context) {
        super(context);
        stopped = false;
    }

    public GameAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private CircleRenderer renderer;

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.onInitView(context, attrs, defStyleAttr);
        renderer = new CircleRenderer();
        renderer.setListener(this);
    }

    public void setConfig(GameConfigInfo game) {
        renderer.loadConfig(game);
    }

    public void setColorBg(int color) {
        renderer.setCircleColor(color);
    }

    public void setTransform(float offsetX, float offsetY, float scale) {
        renderer.setTransform(offsetX, offsetY, scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stopping only skips drawing; the renderer keeps its config and transform.
        if (!stopped && renderer != null)
            renderer.draw(canvas);
    }

    /**
     * Does not invalidate, so the new flag takes effect on the next draw.
     */
    public void setStop(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void onChanged() {
        // postInvalidate, unlike invalidate, may be called from any thread, so the renderer can
        // report changes off the UI thread.
        postInvalidate();
    }
}
