/*
 * Binds TermActivity's web view and title, and sends debounced ivBack clicks to onBackClick.
 * unbind nulls those fields, removes the listener and clears target, so it can succeed only once.
 */
package com.ixtafen.color.diamond.superui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coeurdejeu.dazzly.R;

public class TermActivity_ViewBinding<T extends TermActivity> implements Unbinder {
  protected T target;

  private View backClickView;

  public TermActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // ivBack is not a field on the activity, so backClickView is kept for unbind to detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBackClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.webView = null;
    target.tvTitle = null;

    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
