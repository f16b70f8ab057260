/*
 * Wires TestPushActivity's layout to its code. The constructor fills cameraView with the
 * TextureView and gives each of the three buttons a debouncing listener that forwards to
 * onViewClicked. unbind removes those listeners and drops the references. The button views are
 * held in fields only so unbind can reach them.
 */
package com.miritix.otgcamera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miritix.otgcamera.R;

public class TestPushActivity_ViewBinding<T extends TestPushActivity> implements Unbinder {
    protected T target;

    private View btnTestStartView;
    private View btnTestStopView;
    private View btnLookRecordView;

    @UiThread
    public TestPushActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string names cameraView in the error raised if camera_view is missing or
        // isn't a TextureView.
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", TextureView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_test_start, "method 'onViewClicked'");
        btnTestStartView = view;
        // The debouncing listener filters rapid repeat clicks before onViewClicked dispatches on
        // the view id.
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
        // Because target is nulled at the end of unbind, a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing cameraView drops the activity's reference to the view once the binding ends.
        target.cameraView = null;


        btnTestStartView.setOnClickListener(null);
        btnTestStartView = null;
        btnTestStopView.setOnClickListener(null);
        btnTestStopView = null;
        btnLookRecordView.setOnClickListener(null);
        btnLookRecordView = null;

        this.target = null;
    }
}
