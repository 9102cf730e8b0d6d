// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.listener;

import android.content.DialogInterface;
import android.view.View;

/** Hears a TJDialog: clicks on the ids of its onInitClick(), and its show and dismiss. */
public interface OnTJDialogListener {
    int onTJClick(View view);

    default void onShow(DialogInterface dialog, int which) {
    }

    default void onDismiss(DialogInterface dialog, int which) {
    }
}
