// Stand-in for the pull-to-refresh layout library (not served here): a plain FrameLayout with no
// pulling or refreshing; header and footer views (IRefreshView) put in it are kept hidden.
package me.dkzwm.widget.srl;

public class SmoothRefreshLayout {
}
