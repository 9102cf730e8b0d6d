/*
 * ButterKnife binding that assigns TipBuyDialog's recyclerView from the layout. It throws if the
 * view is missing or is not a BaseRecyclerView. unbind clears the field and may be called only
 * once.
 */
package com.ixtafen.color.diamond.superui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coeurdejeu.dazzly.R;
import com.tjbaobao.framework.ui.BaseRecyclerView;

public class TipBuyDialog_ViewBinding<T extends TipBuyDialog> implements Unbinder {
  protected T target;

  public TipBuyDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", BaseRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
