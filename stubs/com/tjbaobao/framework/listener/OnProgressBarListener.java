// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.listener;

public interface OnProgressBarListener {
    void onStartTrackingTouch();

    void onProgressChanged(float progress);

    void onStopTrackingTouch();
}
