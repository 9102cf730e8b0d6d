/*
 * Turns its ImageView children into a pop-out menu: the last child stays visible as the toggle and
 * the others start hidden. Tapping the toggle runs animateButtons, which moves every other child
 * along Y while scaling it, then flips the expanded flag and tells the listener whether the menu
 * opened or closed. Any child tap reports that child's view id through onItemClick. Button data is
 * built in onMeasure only when the child count changes, so taps do nothing until a measure pass
 * after the children are added.
 */
package com.ixtafen.color.diamond.superui.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.model.ui.FloatingButtonInfo;
import com.tjbaobao.framework.ui.base.BaseLinearLayout;
import com.tjbaobao.framework.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class TJFloatingMenu extends BaseLinearLayout{
    /**
     * One entry per child, in child order, holding the view, its ground and its running animator.
     */
    private List<FloatingButtonInfo> buttonInfos;
    private boolean expanded = false;
    /**
     * Child count at the last rebuild; it starts at 0, so a layout with no children never builds
     * anything.
     */
    private int childCount;
    private OnFloatingMenuListener menuListener;

    public TJFloatingMenu(Context context) {
        this(context,null);
    }
    public TJFloatingMenu(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TJFloatingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        buttonInfos=new ArrayList<>();
    }
    /**
     * Sets expanded to true, then calls animateButtons, which picks the direction from the
     * current flag and toggles it afterwards, so the buttons play the closing motion and the
     * menu ends closed.
     */
    public void collapse(){
        expanded=true;
        animateButtons();
    }

    private void animateButtons() {
        for (FloatingButtonInfo floatingButtonInfo :buttonInfos) {
            if (floatingButtonInfo.getGround()!=0) {
                // An open menu plays direction 1 (move out to totalSpace, shrink, then hide); a
                // closed one plays direction 0 (show, move in to 0, grow).
                int direction=expanded?1:0;
                ValueAnimator valueAnimator=floatingButtonInfo.getValueAnimator();
                if(valueAnimator!=null){
                    // Cancelling before building the new animator matters: Android's cancel also
                    // fires onAnimationEnd, so a cancelled closing run hides the view first, and
                    // the ButtonAnimator constructor then makes it visible again.
                    valueAnimator.cancel();
                }
                floatingButtonInfo.setValueAnimator(new ButtonAnimator(floatingButtonInfo.getView(),floatingButtonInfo.getGround(),direction).startAnimator());
            }
        }
        // Flipped only after all animators start, so the listener below and the icon swap in
        // onClick see the new state.
        expanded=!expanded;
        if(menuListener!=null){
            if(expanded){
                menuListener.onMenuOpen();
            }else {
                menuListener.onMenuClose();
            }
        }
    }

    private void rotateView(View view) {
        // Tilts the view 30 degrees about its pivot over 100 ms, and the one reversed repeat turns
        // it back.
        RotateAnimation animation=new RotateAnimation(0,30,view.getPivotX(),view.getPivotY());
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }
    public void setOnFloatingMenuListener(OnFloatingMenuListener onFloatingMenuListener){
        menuListener=onFloatingMenuListener;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measure pass with the same children keeps buttonInfos, so an open menu stays open
        // and its animators can still be cancelled.
        if(getChildCount()==childCount){
            return;
        }
        // A change of children rebuilds buttonInfos, replaces each child's click listener and
        // hides every child except the last. Every child is cast to ImageView, so any other
        // child type throws here.
        childCount=getChildCount();
        buttonInfos.clear();
        for (int i=0;i<childCount;i++){
            ImageView imageView=(ImageView) getChildAt(i);
            FloatingButtonInfo buttonInfo=new FloatingButtonInfo();
            buttonInfo.setView(imageView);
            // Ground counts back from the last child: with 4 children, child 0 gets 3 and the
            // toggle gets 0, which onClick uses to tell the toggle apart.
            buttonInfo.setGround(childCount-i-1);
            imageView.setOnClickListener(new ButtonClickListener(buttonInfo));
            if(i!=childCount-1){
                imageView.setVisibility(INVISIBLE);
            }
            buttonInfos.add(buttonInfo);
        }
        refreshLayout();
    }
    private void refreshLayout(){

    }
    public interface OnFloatingMenuListener{
        void onMenuOpen();
        void onMenuClose();
        void onItemClick(int id);
    }
    private class ButtonAnimator implements ValueAnimator.AnimatorUpdateListener,Animator.AnimatorListener{
        /**
         * Each ButtonAnimator owns a fresh animator, which is stored so the next toggle can cancel
         * it.
         */
        ValueAnimator animator=new ValueAnimator();
        View target;
        int direction=0;

        ButtonAnimator(View target, int ground, int direction) {
            this.target = target;
            this.direction = direction;
            if (direction==0) {
                target.setVisibility(VISIBLE);
            }
            // Travel is ground button heights plus a 5 dp gap per step: with 48 px buttons and 5
            // dp as 15 px, ground 2 gives 48*2 + 15*3 = 141 px. A view not yet laid out has height
            // 0 and moves only by the gaps.
            float totalSpace=target.getHeight()*ground+ Tools.dpToPx(5) *(ground+1);
            if (direction == 0) {
                animator.setFloatValues(totalSpace,0);
            }else {
                animator.setFloatValues(0, totalSpace);
            }
            // Farther buttons move for longer: ground 0 takes 100 ms and ground 2 takes 300 ms.
            animator.setDuration(100 * (ground + 1));
            animator.addUpdateListener(this);
            animator.addListener(this);
            animator.setInterpolator(new DecelerateInterpolator());
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Translation follows the value, while scale follows the fraction between 0.5 and 1:
            // at fraction 0.4 an opening button is at 0.7 and a closing one at 0.8.
            float value = (float) valueAnimator.getAnimatedValue();
            float fraction=valueAnimator.getAnimatedFraction();
            if (direction == 0) {
                target.setScaleX(0.5f + fraction*0.5f);
                target.setScaleY(0.5f + fraction*0.5f);
            }else {
                target.setScaleX(1 - fraction*0.5f);
                target.setScaleY(1 - fraction*0.5f);
            }
            target.setTranslationY(value);
        }

        public ValueAnimator startAnimator() {
            animator.start();
            return animator;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only a closing run hides its view here; a cancelled run also ends here.
            if(direction==1){
                target.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
    private class ButtonClickListener implements OnClickListener{
        FloatingButtonInfo buttonInfo;

        ButtonClickListener(FloatingButtonInfo buttonInfo) {
            this.buttonInfo = buttonInfo;
        }

        @Override
        public void onClick(View view) {
            // Ground 0 marks the toggle: it shows the close icon when the menu is now open and the
            // more icon when it is closed, then reports its id like the other buttons.
            if(buttonInfo.getGround()==0){
                rotateView(view);
                animateButtons();
                if(view instanceof ImageView){
                    if(expanded){
                        ((ImageView) view).setImageResource(R.drawable.ic_operation_close_1);
                    }else {
                        ((ImageView) view).setImageResource(R.drawable.ic_operation_more);
                    }
                }
                if(menuListener!=null){
                    menuListener.onItemClick(view.getId());
                }
            }else {
                refreshLayout();
                if(menuListener!=null){
                    menuListener.onItemClick(view.getId());
                }
            }
        }
    }
}
