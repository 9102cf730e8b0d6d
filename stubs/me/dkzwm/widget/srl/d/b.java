// Stand-in for the pull-to-refresh library's position indicator (not served here): only a
// parameter type of IRefreshView's callbacks.
package me.dkzwm.widget.srl.d;

public class b {
}
