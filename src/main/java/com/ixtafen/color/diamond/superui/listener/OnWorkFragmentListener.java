/*
 * Callbacks a work list raises for one IndexImageInfo entry; every action except onLike also
 * passes the View that triggered it.
 */
package com.ixtafen.color.diamond.superui.listener;

import android.view.View;

import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo;

public interface OnWorkFragmentListener {
    void onNewGame(View v, IndexImageInfo indexImageInfo);
    void onSub(View v, IndexImageInfo indexImageInfo);
    void onContinueGame(View v, IndexImageInfo indexImageInfo);
    void onLike(IndexImageInfo indexImageInfo);
}
