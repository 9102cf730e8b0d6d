// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import com.tjbaobao.framework.imp.ProgressViewImp;

/** A custom-drawn progress bar; subclasses draw it and report to an OnProgressBarListener. */
public abstract class BaseProgressView extends BaseUI implements ProgressViewImp {
    public BaseProgressView(Context context) {
        super(context);
    }

    public BaseProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
