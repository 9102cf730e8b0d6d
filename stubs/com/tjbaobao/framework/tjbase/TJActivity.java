// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.tjbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.tjbaobao.framework.ui.BaseTitleBar;
import com.tjbaobao.framework.utils.BaseHandler;

import java.io.Serializable;

/**
 * Base activity. onCreate runs onInitValues, then onInitView (which sets the content view), then
 * onLoadData. The start helpers put their values as extras by runtime type.
 */
public abstract class TJActivity extends AppCompatActivity {
    protected Context context;
    protected Activity activity;
    public BaseHandler handler;
    /** When true (the default) the window is made fullscreen after onInitValues. */
    protected boolean needFullScreen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        handler = new BaseHandler();
        onInitValues(savedInstanceState);
        if (needFullScreen) {
            int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setFlags(flag, flag);
        }
        onInitView();
        onLoadData();
    }

    protected abstract void onInitValues(Bundle savedInstanceState);

    protected abstract void onInitView();

    protected abstract void onLoadData();

    protected abstract void onInitTitleBar(BaseTitleBar titleBar);

    public String getStringById(int resId) {
        return getResources().getString(resId);
    }

    public int getColorById(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, String[] keys, Object... values) {
        startActivity(intentOf(cls, keys, values));
    }

    public void startActivityAndFinish(Class<?> cls) {
        startActivity(cls);
        finish();
    }

    public void startActivityAndFinish(Class<?> cls, String[] keys, Object... values) {
        startActivity(cls, keys, values);
        finish();
    }

    public void startActivityForResult(Class<?> cls, int requestCode, String[] keys, Object... values) {
        startActivityForResult(intentOf(cls, keys, values), requestCode);
    }

    /** Sets the result code and finishes. */
    public void finish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /** keys[i] = values[i] as extras of their runtime type; a null value puts nothing. */
    private Intent intentOf(Class<?> cls, String[] keys, Object[] values) {
        Intent intent = new Intent(this, cls);
        for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++) {
            Object value = values[i];
            if (value instanceof Integer) {
                intent.putExtra(keys[i], (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(keys[i], (boolean) (Boolean) value);
            } else if (value instanceof Long) {
                intent.putExtra(keys[i], (long) (Long) value);
            } else if (value instanceof Float) {
                intent.putExtra(keys[i], (float) (Float) value);
            } else if (value instanceof String) {
                intent.putExtra(keys[i], (String) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(keys[i], (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(keys[i], (Serializable) value);
            }
        }
        return intent;
    }
}
