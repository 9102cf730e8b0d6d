// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tjbaobao.framework.R;
import com.tjbaobao.framework.listener.OnTJDialogListener;

/**
 * A dialog on a layout, inflated into baseView in the constructor, which then calls
 * onInitView(baseView). A click on an id from onInitClick() goes to the listener's onTJClick;
 * the continue button (fw_dialog_win_bt_continue) calls onBtContinueClick. After any of these and
 * the cancel button (fw_dialog_win_bt_cancel) the dialog closes, unless setBtClickClose(false).
 * The title goes to fw_dialog_win_title.
 */
public abstract class TJDialog extends Dialog {
    protected View baseView;
    private OnTJDialogListener listener;
    private boolean btClickClose = true;

    public TJDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        baseView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(baseView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bindClick(R.id.fw_dialog_win_bt_continue, this::onBtContinueClick);
        bindClick(R.id.fw_dialog_win_bt_cancel, v -> { });
        int[] ids = onInitClick();
        if (ids != null) {
            for (int id : ids) {
                bindClick(id, v -> {
                    if (listener != null) {
                        listener.onTJClick(v);
                    }
                });
            }
        }
        onInitView(baseView);
    }

    private void bindClick(int id, View.OnClickListener action) {
        View view = baseView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(v -> {
                action.onClick(v);
                if (btClickClose) {
                    dismiss();
                }
            });
        }
    }

    /** The ids whose clicks go to the listener; may be null. */
    protected abstract int[] onInitClick();

    protected abstract void onInitView(View view);

    protected void onBtContinueClick(View view) {
    }

    public void setOnTJDialogListener(OnTJDialogListener listener) {
        this.listener = listener;
    }

    public void setBtClickClose(boolean btClickClose) {
        this.btClickClose = btClickClose;
    }

    public void setCanOutsideClose(boolean canOutsideClose) {
        setCanceledOnTouchOutside(canOutsideClose);
    }

    @Override
    public void setTitle(CharSequence title) {
        View view = baseView == null ? null : baseView.findViewById(R.id.fw_dialog_win_title);
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void show() {
        super.show();
        onShow(this, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        onDismiss(this, 0);
    }

    /** Called after each show(). */
    public void onShow(DialogInterface dialog, int which) {
    }

    /** Called after each dismiss(). */
    public void onDismiss(DialogInterface dialog, int which) {
    }
}
