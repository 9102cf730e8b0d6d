/*
 * Refresh header for SmoothRefreshLayout that shows a looping Lottie loading animation over a
 * hidden completion text. The one-argument a callback hides both, b shows and plays the animation,
 * and onRefreshComplete stops it and shrinks the view to 30 dp; the other callbacks do nothing.
 */
package com.ixtafen.color.diamond.superui.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.ixtafen.color.diamond.superui.R;
import com.tjbaobao.framework.utils.Tools;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.IRefreshView;

public class RefreshView extends RelativeLayout implements IRefreshView {

    private LottieAnimationView lottieView;
    private TextView tipView;

    /**
     * Field initializers run after the RelativeLayout constructor and before initViews, so these
     * values are ready when the child views are built.
     */
    private int completeTextRes = R.string.sr_load_complete;
    private int textColor =  Tools.getResColor(R.color.app_black);
    /**
     * Also returned by getCustomHeight.
     */
    private int refreshHeight = Tools.dpToPx(64);

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // The animation box is 70% of refreshHeight per side, truncated to whole pixels; if 64 dp
        // gives 128 px, the box is 89 px.
        LayoutParams layoutParams =
                new LayoutParams((int) (refreshHeight * 0.7), (int) (refreshHeight * 0.7));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lottieView = new LottieAnimationView(getContext());
        // Loads the asset synchronously during construction; when it returns null, the view is
        // added without a composition.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(getContext(), "anim/loading.json");
        if(composition!=null){
            lottieView.setComposition(composition);
        }
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        // Shifts the animation 4 dp below the center it shares with the tip text.
        lottieView.setTranslationY(Tools.dpToPx(4));
        addView(lottieView, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipView = new TextView(getContext());
        tipView.setText(completeTextRes);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tipView.setTextColor(textColor);
        // Centered in the same spot as the animation and hidden at first.
        tipView.setVisibility(View.INVISIBLE);

        addView(tipView, layoutParams);
    }

    @Override
    public int getCustomHeight() {
        return refreshHeight;
    }

    @Override
    public void a(SmoothRefreshLayout layout) {
        hideLoading();
        hideTip();
    }

    @Override
    public void b(SmoothRefreshLayout layout) {
        lottieView.setVisibility(VISIBLE);
        lottieView.playAnimation();
    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout layout, boolean automatic) {
        hideLoading();
        resetHeader();
        // Needs the view attached to a parent, since getLayoutParams is null before that.
        getLayoutParams().height= Tools.dpToPx(30);
        requestLayout();
    }


    private void hideLoading() {

        lottieView.cancelAnimation();
        lottieView.setVisibility(INVISIBLE);
    }

    private void hideTip() {
        tipView.setVisibility(INVISIBLE);
    }

    /**
     * Empty, so onRefreshComplete gets nothing from this call.
     */
    private void resetHeader() {

    }

    @Override
    public int getType() {
        // RefreshFootView returns 1 here.
        return 0;
    }

    @Override
    public int getStyle() {
        return 5;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * This callback and the three overloads below it are empty.
     */
    @Override
    public void a(SmoothRefreshLayout layout, byte status, me.dkzwm.widget.srl.d.b indicator) {
    }

    @Override
    public void a(SmoothRefreshLayout layout, me.dkzwm.widget.srl.d.b indicator) {
    }

    @Override
    public void b(SmoothRefreshLayout layout, byte status, me.dkzwm.widget.srl.d.b indicator) {

    }

    @Override
    public void b(SmoothRefreshLayout layout, me.dkzwm.widget.srl.d.b indicator) {
    }


}
