// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.listener;

import android.view.View;

/** Hears a TJDialog: clicks on the ids of its onInitClick(). */
public interface OnTJDialogListener {
    int onTJClick(View view);
}
