/*
 * A generic pair of callbacks that tell a first choice apart from a repeat click on the item
 * already chosen.
 */
package com.ixtafen.color.diamond.superui.listener;

/**
 * Clicks on a list item: onClick when it becomes the chosen item, onClickDouble when the chosen
 * item is clicked again.
 */
public interface OnItemClickListener<T> {
    void onClick(T item);

    void onClickDouble(T item);
}
