// Stand-in for the pull-to-refresh library's header/footer interface (not served here), with the
// member names the app's RefreshView and RefreshFootView implement.
package me.dkzwm.widget.srl.extra;

import android.view.View;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.d.b;

public interface IRefreshView {

    /** 0 for a header, 1 for a footer. */
    int getType();

    int getStyle();

    View getView();

    /** Height in px. */
    int getCustomHeight();

    /** Reset. */
    void a(SmoothRefreshLayout layout);

    /** A refresh begins. */
    void b(SmoothRefreshLayout layout);

    void onRefreshComplete(SmoothRefreshLayout layout, boolean automatic);

    void a(SmoothRefreshLayout layout, b indicator);

    void b(SmoothRefreshLayout layout, b indicator);

    /** The position changed, with the layout's status. */
    void a(SmoothRefreshLayout layout, byte status, b indicator);

    void b(SmoothRefreshLayout layout, byte status, b indicator);
}
