/*
 * Four callbacks for one image transfer: the image shown and hidden, and the activity started or
 * finished, the last two with the transfer's tag.
 */
package com.ixtafen.color.diamond.superui.listener;

/**
 * Steps of a screen-to-screen image transfer (TjTransferUtils).
 */
public interface OnTjTransferAnimationListener {

    void onShow();

    void onHide();

    void onStartActivity(String tag);

    void onFinishActivity(String tag);
}
