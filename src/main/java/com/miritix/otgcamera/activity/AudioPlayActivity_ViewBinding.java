/*
 * Wires AudioPlayActivity's annotated fields and click handler to views in the inflated layout.
 * The constructor finds each required view by id, casts it to the field's type and stores it on
 * the target. It gives img_play, img_back, img_last and img_next debouncing click listeners, all
 * routed to onViewClicked. unbind clears those fields and listeners, and a second call fails.
 */
package com.miritix.otgcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miritix.otgcamera.R;

public class AudioPlayActivity_ViewBinding<T extends AudioPlayActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  protected T target;

  /**
   * The clickable views are kept so that unbind can remove their listeners after the target's
   * fields are nulled. img_back, img_last and img_next have no field on the activity.
   */
  private View playClickView;
  private View backClickView;
  private View lastClickView;
  private View nextClickView;

  @UiThread
  public AudioPlayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and castView throws if the view
    // is not the expected class. The description strings name the field or method in those errors.
    view = Utils.findRequiredView(source, R.id.sv, "field 'sv'");
    target.sv = Utils.castView(view, R.id.sv, "field 'sv'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onViewClicked'");
    target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
    playClickView = view;
    // The debouncing listener ignores rapid repeat taps. Every button passes the clicked view, so
    // onViewClicked tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
    target.tvProgress = Utils.castView(view, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sb, "field 'sb'");
    target.sb = Utils.castView(view, R.id.sb, "field 'sb'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_total_time, "field 'tvTotalTime'");
    target.tvTotalTime = Utils.castView(view, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_file_name, "field 'tvFileName'");
    target.tvFileName = Utils.castView(view, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_last, "method 'onViewClicked'");
    lastClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "method 'onViewClicked'");
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice is rejected here instead of failing on the already-null click views
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sv = null;
    target.imgPlay = null;
    target.tvProgress = null;
    target.sb = null;
    target.tvTotalTime = null;
    target.tvFileName = null;
    target.tvDate = null;

    playClickView.setOnClickListener(null);
    playClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    lastClickView.setOnClickListener(null);
    lastClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;

    this.target = null;
  }
}
