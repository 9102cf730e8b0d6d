// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.listener;

import android.view.View;

public interface OnTJItemClickListener<T> {
    void onItemClick(int position, T item, View view);
}
