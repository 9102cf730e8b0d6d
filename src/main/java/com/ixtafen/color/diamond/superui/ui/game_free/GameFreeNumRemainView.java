/*
 * Prints 1000 minus the given value in the regular game font and turns the number red once the
 * value passes 800.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.tjbaobao.framework.ui.base.BaseLinearLayout;
import com.tjbaobao.framework.utils.FontManager;
import com.tjbaobao.framework.utils.Tools;

import java.util.Locale;

public class GameFreeNumRemainView extends BaseLinearLayout {
    private TextView numberText;
    public GameFreeNumRemainView(Context context) {
        super(context);
    }

    public GameFreeNumRemainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFreeNumRemainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.game_free_num_remain_layout, this);
        numberText = findViewById(R.id.tvNumRemain);
        FontManager.changeFont(numberText,GameResourceUtil.regularTypeface);
    }

    public void setNumRemain(int remain) {
        // Colour is set only up to 1000. For 850 the text is 150 in red, and for 500 it is 500 in
        // the app's black. Above 1000, such as 1200, the text reads -200 and keeps the colour from
        // the previous call.
        if(remain<=1000){
            // The default locale decides which digits %d uses.
            numberText.setText(String.format(Locale.getDefault(),"%d",1000-remain));
            if(remain>800){
                numberText.setTextColor(Color.RED);
            }else{
                numberText.setTextColor(Tools.getResColor(R.color.app_black));
            }
        }else{
            numberText.setText(String.format(Locale.getDefault(),"%d",1000-remain));
        }
    }
}
