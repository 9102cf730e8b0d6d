/*
 * Shows a short text tip that scales and fades in, stays for a set time and then fades out by
 * itself unless it is hidden sooner. The showing flag gates both directions: showTip does nothing
 * while a tip is up, and hideTip does nothing when none is. The shared handler carries the delayed
 * auto-hide from the end of the entrance animation to hideTip.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtafen.color.diamond.superui.R;
import com.tjbaobao.framework.ui.base.BaseLinearLayout;

public class GameFreeCircleTipView extends BaseLinearLayout {
    private TextView tipText;
    private ImageView iconView;
    /**
     * True from the start of showTip's animation until hideTip runs; setShow can overwrite it
     * directly without touching visibility.
     */
    private boolean showing=false;
    public GameFreeCircleTipView(Context context) {
        super(context);
    }

    public GameFreeCircleTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFreeCircleTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.game_free_circle_error_tip_layout, this);
        tipText = findViewById(com.coeurdejeu.dazzly.R.id.tvTip);
        iconView = findViewById(com.coeurdejeu.dazzly.R.id.ivIcon);
        // The icon is hidden once here, and nothing in this class shows it again.
        iconView.setVisibility(GONE);
    }

    /**
     * Ignored while another tip is showing, so a new message does not replace the current one;
     * call hideTip first to change the text.
     */
    public void showTip(String tip) {
        if(!showing){
            // A manual hide leaves the last tip's auto-hide pending; it must not hide this one.
            handler.removeCallbacksAndMessages(null);
            tipText.setText(tip);
            AnimationSet animationSet=new AnimationSet(false);
            // Grows from 80% to full size around half the text view's width and height as measured
            // now; before the first layout both are 0, so the pivot falls on the top-left corner.
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    0.8f,
                    1f,
                    0.8f,
                    1f,
                    tipText.getWidth()*0.5f,
                    tipText.getHeight()*0.5f
            );
            scaleAnimation.setInterpolator(new OvershootInterpolator());
            scaleAnimation.setDuration(280);
            animationSet.addAnimation(scaleAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f,1f);
            alphaAnimation.setDuration(280);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The auto-hide timer starts only after the 280 ms entrance ends, so the tip
                    // stays on screen about 1.78 s in all.
                    handler.postDelayed(() -> hideTip(), 1500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animationSet);
            setVisibility(VISIBLE);
            // Set right after the animation starts, so a second showTip during the entrance is
            // already ignored.
            showing = true;
        }
    }

    public void hideTip() {
        // Clearing the flag lets the next showTip through; a pending auto-hide is removed only
        // when that next showTip runs.
        if(showing){
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0f);
            alphaAnimation.setDuration(350);
            startAnimation(alphaAnimation);
            setVisibility(GONE);
            showing = false;
        }
    }

    /**
     * Changes the flag alone, with no animation, visibility change or callback removal, so it can
     * make showTip or hideTip skip their work.
     */
    public void setShow(boolean b) {
        showing = b;
    }
}
