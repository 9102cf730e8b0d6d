/*
 * Message dialog with a title and an optional cancel label, held as one static instance so that
 * repeated requests do not stack copies. obtain reuses the instance only while it is showing on
 * the same context. show opens it only when it is not already shown, and the dismiss listener
 * clears the flag.
 */
package com.ixtafen.color.diamond.superui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.tjbaobao.framework.dialog.TJDialog;
import com.tjbaobao.framework.utils.FontManager;

public class TipDialog extends TJDialog {

    /**
     * Shared by all screens; true from show until the dialog is dismissed.
     */
    private static boolean shown;
    private static TipDialog instance;

    public static TipDialog obtain(Context ctx, String title, String cancel){
        // A tip left showing on a screen that has gone (recreated, say) is not reused
        if (instance == null || !shown || instance.baseView.getContext() != ctx) {
            shown = false;
            instance = new TipDialog(ctx, title, cancel);
            // Resetting the flag on dismiss makes the next obtain build a fresh dialog.
            instance.setOnDismissListener(dialog -> shown = false);
        }
        return instance;
    }

    @Override
    public void show() {
        if (!shown){
            shown = true;
            super.show();
        }
    }

    @Override
    protected int[] onInitClick() {
        return new int[0];
    }

    @Override
    public void onInitView(View view) {
        FontManager.changeFonts((ViewGroup) view, GameResourceUtil.regularTypeface);
    }

    public TipDialog(Context context, String titleText, String cancelText) {
        super(context, R.layout.dialog_tip_layout);
        TextView tv = (TextView) baseView.findViewById(R.id.fw_dialog_win_title);
        TextView cancelBT = (TextView) baseView.findViewById(R.id.fw_dialog_win_bt_cancel);
        if(tv!=null){
            tv.setText(titleText);
        }
        // A null cancelText keeps the layout's own label.
        if(cancelText!=null&&cancelBT!=null){
            cancelBT.setText(cancelText);
        }
    }

}
