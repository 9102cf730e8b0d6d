// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A custom-drawn view: each constructor ends in onInitView once; viewWidth/viewHeight follow its size. */
public class BaseUI extends View {
    protected Context context;
    protected int viewWidth;
    protected int viewHeight;

    public BaseUI(Context context) {
        this(context, null);
    }

    public BaseUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        onInitView(context, attrs, defStyleAttr);
    }

    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }
}
