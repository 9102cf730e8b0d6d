/*
 * Connects a layer-row holder to its views: the constructor finds the number text, the add icon
 * and the frame by id in the source view and stores them in the holder's fields, throwing if one
 * is absent or of another type.
 */
package com.ixtafen.color.diamond.superui.adapter.free;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coeurdejeu.dazzly.R;

public class GameFreeLayerAdapter$Holder_ViewBinding<T extends GameFreeLayerAdapter.Holder> implements Unbinder {
    protected T target;

    public GameFreeLayerAdapter$Holder_ViewBinding(T target, View source) {
        this.target = target;
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        target.ivAdd = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.ivAdd, "field 'ivAdd'", ImageView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Only this binder's reference is cleared; the holder keeps its view fields.
        target = null;
    }
}
