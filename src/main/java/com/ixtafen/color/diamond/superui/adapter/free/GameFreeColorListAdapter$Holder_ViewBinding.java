/*
 * Connects a color-row holder to its views: the constructor finds the swatch image and its
 * container by id in the source view and stores them in the holder's fields, throwing if either is
 * absent or of another type; unbind only forgets the holder.
 */
package com.ixtafen.color.diamond.superui.adapter.free;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.diamond.superui.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class GameFreeColorListAdapter$Holder_ViewBinding<T extends GameFreeColorListAdapter.Holder> implements Unbinder {
    protected T target;

    public GameFreeColorListAdapter$Holder_ViewBinding(T target, View source) {
        this.target = target;
        target.roundedImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'roundedImageView'", RoundedImageView.class);
        target.llImage = Utils.findRequiredViewAsType(source, R.id.llImage, "field 'llImage'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
