/*
 * Connects a texture-group row holder to its nested texture list: the constructor finds that view
 * by id in the source and stores it in the holder, throwing if it is absent or of another type;
 * unbind only forgets the holder.
 */
package com.ixtafen.color.diamond.superui.adapter.game;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coeurdejeu.dazzly.R;
import com.ixtafen.color.diamond.superui.ui.game.TextureChooseItemView;

public class TextureChooseAdapter$Holder_ViewBinding<T extends TextureChooseAdapter.Holder> implements Unbinder {
    protected T target;

    public TextureChooseAdapter$Holder_ViewBinding(T target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", TextureChooseItemView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
