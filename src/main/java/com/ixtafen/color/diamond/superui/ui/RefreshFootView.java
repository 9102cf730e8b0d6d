/*
 * Footer view for SmoothRefreshLayout with no content of its own. It reports type 1 and style 5
 * and a custom height of 0, returns itself as its view, and leaves every callback empty.
 */
package com.ixtafen.color.diamond.superui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.IRefreshView;

public class RefreshFootView extends RelativeLayout implements IRefreshView {

    public RefreshFootView(Context context) {
        this(context, null);
    }

    public RefreshFootView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RefreshFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getType() {
        // RefreshView, the other IRefreshView here, returns 0.
        return 1;
    }

    @Override
    public int getStyle() {
        return 5;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The a and b callbacks and onRefreshComplete have empty bodies, so refresh events leave this
     * view unchanged.
     */
    @Override
    public void a(SmoothRefreshLayout frame, byte status, me.dkzwm.widget.srl.d.b indicator) {
    }

    @Override
    public void a(SmoothRefreshLayout frame, me.dkzwm.widget.srl.d.b indicator) {
    }

    @Override
    public void a(SmoothRefreshLayout frame) {
    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout frame, boolean automatic) {
    }

    @Override
    public void b(SmoothRefreshLayout frame, byte status, me.dkzwm.widget.srl.d.b indicator) {

    }

    @Override
    public void b(SmoothRefreshLayout frame, me.dkzwm.widget.srl.d.b indicator) {

    }

    @Override
    public void b(SmoothRefreshLayout frame) {

    }

    @Override
    public int getCustomHeight() {
        // RefreshView reports 64 dp here.
        return 0;
    }
}
