/*
 * A floating panel for background editing that forwards taps on its clear, add and close buttons,
 * and drags on its GameFreeBgProgressView slider, to one BgEditListener. show and hide flip the
 * shown and active flags and switch clicks on the clear and add buttons and touch on the slider
 * together. They then animate scale and alpha through the view's property animator, and hide's end
 * callback makes the panel GONE. While shown, the panel consumes every touch that reaches it.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.ixtafen.color.diamond.superui.R;
import com.tjbaobao.framework.listener.OnProgressBarListener;
import com.tjbaobao.framework.ui.base.BaseLinearLayout;

public class GameFreeBgEditView extends BaseLinearLayout implements View.OnClickListener {
    /**
     * Guards show and hide against repeat calls and decides whether onTouchEvent consumes touches.
     */
    public boolean shown = false;
    /**
     * Set true by show and false by hide, together with shown.
     */
    public boolean active = true;
    private ImageView clearButton;
    private ImageView addButton;
    private ImageView closeButton;
    private GameFreeBgProgressView progressView;
    private BgEditListener listener;
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    public GameFreeBgEditView(Context context) {
        super(context);
    }

    public GameFreeBgEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFreeBgEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated as children of this view, so the findViewById calls below must
        // come after it.
        inflate(context, R.layout.game_free_bg_edit_layout, this);
        progressView = findViewById(R.id.gameFreeBgProgressView);
        clearButton = findViewById(R.id.ivDel);
        addButton = findViewById(R.id.ivAdd);
        // This id comes from a different generated resource class than the other two, and onClick
        // compares against that same class.
        closeButton = findViewById(com.coeurdejeu.dazzly.R.id.ivClose);
        clearButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Turns slider drags into onAlphaChanged calls on the listener.
        progressView.setOnProgressBarListener(new ProgressListener());
    }

    /**
     * Acts only while hidden. Input on the clear and add buttons and the slider is restored before
     * the panel becomes visible and grows back to full size and opacity.
     */
    public void show() {
        if (!shown) {
            clearButton.setClickable(true);
            addButton.setClickable(true);
            progressView.setCanTouch(true);
            setVisibility(VISIBLE);
            active = true;

                shown = true;
                if (showAnimation != null) {
                    showAnimation.cancel();
                }
                // animate() reuses one animator per view. Clearing its listener stops the end
                // callback set in hide() from making the view GONE after it has been shown
                // again.
                animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setListener(null);
        }
    }

    /**
     * Acts only while shown. Input is disabled at once, then the shrink and fade runs and the view
     * is GONE at its end.
     */
    public void hide() {
        if (shown) {
            clearButton.setClickable(false);
            addButton.setClickable(false);
            progressView.setCanTouch(false);
            active = false;

                shown = false;
                if (hideAnimation != null) {
                    hideAnimation.cancel();
                }
                animate().scaleX(0.8f).scaleY(0.8f).alpha(0.0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the fade ends the view is GONE, taking no layout space.
                        setVisibility(GONE);
                        invalidate();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while shown keeps touches from reaching views beneath the panel; when
        // hidden the event passes on.
        return shown;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped child's id. Each callback is skipped when no listener has been
        // set.
        int id = v.getId();
        if (id == R.id.ivAdd) {
            if (listener != null) {
                listener.onAdd();
            }
            // Resets the slider to 63, its starting value. setProgress does not notify, so
            // onAlphaChanged is not called here.
            progressView.setProgress(63f);
        } else if (id == com.coeurdejeu.dazzly.R.id.ivClose) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == R.id.ivDel) {
            if (listener != null) {
                listener.onDelete();
            }
        }
    }

    public void setOnBgEditViewListener(BgEditListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from the panel. onAlphaChanged receives the slider value truncated to an int, from
     * 0 to 256.
     */
    public interface BgEditListener {
        void onDelete();
        void onAlphaChanged(int alpha);
        void onAdd();
        void onClose();
    }

    private class ProgressListener implements OnProgressBarListener {

        @Override
        public void onProgressChanged(float progress) {
            if (listener != null) {
                // The cast truncates, so a progress of 127.9 is reported as 127.
                listener.onAlphaChanged((int) progress);
            }
        }

        @Override
        public void onStartTrackingTouch() {
        }

        @Override
        public void onStopTrackingTouch() {
        }
    }
}
