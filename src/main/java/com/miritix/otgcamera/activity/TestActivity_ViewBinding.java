/*
 * Wires TestActivity's layout to its code. The constructor looks up the camera view into
 * mCameraView and gives each of the three buttons a listener that forwards to onViewClicked.
 * unbind removes those listeners and drops every reference. The button views are kept in fields
 * only so unbind can reach them again.
 */
package com.miritix.otgcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miritix.otgcamera.R;
import com.serenegiant.widget.UVCCameraGLSurfaceView;

public class TestActivity_ViewBinding<T extends TestActivity> implements Unbinder {
    protected T target;

    private View btnTestStartView;
    private View btnTestStopView;
    private View btnLookRecordView;

    @UiThread
    public TestActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string names the field in the error raised if camera_view is missing or
        // isn't a UVCCameraGLSurfaceView.
        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", UVCCameraGLSurfaceView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_test_start, "method 'onViewClicked'");
        btnTestStartView = view;
        // The debouncing listener filters rapid repeat clicks before calling onViewClicked, which
        // then tells the buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_test_stop, "method 'onViewClicked'");
        btnTestStopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_look_record, "method 'onViewClicked'");
        btnLookRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCameraView = null;


        // Removing the listeners stops button clicks from reaching a target whose binding is gone.
        btnTestStartView.setOnClickListener(null);
        btnTestStartView = null;
        btnTestStopView.setOnClickListener(null);
        btnTestStopView = null;
        btnLookRecordView.setOnClickListener(null);
        btnLookRecordView = null;

        this.target = null;
    }
}
