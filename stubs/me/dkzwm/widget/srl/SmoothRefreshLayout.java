// Stand-in for the pull-to-refresh layout library (not served here): only a parameter type of
// IRefreshView's callbacks, as no screen of the app holds the layout.
package me.dkzwm.widget.srl;

/**
 * Unlike the library's SmoothRefreshLayout, which is a ViewGroup, this class extends nothing and
 * has no members.
 */
public class SmoothRefreshLayout {
}
