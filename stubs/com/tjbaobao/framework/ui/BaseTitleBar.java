// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A title bar container; the app only names it in onInitTitleBar. */
public class BaseTitleBar extends RelativeLayout {
    public BaseTitleBar(Context context) {
        super(context);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
