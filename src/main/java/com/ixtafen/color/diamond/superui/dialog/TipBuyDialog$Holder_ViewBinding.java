/*
 * ButterKnife binding that fills a TipBuyDialog.Holder's view fields from a row view and clears
 * them again. The constructor looks up each field by id and fails when a view is missing or has
 * the wrong type. unbind nulls every field and may be called only once.
 */
package com.ixtafen.color.diamond.superui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.diamond.superui.R;

public class TipBuyDialog$Holder_ViewBinding<T extends TipBuyDialog.Holder> implements Unbinder {
  protected T target;

  public TipBuyDialog$Holder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout, so the layout must contain all
    // five views.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.llBt = Utils.findRequiredView(source, R.id.ll_bt, "field 'llBt'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImage = null;
    target.ivVideo = null;
    target.tvTips = null;
    target.tvPrice = null;
    target.llBt = null;

    this.target = null;
  }
}
