/*
 * Binds FolderManagerActivity's views and click handlers: the constructor finds each required view
 * in the source tree, stores seven typed views into the target's fields, and gives nine views a
 * DebouncingOnClickListener that forwards the click to target.onViewClicked. Each clickable view
 * is also kept in a private field so that unbind can detach its listener later. unbind is meant to
 * follow the constructor once; it clears the target's fields, removes every listener, drops the
 * target reference, and a second call throws IllegalStateException.
 */
package com.miritix.otgcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miritix.otgcamera.R;

public class FolderManagerActivity_ViewBinding<T extends FolderManagerActivity> implements Unbinder {
  /**
   * Activity whose fields are filled here; it becomes null in unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Clickable views are kept only so unbind can remove their listeners; each is assigned once in
   * the constructor.
   */
  private View view2131296405;

  private View view2131296411;

  private View view2131296448;

  private View view2131296620;

  private View view2131296608;

  private View view2131296305;

  private View view2131296300;

  private View view2131296309;

  private View view2131296441;

  @UiThread
  public FolderManagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error Utils raises when the id is missing from the
    // layout or the view has another type, so a layout change fails here at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    // img_right2 is both a field and a click target, so the view is looked up once, cast for the
    // field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.img_right2, "field 'imgRight2' and method 'onViewClicked'");
    target.imgRight2 = Utils.castView(view, R.id.img_right2, "field 'imgRight2'", ImageView.class);
    view2131296411 = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every handler in this class calls the same method, so the activity must tell the buttons
        // apart by the id of the clicked view.
        target.onViewClicked(clicked);
      }
    });
    target.lTitle = Utils.findRequiredViewAsType(source, R.id.l_title, "field 'lTitle'", RelativeLayout.class);
    target.lTitle2 = Utils.findRequiredViewAsType(source, R.id.l_title2, "field 'lTitle2'", RelativeLayout.class);
    target.lBottom = Utils.findRequiredViewAsType(source, R.id.l_bottom, "field 'lBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.l_share, "field 'lShare' and method 'onViewClicked'");
    target.lShare = Utils.castView(view, R.id.l_share, "field 'lShare'", LinearLayout.class);
    view2131296448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // img_back and the views after it have no field on the activity; only their listener is bound,
    // so unbind has nothing of theirs to null on the target.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    view2131296405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_all, "method 'onViewClicked'");
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pic, "method 'onViewClicked'");
    view2131296305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio, "method 'onViewClicked'");
    view2131296300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_video, "method 'onViewClicked'");
    view2131296309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.l_del, "method 'onViewClicked'");
    view2131296441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise reach the already-nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.line = null;
    target.imgRight2 = null;
    target.lTitle = null;
    target.lTitle2 = null;
    target.lBottom = null;
    target.lShare = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds target and would keep the activity reachable through its view.
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296448.setOnClickListener(null);
    view2131296448 = null;
    view2131296405.setOnClickListener(null);
    view2131296405 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131296305.setOnClickListener(null);
    view2131296305 = null;
    view2131296300.setOnClickListener(null);
    view2131296300 = null;
    view2131296309.setOnClickListener(null);
    view2131296309 = null;
    view2131296441.setOnClickListener(null);
    view2131296441 = null;

    // Clearing target last marks this binding as spent for the check at the top of unbind.
    this.target = null;
  }
}
