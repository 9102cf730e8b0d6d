// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.tjbase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tjbaobao.framework.ui.BaseTitleBar;

/**
 * Base fragment. Its view comes from onCreateView(inflater, container) and is kept in baseView;
 * then onInitValue, onInitView and onLoadData run.
 */
public abstract class TJFragmentV4 extends Fragment {
    protected Context context;
    protected View baseView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = onCreateView(inflater, container != null ? container : new FrameLayout(inflater.getContext()));
        onInitValue(savedInstanceState);
        onInitView(baseView);
        onLoadData();
        return baseView;
    }

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    protected abstract void onInitValue(Bundle savedInstanceState);

    protected abstract void onInitView(View view);

    protected abstract void onLoadData();

    protected abstract void onInitTitleBar(BaseTitleBar titleBar);
}
