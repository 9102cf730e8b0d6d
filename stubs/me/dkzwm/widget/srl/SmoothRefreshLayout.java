// Stand-in for the pull-to-refresh layout library (not served here): a plain FrameLayout with no
// pulling or refreshing; header and footer views (IRefreshView) put in it are kept hidden.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import me.dkzwm.widget.srl.extra.IRefreshView;

public class SmoothRefreshLayout extends FrameLayout {

    public SmoothRefreshLayout(Context context) {
        super(context);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof IRefreshView) {
            child.setVisibility(GONE);
        }
    }
}
