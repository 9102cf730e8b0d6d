// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.ui.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tjbaobao.framework.utils.BaseHandler;

/** A LinearLayout whose constructors end in onInitView once, with a main-thread handler. */
public abstract class BaseLinearLayout extends LinearLayout {
    protected Handler handler = new BaseHandler();

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context, attrs, defStyleAttr);
    }

    protected abstract void onInitView(Context context, AttributeSet attrs, int defStyleAttr);
}
