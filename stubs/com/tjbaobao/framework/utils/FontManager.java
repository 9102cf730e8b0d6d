// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontManager {
    /** Sets the typeface on a TextView, or on every TextView inside a ViewGroup. */
    public static void changeFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            changeFonts((ViewGroup) view, typeface);
        }
    }

    public static void changeFonts(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            changeFont(group.getChildAt(i), typeface);
        }
    }
}
