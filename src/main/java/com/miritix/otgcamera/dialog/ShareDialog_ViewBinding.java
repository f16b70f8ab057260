/*
 * Connects a ShareDialog to its inflated views. It fills the dialog's rv field and routes clicks
 * on the dialog_layout view to onViewClicked, through a listener that ignores rapid repeat clicks.
 * unbind() undoes both.
 */
package com.miritix.otgcamera.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miritix.otgcamera.R;

public class ShareDialog_ViewBinding<T extends ShareDialog> implements Unbinder {
  protected T target;

  private View dialogLayoutView;

  @UiThread
  public ShareDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_layout, "method 'onViewClicked'");
    dialogLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind() may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv = null;

    dialogLayoutView.setOnClickListener(null);
    dialogLayoutView = null;

    this.target = null;
  }
}
