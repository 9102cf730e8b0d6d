/*
 * Binds a GameColorChooseView.Holder to its item layout: the constructor looks up the image, group
 * label, image container and done icon by id under source and assigns them to the holder's fields.
 * ButterKnife's findRequiredViewAsType throws if a view is missing or has another type, naming the
 * quoted field in the message. unbind drops only the target reference; the holder keeps its view
 * fields.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.diamond.superui.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class GameColorChooseView$Holder_ViewBinding<T extends GameColorChooseView.Holder> implements Unbinder {
    protected T target;

    public GameColorChooseView$Holder_ViewBinding(T target, View source) {
        this.target = target;

        target.roundedImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'roundedImageView'", RoundedImageView.class);
        target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroup'", TextView.class);
        target.llImage = Utils.findRequiredViewAsType(source, R.id.llImage, "field 'llImage'", RelativeLayout.class);
        target.ivDone = Utils.findRequiredViewAsType(source, R.id.iv_done, "field 'ivDone'", ImageView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
