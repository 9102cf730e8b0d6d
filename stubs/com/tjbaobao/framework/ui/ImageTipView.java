// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** An image that shows the "on" image while selected and the "off" one otherwise, with a badge dot. */
public class ImageTipView extends AppCompatImageView {
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showTip;
    private int imageOnId;
    private int imageOffId;

    public ImageTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tipPaint.setColor(Color.RED);
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
        invalidate();
    }

    public void setImageOnId(int resId) {
        imageOnId = resId;
        updateImage();
    }

    public void setImageOffId(int resId) {
        imageOffId = resId;
        updateImage();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateImage();
    }

    private void updateImage() {
        int resId = isSelected() ? imageOnId : imageOffId;
        if (resId != 0) {
            setImageResource(resId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTip) {
            float r = Math.min(getWidth(), getHeight()) / 8f;
            canvas.drawCircle(getWidth() - r, r, r, tipPaint);
        }
    }
}
