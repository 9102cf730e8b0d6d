/*
 * Generic item-click callback with three overloads carrying growing context: the item, then its
 * position, then the clicked View.
 */
package com.ixtafen.color.diamond.superui.listener;

import android.view.View;

public interface OnTJItemClickListener<T> {
    void onItemClick(T item);
    void onItemClick(int position, T item);
    void onItemClick(int position, T item, View view);
}
