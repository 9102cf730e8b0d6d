/*
 * A tip bar bound to one GameFreeCircleInfo. show shakes it sideways and makes it visible, and
 * hide fades it and makes it GONE. Touches while it is showing report that circle to an
 * ErrorTipListener. The showing flag makes repeated show and hide calls do nothing, and setShow
 * changes that flag without touching visibility.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.tjbaobao.framework.ui.base.BaseLinearLayout;

public class GameFreeCircleErrorTipView extends BaseLinearLayout {
    private boolean showing = false;
    private TextView tipText;
    private GameFreeCircleInfo info;
    private ErrorTipListener listener;

    public GameFreeCircleErrorTipView(Context context) {
        super(context);
    }

    public GameFreeCircleErrorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFreeCircleErrorTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.game_free_circle_error_tip_layout, this);
        tipText = findViewById(com.coeurdejeu.dazzly.R.id.tvTip);
    }

    public void show(GameFreeCircleInfo info, boolean force) {
        // With force set, a showing tip replays the shake and switches to the new circle.
        if (force || !showing) {
            this.info = info;

            // Moves between 8 and -8 pixels. Five reversing repeats give six 50 ms passes, about
            // 300 ms in all.
            TranslateAnimation animation = new TranslateAnimation(8, -8, 0, 0);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(50);
            animation.setRepeatCount(5);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setRepeatMode(Animation.REVERSE);
            animation.setFillAfter(false);
            startAnimation(animation);
            setVisibility(VISIBLE);
            showing = true;
        }
    }

    public void setText(String tip) {
        tipText.setText(tip);
    }

    public void hide() {
        if (showing) {
            // The fade is started before the view is set GONE.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(350);
            startAnimation(animation);
            setVisibility(GONE);
            showing = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports only when the tip is showing and both a listener and a circle are set. Returning
        // showing consumes the touch only while the tip is up.
        if (showing && listener != null) {
            if (info != null) {
                listener.onTipTouched(info);
            }
        }
        return showing;
    }

    /**
     * Changes only the flag: the view's visibility stays as it is, and later show and hide calls
     * act on the new value.
     */
    public void setShow(boolean showing) {
        this.showing = showing;
    }

    public void setOnGameFreeCircleErrorTipListener(ErrorTipListener listener) {
        this.listener = listener;
    }

    public interface ErrorTipListener {
        void onTipTouched(GameFreeCircleInfo info);
    }
}
