/*
 * Connects a texture-cell holder to its views: the constructor finds the texture image and the
 * selection mark by id in the source and stores them in the holder, throwing if either is absent
 * or of another type; unbind only forgets the holder.
 */
package com.ixtafen.color.diamond.superui.adapter.game;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coeurdejeu.dazzly.R;

public class TextureItemAdapter$Holder_ViewBinding<T extends TextureItemAdapter.Holder> implements Unbinder {
    protected T target;

    public TextureItemAdapter$Holder_ViewBinding(T target, View source) {
        this.target = target;
        target.ivTexture = Utils.findRequiredViewAsType(source, R.id.ivTexture, "field 'ivTexture'", ImageView.class);
        target.ivSelect = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.ivSelect, "field 'ivSelect'", ImageView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
