/*
 * Binds the two image fields of GameBgChooseView.Holder to views found by id in the item layout,
 * following ButterKnife's Unbinder contract.
 */
package com.ixtafen.color.diamond.superui.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.diamond.superui.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class GameBgChooseView$Holder_ViewBinding<T extends GameBgChooseView.Holder> implements Unbinder {
  protected T target;

  public GameBgChooseView$Holder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or the view has another type, so the item
    // layout must contain both views.
    target.rIv = Utils.findRequiredViewAsType(source, R.id.rIv, "field 'rIv'", ImageView.class);
    target.rIv_line = Utils.findRequiredViewAsType(source, R.id.rIv_line, "field 'rIv_line'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    // Drops only the target reference; the holder keeps its view fields.
    target = null;
  }
}
